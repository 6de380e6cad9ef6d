/*
 * Shows one bid. It reads "bid_id" from the launching intent, fetches the bid through the bid
 * manager, and binds it with its action buttons into the inflated root view. A message holder on
 * the same view lists the messages for that bid. showConfirmDialog asks before submitDeal posts
 * the deal. A successful post, or any child activity that returns RESULT_OK, calls loadDetail
 * again, so the screen is rebuilt from fresh server data.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidSucessBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewholder.BidItemViewHolder;
import com.dalrazo.app.sales.ui.viewholder.MsgDetailItemViewHolder;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;

import java.util.Hashtable;
import java.util.Map;

/**
 * A bid with its action buttons and the pushed messages about it.
 */
public class BidDetailActivity extends BaseActivity {

    /**
     * Kept so that the holders created after each load bind into the same inflated layout.
     */
    private View rootView;
    private int bidId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_bid_detail, null);
        setContentView(rootView);
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_view_name)).setText("订单详情");

        // Defaults to 0 when the extra is absent, and that 0 is then sent as the bid id unchanged.
        bidId = getIntent().getIntExtra("bid_id", 0);
        loadDetail();
        new MsgDetailItemViewHolder(rootView).loadMessages(bidId);
    }

    final void loadDetail() {
        Map<String, Object> params = new Hashtable<>();
        params.put("bid_id", bidId);
        // Each success builds a new holder over rootView, so a reload rewrites the same views
        // instead of adding new ones. A failure leaves the screen as it was.
        ManagerFactory.getBidManager().getBidDetail(0, params, new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                BidItemBean bidItem = (BidItemBean) data;
                BidItemViewHolder viewHolder = new BidItemViewHolder(rootView);
                viewHolder.bindData(bidItem, 10);
                viewHolder.bindBidButtons(rootView, BidDetailActivity.this, bidItem);
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
            }
        });
    }

    public void showConfirmDialog(final BidItemBean bean) {
        DialogUtils.showConfirmDialog("您确定已经成单了吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed for every button before the id check. Only the OK button
                // goes on to submit.
                DialogUtils.dismissDialog();
                if (v.getId() == R.id.btn_dialog_ok) {
                    submitDeal(bean);
                }
            }
        });
    }

    final void submitDeal(BidItemBean bean) {
        // Hashtable rejects null values, so both ids from the bean must be non-null or put throws.
        Map<String, Object> params = new Hashtable<>();
        params.put("bid_id", bean.getBid_id());
        params.put("share_id", bean.getId());
        ManagerFactory.getBidManager().submitBidSuccess(0, params, new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                ToastTools.show(((BidSucessBean) data).getResult());
                // Reloads so the buttons reflect the new state of the bid.
                loadDetail();
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code counts, so every child that reports RESULT_OK triggers a refresh.
        if (resultCode == RESULT_OK) {
            loadDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
