/*
 * Collects free-text feedback and submits it. The confirm button rejects empty input with a
 * dialog; otherwise it passes the text to submitFeedback, which sends it as the content parameter
 * through the bid manager. On success it shows a toast and closes the screen, and the back view in
 * the top bar just finishes the activity.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;

import java.util.Hashtable;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    private View rootView;
    private Context context;
    EditText feedbackInput;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in a field so the input and the button are looked up on it
        // below.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
        setContentView(rootView);
        context = this;
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_view_name)).setText("意见反馈");
        feedbackInput = (EditText) rootView.findViewById(R.id.et_myinfo_feedback_content);
        confirmButton = (Button) rootView.findViewById(R.id.btn_myinfo_feedback_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and zero-length text as empty, so any input
                // of at least one character, spaces included, reaches submitFeedback.
                if (TextUtils.isEmpty(feedbackInput.getText())) {
                    DialogUtils.showConfirmNoCancelDialog("请输入您的意见或建议！");
                } else {
                    submitFeedback(feedbackInput.getText().toString());
                }
            }
        });
    }

    /**
     * 提交意见反馈
     */
    private void submitFeedback(String content) {
        // Hashtable rejects null values; content is never null here because it comes from toString
        // on the input text.
        Map<String, Object> params = new Hashtable<String, Object>();
        params.put("content", content);
        IDataListener submitListener = new IDataListener() {
            @Override
            public void onSuccess(int actionType, Object data, Map<String, Object> tag) {
                ToastTools.show("提交成功，感谢您的反馈！");
                finish();
            }

            @Override
            public void onFailure(int actionType, ResponseBean data) {

            }
        };
        // The outcome arrives through submitListener; only success has a visible effect, and
        // onFailure leaves the screen open with the typed text still in place.
        ManagerFactory.getBidManager().submitFeedback(0, params, submitListener);
    }


}
