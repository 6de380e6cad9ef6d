/*
 * Handles sign-in and account upkeep on top of BaseHttpRequest. checkLogin reads the WeChat ids
 * saved under the weixin_bean preference and, if they are present, posts them to User/signin.
 * signIn turns the reply's data into a TokenBean, keeps it in MyApplication and under the
 * token_bean preference, then notifies the caller. loginWithWeixin fetches the ids from WeChat,
 * saves them and runs checkLogin, so the save must come first. getTokenBean reads the saved token
 * back and clearLoginState removes it.
 */
package com.dalrazo.app.sales.controler;

import android.app.Activity;
import android.content.Intent;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.bean.JsonCacheBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.TokenBean;
import com.dalrazo.app.sales.bean.VersionBean;
import com.dalrazo.app.sales.bean.WeiXinBean;
import com.dalrazo.app.sales.common.AppConfig;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.AnalyseUtils;
import com.dalrazo.app.sales.utils.MyDbUtils;
import com.dalrazo.app.sales.utils.SharePrefUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UserManager extends BaseHttpRequest {
    private static UserManager instance = null;

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                instance = new UserManager();
            }
        }
        return instance;
    }

    private UserManager() {

    }

    public void checkLogin(IDataListener listener) {
        WeiXinBean weiXinBean = MyApplication.getInstance().getWeiXinBean();
        // With no saved WeChat ids the call fails at once without any request, carrying code 1 on
        // the bean and 0 as the listener type.
        if (weiXinBean == null) {
            ResponseBean responseBean = new ResponseBean();
            responseBean.setCode(1);
            responseBean.setMessage("未登录");
            listener.onFailure(0, responseBean);
        } else {
            // getSignParams is inherited and builds the request parameters from the saved ids.
            signIn("User/signin", getSignParams(weiXinBean), listener);
        }
    }

    public void autoLogin(IDataListener listener) {
        checkLogin(listener);
    }

    public void login(IDataListener listener) {
        // Signs in through User/testlogin with no parameters, skipping the WeChat ids entirely.
        signIn("User/testlogin", null, listener);
    }

    private void signIn(String url, Map<String, Object> params, final IDataListener listener) {
        sendRequest(1, url, params, false, new BaseHttpResponse() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Gson yields null when data is null or empty; in that case neither memory nor the
                // preference is touched, yet the listener is still notified, with a null object.
                TokenBean tokenBean = gson.fromJson(responseBean.getData(), TokenBean.class);
                if (tokenBean != null) {
                    MyApplication.getInstance().setToken(tokenBean);
                    // Saved with the application-wide Gson so that getTokenBean can restore it
                    // later.
                    SharePrefUtils.putString("token_bean", MyApplication.getGson().toJson(tokenBean));
                }
                responseBean.setObject(tokenBean);
                notifyListener(0, responseBean, null, listener);
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                // Failures pass through with type 0 and the server's bean unchanged.
                listener.onFailure(0, responseBean);
            }
        });
    }

    public void loginWithWeixin(final Activity activity, UMShareAPI shareApi) {
        shareApi.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                WeiXinBean weiXinBean = new WeiXinBean();
                // Map.get returns null for a missing key, so missing ids are saved as absent;
                // checkLogin then still finds a non-null bean and attempts sign-in.
                weiXinBean.setOpenid(data.get("openid"));
                weiXinBean.setUnionid(data.get("unionid"));
                // Must happen before checkLogin, which reads the ids back from this preference
                // rather than from the local bean.
                SharePrefUtils.putString("weixin_bean", MyApplication.getGson().toJson(weiXinBean));
                checkLogin(new IDataListener() {
                    @Override
                    public void onSuccess(int type, Object data, Map<String, Object> extras) {
                        DialogUtils.dismissLoadingDialog();
                        AnalyseUtils.trackLogin();
                        // On success the main screen opens and the calling activity finishes,
                        // which removes it from the back stack.
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        activity.finish();
                    }

                    @Override
                    public void onFailure(int type, ResponseBean responseBean) {
                        DialogUtils.dismissLoadingDialog();
                        ToastTools.show(responseBean.getMessage());
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Each of the three outcomes, cancel included, dismisses the loading dialog; only
                // an error also shows a login-failure toast.
                DialogUtils.dismissLoadingDialog();
                ToastTools.show("微信登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                DialogUtils.dismissLoadingDialog();
            }
        });
    }

    public void getRegisterSwitch(final IDataListener listener) {
        sendRequest(0, "User/register_switch", null, false, new BaseHttpResponse() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Unlike the other calls, this passes the server's own code as the type and the
                // raw data string as the result, unparsed.
                listener.onSuccess(responseBean.getCode(), responseBean.getData(), null);
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                listener.onFailure(responseBean.getCode(), responseBean);
            }
        });
    }

    public void checkVersion(final IDataListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("version_code", AppConfig.getAppVersionCode());
        sendRequest(0, "User/check_version", params, true, new BaseHttpResponse() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                VersionBean bean = gson.fromJson(responseBean.getData(), VersionBean.class);
                // The reply's update field decides the dialog: update 1 shows it with the bean's
                // url, while update 0 or an empty reply shows nothing; the listener is notified
                // either way.
                if (bean != null && bean.getUpdate() != 0) {
                    DialogUtils.showUpdateDialog(bean, bean.getUrl());
                }
                responseBean.setObject(bean);
                notifyListener(0, responseBean, null, listener);
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                listener.onFailure(0, responseBean);
            }
        });
    }

    public void clearLoginState() {
        // Removes only the saved token; the token held in MyApplication and the saved WeChat ids
        // stay, so checkLogin can still sign in again.
        SharePrefUtils.remove("token_bean");
    }

    public void clearCache() {
        // Cached responses are keyed by request path; these three rows are deleted and any others
        // stay.
        MyDbUtils.deleteById(JsonCacheBean.class, "Salesapi/getIndexFilterItem");
        MyDbUtils.deleteById(JsonCacheBean.class, "Salesapi/share_carousel");
        MyDbUtils.deleteById(JsonCacheBean.class, "Salesapi/getShareList");
    }

    public TokenBean getTokenBean() {
        // Reads the preference, not MyApplication's in-memory token, and returns null when nothing
        // parses.
        return gson.fromJson(SharePrefUtils.getString("token_bean"), TokenBean.class);
    }
}
