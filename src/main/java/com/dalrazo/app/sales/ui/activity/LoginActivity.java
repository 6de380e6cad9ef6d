/*
 * Login screen. A tap on the weixin icon shows a loading dialog and starts login through the user
 * manager with UMShareAPI, whose activity results are forwarded in onActivityResult. At start the
 * screen also asks the user manager for the register switch and reveals an entry to
 * PhoneLoginActivity when the answer is "[1]". Back must be pressed twice within 2.5 seconds to
 * leave the app.
 */
package com.dalrazo.app.sales.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.MyLog;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

public class LoginActivity extends Activity {
    private MyLog logger = new MyLog(this);
    private ImageView weixinIcon;
    UMShareAPI shareApi;
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registers this activity as the application's current context; onResume repeats this so
        // it is current again after returning from another screen.
        MyApplication.getInstance().setContext(this);
        shareApi = UMShareAPI.get(this);
        weixinIcon = (ImageView) findViewById(R.id.iv_login_weixin);
        weixinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showLoadingDialog(LoginActivity.this, "请稍候...");
                ManagerFactory.getUserManager().loginWithWeixin(LoginActivity.this, shareApi);
            }
        });
        IDataListener imgListener = new IDataListener() {
            @Override
            public void onSuccess(int status_code, Object data, Map<String, Object> tag) {
                // Only the exact string "[1]" reveals the register entry; any other value, or a
                // failure, leaves it as the layout set it.
                if ("[1]".equals(data)) {
                    View regisWeixin = findViewById(R.id.iv_register_weixin);
                    regisWeixin.setVisibility(View.VISIBLE);
                    regisWeixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 跳转到手机登录页面
                            startActivity(new Intent(LoginActivity.this, PhoneLoginActivity.class));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int status_code, ResponseBean data) {

            }
        };
        ManagerFactory.getUserManager().getRegisterSwitch(imgListener);
    }

    @Override
    protected void onResume() {
        MyApplication.getInstance().setContext(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to shareApi, the same instance that was handed to
        // loginWithWeixin.
        shareApi.onActivityResult(requestCode, resultCode, data);
        logger.debug("UMENG_回调成功");
    }

    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always shows the hint. Example:
        // presses at 0 s and 1.2 s exit the app, while a second press at 3 s only shows the hint
        // again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2500) {
            ToastTools.show(LoginActivity.this, "再按一次退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // 退回桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            // Exiting goes to the home screen, clears the stored token, asks ActivityTaskManager
            // to finish all activities, then ends the process.
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            MyApplication.getInstance().setToken(null);
            ActivityTaskManager.getInstance().finishAll();
            System.exit(0);
        }
    }
}
