/*
 * Presents a case-submission form whose top bar leads to a share-history screen and whose submit
 * button sends the form to the bid manager. submitOrder asks the view holder for a PubCaseBean,
 * copies its fields into a parameter map and calls submitCase with a listener. The submitting
 * flag, shared by submitOrder and that listener, blocks a second request until the first reports
 * success or failure. On success the listener opens a success screen with code 4 and clears the
 * form.
 */
package com.dalrazo.app.sales.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PubCaseBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.ShareHistoryActivity;
import com.dalrazo.app.sales.ui.activity.ShowSucessActivity;
import com.dalrazo.app.sales.ui.viewholder.ShareSubmitViewHolder;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;

import java.util.HashMap;
import java.util.Map;

public class ShareSubmitFragment extends BaseFragment {

    Context activity;
    ShareSubmitViewHolder viewHolder;

    private Button submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_share_submit, null);

        view.findViewById(R.id.tv_top_view_right).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_top_view_right)).setText("发单历史");
        view.findViewById(R.id.tv_top_view_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, ShareHistoryActivity.class);
                startActivity(it);
            }
        });
        ((TextView) view.findViewById(R.id.tv_top_view_name)).setText("找人接会");

        // The view holder owns the form fields; submitOrder relies on it both to build the bean
        // and to reset the form after success.
        viewHolder = new ShareSubmitViewHolder(getActivity(), view);

        submitButton = (Button) view.findViewById(R.id.btn_case_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

        return view;
    }

    boolean submitting = false;

    /**
     * A null bean from buildCaseBean ends the call with no request, no toast and no change to
     * submitting.
     */
    final  void submitOrder() {

        PubCaseBean pubCaseBean = viewHolder.buildCaseBean();

        if (pubCaseBean != null) {

            // Checked only after a bean is built, so a tap while a request is pending shows a wait
            // toast instead of sending a duplicate.
            if (submitting) {
                ToastTools.show("正在提交订单，请稍候...");
                return;
            }
            submitting = true;

            Map<String, Object> params = new HashMap<>();
            params.put("username",pubCaseBean.username);
            params.put("mobile",pubCaseBean.mobile);
            params.put("sex",pubCaseBean.sex);
            params.put("company_name",pubCaseBean.company_name);
            params.put("city",pubCaseBean.city );
            params.put("start_date",pubCaseBean.start_date );
            params.put("start_time",pubCaseBean.start_time );
            params.put("end_date",pubCaseBean.end_date );
            params.put("end_time",pubCaseBean.end_time );
            params.put("members",pubCaseBean.members );
            params.put("level",pubCaseBean.level );
            params.put("price",pubCaseBean.price );
            params.put("require_item",pubCaseBean.require_item );
            // The map key is comments while the bean field is comment, so the server name and the
            // field name differ here.
            params.put("comments",pubCaseBean.comment);
            // ischarge and charge are fixed zero values, an Integer and a String respectively, not
            // taken from the bean.
            params.put("ischarge", 0);
            params.put("charge", "0" );
            params.put("accept", pubCaseBean.accept );
            params.put("address",pubCaseBean.address );

            IDataListener submitListener = new IDataListener() {
                @Override
                public void onSuccess(int type, Object data,Map<String, Object> extraData) {

                 ToastTools.show("提交成功！");
                 Intent it = new Intent(activity, ShowSucessActivity.class);
                 it.putExtra("Success_Code", 4);
                 activity.startActivity(it);
                    // The flag is cleared only inside the callbacks, so it stays true for the
                    // whole round trip of the request.
                    submitting = false;
                 viewHolder.resetForm();
                }

                @Override
                public void onFailure(int type, ResponseBean bean) {
                    // Failure only clears the flag and leaves the form filled, so the user can tap
                    // submit again.
                    submitting = false;

                }
            };
            ManagerFactory.getBidManager().submitCase(0, params, submitListener);
        }
    }
}
