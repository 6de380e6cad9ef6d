/*
 * Binds the action buttons of a bid or share card to the state of one BidItemBean. A single static
 * pass looks up each button in the given view and shows or hides it based on bid_status and the
 * isbutton flag. It also attaches a click listener that captures the bean and the activity.
 * Listeners either start another activity, call the bid manager and wait for an IDataListener
 * callback, or hand the action to the current fragment or activity. Buttons missing from the
 * layout are skipped, so one method serves several card layouts.
 */
package com.dalrazo.app.sales.ui.viewholder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidParamsBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.activity.BaseActivity;
import com.dalrazo.app.sales.ui.activity.BidActivity;
import com.dalrazo.app.sales.ui.activity.BidCancleActivity;
import com.dalrazo.app.sales.ui.activity.BidDetailActivity;
import com.dalrazo.app.sales.ui.activity.BidPreviewActivity;
import com.dalrazo.app.sales.ui.activity.ContractUploadActivity;
import com.dalrazo.app.sales.ui.activity.MainActivity;
import com.dalrazo.app.sales.ui.activity.ShareDetailActivity;
import com.dalrazo.app.sales.ui.activity.ShareHistoryActivity;
import com.dalrazo.app.sales.ui.activity.ShareProgressActivity;
import com.dalrazo.app.sales.ui.fragment.MyBidListFragment;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.AnalyseUtils;
import com.dalrazo.app.sales.utils.PermissionHelper;

import java.util.HashMap;
import java.util.Map;

public class BidButtonViewHolder {

