/*
 * Shows a share that has not been bid on and offers two ways out. On create it fetches the share
 * for the intent's "share_id" and keeps it in bidItem. "Take" picks a hotel (a list dialog when
 * the user has several, otherwise the first) and opens BidActivity with the share, the hotel and
 * two extras passed through from this intent. "Cannot" loads the reasons from the server, lets the
 * user pick one, and posts it with the share id, closing the screen on success. The screen also
 * closes when BidActivity returns RESULT_OK for request 1.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.HotelBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.StrItemBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewholder.BidItemViewHolder;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A share not yet bid on: "我要接单" goes on to BidActivity, "不能接" tells the server why not.
 */
public class BidFirstActivity extends BaseActivity {

    private View rootView;
    /**
     * Null until the share detail arrives; both the take button and startBid depend on it.
     */
    private BidItemBean bidItem;
    /**
     * Read once in onCreate and reused by submitCannotBid, so the refusal names the same share
     * that was loaded.
     */
    private String shareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_bid_first, null);
        setContentView(rootView);
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_top_view_name)).setText("订单详情");

        findViewById(R.id.btn_bid_first_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail loads asynchronously, so taps before it arrives are ignored rather
                // than starting a bid with no share.
                if (bidItem != null) {
                    chooseHotel();
                }
            }
        });
        // This button has no such guard, because it needs only shareId, not the loaded share.
        findViewById(R.id.btn_bid_first_cannot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCannotBidReasons();
            }
        });

        shareId = getIntent().getStringExtra("share_id");
        Map<String, Object> params = new HashMap<>();
        params.put("share_id", shareId);
        ManagerFactory.getBidManager().getShareDetail(0, params, new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                bidItem = (BidItemBean) data;
                new BidItemViewHolder(rootView).bindData(bidItem, 10);
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
                // Prefixing "" turns a null message into the text "null" instead of passing null
                // to the toast.
                ToastTools.show("" + responseBean.getMessage());
            }
        });
    }

    final void chooseHotel() {
        // hotel_ids comes from the stored login token. The single-hotel branch reads index 0, so
        // the list needs at least one entry.
        final List<HotelBean> hotels = MyApplication.getInstance().getToken().hotel_ids;
        if (MyApplication.getInstance().isMultiHotel()) {
            List<String> names = new ArrayList<>();
            for (HotelBean hotel : hotels) {
                names.add(hotel.getName());
            }
            // Names are added in the same order as hotels, so the tapped position indexes straight
            // back into the hotel list. For example, tapping the second name starts a bid with
            // hotels.get(1).
            DialogUtils.showStringListDialog("请选择应标酒店", names, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DialogUtils.dismissDialog();
                    startBid(hotels.get(position));
                }
            });
        } else {
            startBid(hotels.get(0));
        }
    }

    final void startBid(HotelBean hotel) {
        Intent intent = new Intent(this, BidActivity.class);
        // Both beans travel as intent extras, so their classes must be Serializable or Parcelable.
        intent.putExtra("bid_bean", bidItem);
        intent.putExtra("hotel_bean", hotel);
        // The origin and push type are copied unchanged from this activity's own intent, and are
        // null if they were absent there.
        intent.putExtra("page_come_from", getIntent().getStringExtra("page_come_from"));
        intent.putExtra("push_msg_type", getIntent().getStringExtra("push_msg_type"));
        // Request code 1 is what onActivityResult checks before closing this screen.
        startActivityForResult(intent, 1);
    }

    final void loadCannotBidReasons() {
        // The request sends an empty parameter map, so the reason list is fetched without naming
        // the share.
        ManagerFactory.getBidManager().getCannotBidReasons(0, new HashMap<String, Object>(), new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                // Kept final so the click listener can map the tapped position back to the reason
                // whose id is sent.
                final List<StrItemBean> reasons = (List<StrItemBean>) data;
                List<String> names = new ArrayList<>();
                for (StrItemBean reason : reasons) {
                    names.add(reason.getName());
                }
                DialogUtils.showStringListDialog("不能接的原因", names, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DialogUtils.dismissDialog();
                        submitCannotBid(reasons.get(position));
                    }
                });
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
                ToastTools.show("" + responseBean.getMessage());
            }
        });
    }

    final void submitCannotBid(StrItemBean reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("share_id", shareId);
        // The reason's id, not its displayed name, is what the server receives.
        params.put("reason", reason.getId());
        ManagerFactory.getBidManager().checkCannotBid(0, params, new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                ToastTools.show(((ResponseBean) data).getMessage());
                // Closing right after the message leaves no way to submit a second reason for the
                // same share.
                finish();
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the BidActivity started with code 1 closes this screen; a
        // cancelled bid comes back here.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
