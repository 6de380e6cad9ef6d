/*
 * Lets the user cancel an accepted order. It loads cancel reasons from the bid manager into a
 * radio group, validates the choice, asks for confirmation, then submits the cancel. Each radio
 * button carries its reason id as its tag, and the checked-change listener copies that tag into
 * cancelReason. On success it shows the comment from the server, returns RESULT_OK with the
 * original intent and opens the success page with code 3.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.CancleResultBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.StrItemBean;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc：取消订单
 */
public class BidCancleActivity extends BaseActivity {

    /**
     * bid_id defaults to 0 and type to 2 when the intent lacks them; type is sent when fetching
     * the reasons.
     */
    private int bidId, type;
    /**
     * Id of the reason named 其他, which requires typed comments; it stays null if no such reason is
     * loaded.
     */
    private String otherReasonId;
    private String cancelComments;
    /**
     * Tag of the checked radio button; it is null until the user picks one.
     */
    String cancelReason;

    private RadioGroup reasonGroup;
    private Button submitButton;
    private EditText reasonInput;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_cancle);
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) (findViewById(R.id.tv_top_view_name))).setText("申请取消");
        bidId = getIntent().getIntExtra("bid_id", 0);
        type = getIntent().getIntExtra("type", 2);

        reasonGroup = (RadioGroup) findViewById(R.id.rg_order_cancle_reason);
        reasonInput = (EditText) findViewById(R.id.et_input_cancle_reason);
        submitButton = (Button) findViewById(R.id.btn_order_cancle_submit);
        //set listeners
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The reason id comes from the tag set in loadReasons, not from the button text.
                cancelReason = (String) group.findViewById(checkedId).getTag();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateCancel();
            }
        });
        // Reasons load after the listeners are set, so the group listener also covers buttons
        // added later.
        requestReasons();
    }

    /**
     * 查询取消原因
     */
    private void requestReasons() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        ManagerFactory.getBidManager().getCancelReasons(0, params, new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                //解析成列表
                loadReasons((List<StrItemBean>) data);
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
                ToastTools.show("" + responseBean.getMessage());
            }
        });
    }

    /**
     * 提交前验证
     */
    final void validateCancel() {
        // Checks run in order: a reason must be chosen, then comments are required only for the
        // other reason. For example, choosing the other reason with an empty box shows the input
        // prompt, while any other reason may go with empty comments.
        if (cancelReason == null) {
            ToastTools.show("请选择取消理由");
        } else {
            // Comments are captured here, before the dialog, so submitCancel sends the text as it
            // was at validation.
            cancelComments = reasonInput.getText().toString();
            if (TextUtils.isEmpty(cancelComments) && cancelReason.equals(otherReasonId)) {
                ToastTools.show("请输入取消理由");
            } else {
                DialogUtils.showConfirmDialog("取消接单后就不能再次接此订单了，您是否仍然确定取消？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons dismiss the dialog; only OK submits.
                        switch (v.getId()) {
                            case R.id.btn_dialog_ok:
                                DialogUtils.dismissDialog();
                                //提交取消
                                submitCancel();
                                break;
                            case R.id.btn_dialog_cancel:
                                DialogUtils.dismissDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * 提交取消
     */
    final void submitCancel() {
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", bidId);
        params.put("cancel_reason", cancelReason);
        params.put("cancel_comments", cancelComments);
        ManagerFactory.getBidManager().cancelBid(0, params, new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                CancleResultBean cancleResultBean = (CancleResultBean) data;
                // The page stays open when the server returns no result object.
                if (cancleResultBean != null) {
                    ToastTools.show(cancleResultBean.getComment());
                    // 提交之后
                    onCancelSuccess();
                }
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
                ToastTools.show("" + responseBean.getMessage());
            }
        });
    }

    /**
     * 提交取消成功
     */
    final void onCancelSuccess() {
        // 通知列表刷新
        setResult(RESULT_OK, getIntent());
        // 跳转页面
        Intent intent = new Intent(this, ShowSucessActivity.class);
        // Success code 3 marks the cancel case, where BidActivity sends 1.
        intent.putExtra("Success_Code", 3);
        startActivity(intent);
        finish();
    }

    /**
     * 取消项解析成RadioButton
     */
    private void loadReasons(List<StrItemBean> strItems) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each reason becomes one radio button whose tag is its id; if several are named 其他, the
        // id of the last one wins.
        for (int i = 0; i < strItems.size(); i++) {
            // Because the button is inflated without a parent, the group applies its own default
            // layout params on addView.
            RadioButton btn = (RadioButton) inflater.inflate(R.layout.item_radio_button, null);
            btn.setText(strItems.get(i).getName());
            if ("其他".equals(strItems.get(i).getName())) {
                otherReasonId = strItems.get(i).getId();
            }
            btn.setTag(strItems.get(i).getId());
            reasonGroup.addView(btn);
        }
    }

}