    /**
     * Each button's visibility is decided on its own from bid_status. For example, status 2 shows
     * cancel, confirm, preview, progress and call-user, and hides revise, next, info, go-to-bid
     * and delete. Status -4 with isbutton 1 shows only next and call-user.
     */
    public static void bindButtons(View view, final Activity activity, final BidItemBean bean){
        // Binding stops at once when there is no bean to read.
        if((null == view && null == activity) || null == bean){
            return;
        }

        final Button btn_cancle = (Button) view.findViewById(R.id.btn_bid_cancle);
        if(null != btn_cancle){
            // Cancel is offered only while the bid is in status 1 or 2; the else branch hides it
            // so a view bound earlier with another status does not keep showing it.
            if(bean.getBid_status() == 1 || bean.getBid_status() == 2){
                btn_cancle.setVisibility(View.VISIBLE);
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, BidCancleActivity.class);
                        intent.putExtra("bid_id",bean.getBid_id());
                        // Started for a result with request code 8, the same code the next-step
                        // button uses.
                        activity.startActivityForResult(intent,8);
                    }
                });
            }else{
                btn_cancle.setVisibility(View.GONE);
            }
        }

        final Button btn_confirm = (Button) view.findViewById(R.id.btn_bid_success);
        if(null != btn_confirm){
            if(bean.getBid_status() == 2){
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is cast to BaseActivity before any type check, so it must
                        // be one. The current fragment gets the confirm action if it is a
                        // MyBidListFragment; otherwise a BidDetailActivity shows its own confirm
                        // dialog, and any other host ignores the tap.
                        if (((BaseActivity)activity).getCurrentFragment() != null &&
                                ((BaseActivity)activity).getCurrentFragment() instanceof MyBidListFragment){
                            ((MyBidListFragment)((BaseActivity)activity).getCurrentFragment()).confirmDeal(bean);
                        }else if(activity instanceof BidDetailActivity){
                            ((BidDetailActivity)activity).showConfirmDialog(bean);
                        }
                    }
                });
            }else{
                btn_confirm.setVisibility(View.GONE);
            }
        }

        final Button btn_revise = (Button) view.findViewById(R.id.btn_bid_revise);
        if(null != btn_revise){
            // Revise is available only in status 1, the earliest status that still offers cancel.
            if(bean.getBid_status() == 1 ){
                btn_revise.setVisibility(View.VISIBLE);
                btn_revise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("bid_id",bean.getBid_id());
                        // Revising first asks the bid manager, with action 0 and the bid id, for
                        // the current bid parameters. The editor opens only after that call
                        // succeeds, with the original bean and the returned parameters. A failure
                        // just toasts the server message.
                        ManagerFactory.getBidManager().reviseBid(0, params, new IDataListener() {
                            @Override
                            public void onSuccess(int action, Object result, Map<String, Object> params) {
                                // On success the result is expected to be a BidParamsBean, since
                                // it is passed on as such to BidActivity.
                                BidParamsBean bidParamsBean = (BidParamsBean)result;
                                Intent intent = new Intent(activity,BidActivity.class);
                                intent.putExtra("bid_bean", bean);
                                intent.putExtra("params_bean",bidParamsBean);
                                activity.startActivity(intent);
                            }

                            @Override
                            public void onFailure(int action, ResponseBean response) {
                                ToastTools.show(response.getMessage());
                            }
                        });
                    }
                });
            }else{
                btn_revise.setVisibility(View.GONE);
            }
        }

        final Button btn_preview = (Button) view.findViewById(R.id.btn_bid_preview);
        if(null != btn_preview){
            // Preview shares the status range of cancel: 1 or 2.
            if(bean.getBid_status() == 1 || bean.getBid_status() == 2){
                btn_preview.setVisibility(View.VISIBLE);
                btn_preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, BidPreviewActivity.class);
                        intent.putExtra("bid_bean", bean);
                        activity.startActivity(intent);
                    }
                });
            }else{
                btn_preview.setVisibility(View.GONE);
            }
        }

        final Button btn_next = (Button) view.findViewById(R.id.btn_bid_next);
        if(null != btn_next){
            // The next-step button needs both a status of 3 or -4 and isbutton equal to 1, and its
            // label comes from the server's button_info text. For example, status 3 with isbutton
            // 1 shows it, while status 4 with isbutton 1 shows neither it nor the info label.
            if((bean.getBid_status() == 3 || bean.getBid_status() == -4) && bean.getIsbutton() == 1){
                btn_next.setText(bean.getButton_info());
                btn_next.setVisibility(View.VISIBLE);
                btn_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ContractUploadActivity.class);
                        intent.putExtra("bid_bean", bean);
                        // Uses request code 8, the same as the cancel screen.
                        activity.startActivityForResult(intent, 8);
                    }
                });
            }else{
                btn_next.setVisibility(View.GONE);
            }
        }

        final TextView btn_info = (TextView) view.findViewById(R.id.btn_bid_info);
        if(null != btn_info){
            // This label is the passive counterpart of the next button: it shows the same
            // button_info text when isbutton is 0, and for any status from 3 up or -4. For
            // example, status 5 with isbutton 0 shows the label.
            if((bean.getBid_status() >= 3 || bean.getBid_status() == -4) && bean.getIsbutton() == 0){
                btn_info.setText(bean.getButton_info());
                btn_info.setVisibility(View.VISIBLE);
            }else{
                btn_info.setVisibility(View.GONE);
            }
        }

        final Button btn_goto_bid = (Button) view.findViewById(R.id.btn_goto_bid);
        if(null != btn_goto_bid){
            // Go-to-bid covers statuses -3, -2 and -1 only; -4 is excluded because it has its own
            // next-step handling above.
            if(bean.getBid_status() < 0 && bean.getBid_status() > -4){
                btn_goto_bid.setVisibility(View.VISIBLE);
                btn_goto_bid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pending tab is set before MainActivity is started, so it is already
                        // in place when that screen comes up; the current activity is then
                        // finished.
                        MainActivity.setPendingTab(2);
                        Intent intent = new Intent(activity,MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            }else{
                btn_goto_bid.setVisibility(View.GONE);
            }
        }

        final TextView btn_progress = (TextView) view.findViewById(R.id.btn_share_progress);
        if(null != btn_progress){
            // Progress is shown for statuses 1 through 5, and delete for 6 and above, so every
            // positive status shows exactly one of the two.
            if(bean.getBid_status() > 0 && bean.getBid_status() < 6){
                btn_progress.setVisibility(View.VISIBLE);
                btn_progress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ShareProgressActivity.class);
                        // Both the progress and delete actions identify the share by the bean's
                        // id, not its bid_id.
                        intent.putExtra("share_id", bean.getId());
                        activity.startActivity(intent);

                    }
                });
            }else{
                btn_progress.setVisibility(View.GONE);
            }
        }

        final TextView btn_delete = (TextView) view.findViewById(R.id.btn_share_delete);
        if(null != btn_delete){
            if(bean.getBid_status() >= 6){
                btn_delete.setVisibility(View.VISIBLE);
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("share_id", bean.getId() );
                        // Deletion reports back through the manager callback. The server message
                        // is always toasted, but only code 0 changes the screen: a
                        // ShareDetailActivity returns RESULT_OK and closes, a ShareHistoryActivity
                        // reloads its list, and any other host stays as it is.
                        ManagerFactory.getBidManager().deleteShare(0, params, new IDataListener() {
                            @Override
                            public void onSuccess(int action, Object result, Map<String, Object> params) {
                                ResponseBean responseBean = (ResponseBean) result;
                                ToastTools.show(responseBean.getMessage());
                                if(responseBean.getCode() == 0 && activity instanceof ShareDetailActivity){
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                }else if(responseBean.getCode() == 0 && activity instanceof ShareHistoryActivity){
                                    ((ShareHistoryActivity)activity).reloadList();
                                }
                            }

                            @Override
                            public void onFailure(int action, ResponseBean response) {
                                ToastTools.show(response.getMessage());
                            }
                        });
                    }
                });
            }else{
                btn_delete.setVisibility(View.GONE);
            }
        }

        final Button btn_call_xiaoer = (Button) view.findViewById(R.id.btn_bid_call_xiaoer);
        if(null != btn_call_xiaoer){
            // This button's visibility is never changed here. It is clickable whenever the layout
            // contains it, whatever the status.
            btn_call_xiaoer.setOnClickListener(new View.OnClickListener() {
                @TargetApi(23)
                @Override
                public void onClick(View v) {
                    PermissionHelper helper = PermissionHelper.with(activity);
                    if(helper.hasPermission(Manifest.permission.CALL_PHONE)){
                        // ACTION_DIAL opens the dialer with the share mobile number filled in; the
                        // user still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.getShare_mobile()));
                        activity.startActivity(intent);
                        AnalyseUtils.trackEvent("app_call_xiaoer", null);
                    }else{
                        // Without the permission, the tap only requests CALL_PHONE with code 101
                        // and does not dial, so the user has to tap again after granting.
                        helper.requestPermission(Manifest.permission.CALL_PHONE,101);
                    }
                }
            });
        }

        final Button btn_call_user = (Button) view.findViewById(R.id.btn_bid_call_user);
        if(null != btn_call_user){
            // Call-user is made visible for statuses above 1 or equal to -4. For other statuses,
            // its visibility is left as the layout or an earlier binding set it.
            if(bean.getBid_status() > 1 || bean.getBid_status() == -4 ){
                btn_call_user.setVisibility(View.VISIBLE);
            }
            btn_call_user.setOnClickListener(new View.OnClickListener() {
                @TargetApi(23)
                @Override
                public void onClick(View v) {
                    PermissionHelper helper = PermissionHelper.with(activity);
                    if(helper.hasPermission(Manifest.permission.CALL_PHONE)){
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.getMobile()));
                        activity.startActivity(intent);

                        // Each dial of the customer is also reported to the bid manager under this
                        // bid id, and only after the dialer has been started, in addition to the
                        // analytics event.
                        ManagerFactory.getBidManager().recordCustomerCall(bean.getBid_id());
                        AnalyseUtils.trackEvent("app_call_customer", null);
                    }else{
                        helper.requestPermission(Manifest.permission.CALL_PHONE,101);
                    }
                }
            });
        }

    }
}
