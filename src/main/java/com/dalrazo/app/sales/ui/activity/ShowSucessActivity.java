/*
 * Shows a result screen after one of several upload or withdraw actions, choosing its layout and
 * where its single go-to button leads from an integer code in the launching intent. onCreate reads
 * the code and an optional bid bean, sets the matching layout, wires the shared top bar and, for
 * codes 0 and 1, broadcasts a share notice carrying the bid id. proceed later reads the same code
 * and bean to pick the next screen, so both fields are set in onCreate before any click can reach
 * it.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;

/**
 * 通用的成功页面
 * 根据successCode  来决定相应的显示文字以及控制按钮点击事件
 * <p/>
 * 五个状态： <br />
 * 0)上传招标预览成功   1）上传竞标信息成功    2)上传合同布局添加成功     3)撤标成功     4)分享审核信息上传成功
 */
public class ShowSucessActivity extends BaseActivity {

    /**
     * Read from the "Success_Code" extra in onCreate; a missing extra leaves it at 0, the
     * bid-preview case.
     */
    public int successCode = 0;//    0/1)上传招标预览成功/竞标信息成功      2)上传合同布局添加成功     3)撤标成功     4)分享审核信息上传成功

    /**
     * Optional bean from the "bid_bean" extra; codes 0 to 2 need it for the broadcast and the
     * button, and without it the button does nothing for those codes.
     */
    private BidItemBean bidItem;

    private Button gotoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        successCode = this.getIntent().getIntExtra("Success_Code", 0);
        bidItem = (BidItemBean) this.getIntent().getSerializableExtra("bid_bean");

        // The layout must be set here, before the findViewById calls below, because the top bar
        // and button are looked up in whichever layout was chosen.
        switch (successCode) {
            case 2:// 合同添加成功
                setContentView(R.layout.activity_contract_up_sucess);
                break;
            case 3:// 撤标成功
                setContentView(R.layout.activity_cancle_sucess);
                break;
            case 0:
            case 1: // 招标、竞标成功界面
                setContentView(R.layout.activity_bid_sucess);
                if(bidItem!=null){
                    //通知分享
                    Intent intent = new Intent("com.dalrazo.app.sales.Action_Bid_Success");
                    intent.putExtra("share_id", bidItem.getId());
                    sendBroadcast(intent);
                }

                break;
            case 4:// 个人分享审核信息上传成功
                setContentView(R.layout.activity_share_submit_sucess);
                break;
        }

        // 返回按钮事件，直接退出
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = ((TextView) findViewById(R.id.tv_top_view_name));
        title.setText("提示");

        gotoButton = (Button) this.findViewById(R.id.btn_show_sucess_goto);

        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
    }

    /**
     * Example: code 2 with a bean whose bid_id is 7 opens BidDetailActivity with "bid_id" 7 and
     * closes this screen; code 0 or 1 without a bean leaves the screen open.
     */
    final void proceed() {

        if (successCode == 0 || successCode == 1) {
            // 跳转到销售预览界面
            if (bidItem != null) {
                Intent intent = new Intent(this, BidPreviewActivity.class);
                // 把当前转递过去
                intent.putExtra("bid_bean", bidItem);
                startActivity(intent);
                finish();
            }
        } else if (successCode == 2) {
            // 合同上传成功，跳转到竞标详情
            if (bidItem != null) {
                Intent intent = new Intent(this, BidDetailActivity.class);
                intent.putExtra("bid_id", bidItem.getBid_id());
                startActivity(intent);
                finish();
            }
        }else if(successCode == 3){//撤标成功
            //跳转到主界面的指定标签页
            MainActivity.setPendingTab(2);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (successCode == 4) {
            // Code 4 only closes this screen, returning to whatever launched it.
            finish();
        }

    }
}
