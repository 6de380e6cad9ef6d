/*
 * Shows a quote form for an order item, filled from serialized intent extras, and submits the
 * quote through the bid manager. The extras that arrive pick one of two modes. A hotel bean means
 * a new quote keyed by the item id; a params bean means an edited quote keyed by the bid id and
 * the hotel from the params. Three view holders split the screen into item details with buttons,
 * the lowest price, and the input form that collects the fields to submit. On success it opens the
 * success page, sets RESULT_OK and closes.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidIdsBean;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidParamsBean;
import com.dalrazo.app.sales.bean.HotelBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.viewholder.BidInputViewHolder;
import com.dalrazo.app.sales.ui.viewholder.BidItemViewHolder;
import com.dalrazo.app.sales.ui.viewholder.LowPriceViewHolder;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.utils.AnalyseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 报价
 */
public class BidActivity extends BaseActivity {

    private BidItemViewHolder bidItemHolder;
    private LowPriceViewHolder lowPriceHolder;
    private BidInputViewHolder bidInputHolder;

    private Button submitButton;

    private HotelBean hotel;
    /**
     * Holds this activity so the anonymous listeners can start activities; it is set in onCreate.
     */
    Context context;
    /**
     * The order item being quoted; a successful submit overwrites its bid id with the one from the
     * server.
     */
    BidItemBean bidItem;

    /**
     * Non-null only when the intent carried params_bean, which selects the edit mode in submitBid.
     */
    private BidParamsBean paramsBean;

    /**
     * Optional tracking labels from the intent, sent with the success analytics event when they
     * are non-null.
     */
    private String comeFrom, pushMsgType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_bid, null);
        setContentView(contentView);
        context = this;
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView)(findViewById(R.id.tv_top_view_name))).setText("接单报价单");
        comeFrom = getIntent().getStringExtra("page_come_from");
        pushMsgType = getIntent().getStringExtra("push_msg_type");
        initViews(contentView);
    }


    /**
     * 初始化控件
     */
    private void initViews(View contentView) {
        bidItemHolder = new BidItemViewHolder(contentView);
        lowPriceHolder = new LowPriceViewHolder(contentView);
        bidInputHolder = new BidInputViewHolder(this, contentView);
        // A failing cast stops the reads, and fields not yet read stay null, so both branches
        // below can be skipped.
        try {
            bidItem = (BidItemBean) getIntent().getSerializableExtra("bid_bean");
            hotel = (HotelBean) getIntent().getSerializableExtra("hotel_bean");
            paramsBean = (BidParamsBean) getIntent().getSerializableExtra("params_bean");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The hotel branch wins when both a hotel and params are present. The lowest-price lookup
        // uses the item id here but the share_id from the params in the edit branch.
        if (bidItem != null && hotel != null) {
            // 加载数据
            bidItemHolder.bindData(bidItem, 10);
            bidItemHolder.bindBidButtons(contentView, this, bidItem);
            // 加载最低报价
            lowPriceHolder.loadLowestPrice(bidItem.getId());
            bidInputHolder.bindHotel(bidItem, hotel);
        } else if (bidItem != null && paramsBean != null) {
            // 加载数据
            bidItemHolder.bindData(bidItem, 10);
            bidItemHolder.bindBidButtons(contentView, this, bidItem);
            // 加载最低报价
            lowPriceHolder.loadLowestPrice(paramsBean.share_id);
            bidInputHolder.bindParams(bidItem, paramsBean);

        }
        // The submit button is wired even when no data was bound.
        submitButton = (Button) findViewById(R.id.btn_bid_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitBid();
            }
        });
    }

    /**
     * 提交报价
     */
    final void submitBid() {

        // When collectParams returns null, nothing is submitted or tracked.
        BidParamsBean bean = bidInputHolder.collectParams();
        if (bean != null) {
            Map<String, Object> params = new HashMap<>();
            // The hotel check comes first, as in initViews. New quotes send hotel_id and share_id,
            // and edits send hotel_id from the params and bid_id. With neither, only the form
            // fields are sent.
            if (hotel != null) {
                params.put("hotel_id", hotel.getId());
                params.put("share_id", bidItem.getId());
            } else if (paramsBean != null) {
                params.put("hotel_id", paramsBean.hotel_id);
                params.put("bid_id", bidItem.getBid_id());
            }
            params.put("conference_id", bean.conference_id);
            params.put("new_space", bean.banquet_space);
            params.put("isfree", bean.isfree);
            params.put("device", bean.device);
            params.put("food_type", bean.food_type);
            params.put("food_price", bean.food_price);
            params.put("room_type", bean.room_type);
            params.put("room_price", bean.room_price);
            params.put("comment", bean.comment);
            params.put("menu", bean.menu);
            params.put("conf_price_half", bean.conf_price_half);
            params.put("conf_price_all", bean.conf_price_all);
            // The images are added only when set, so a missing image leaves its key absent rather
            // than null.
            if (bean.conference_image != null)
                params.put("conference_image", bean.conference_image);
            if (bean.food_image != null)
                params.put("food_image", bean.food_image);
            params.put("accept", bean.accept);


            // The analytics event below is recorded right after this call, whatever the response.
            ManagerFactory.getBidManager().submitBid(0, params, new IDataListener() {
                @Override
                public void onSuccess(int type, Object data, Map<String, Object> extras) {
                    // The page navigates only when the server returned bid ids.
                    if (data != null) {
                        bidItem.setBid_id(((BidIdsBean) data).getBid_id());
                        // 跳转
                        Intent intent = new Intent(context, ShowSucessActivity.class);
                        // Success_Code 1 marks the quote case; the cancel page sends 3.
                        intent.putExtra("Success_Code", 1);
                        intent.putExtra("bid_bean", bidItem);
                        context.startActivity(intent);
                        // RESULT_OK tells the calling page that a quote was submitted before this
                        // one finishes.
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFailure(int type, ResponseBean responseBean) {
                    // Prefixing an empty string turns a null message into the text "null" instead
                    // of passing null.
                    ToastTools.show("" + responseBean.getMessage());
                }
            });

            // The params mode counts as modifying a price; otherwise the success event carries the
            // optional from and type labels.
            if (paramsBean != null) {
                AnalyseUtils.trackEvent("app_modify_bid_price", null);
            } else {
                Map<String, String> properties = new HashMap<String, String>();
                if (comeFrom != null) {
                    properties.put("from", comeFrom);
                }
                if (pushMsgType != null) {
                    properties.put("type", pushMsgType);
                }
                AnalyseUtils.trackEvent("app_bid_success", properties);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data reach the input holder; the call then goes on to
        // BaseActivity, which forwards it to the current fragment.
        if (resultCode == RESULT_OK && data != null)
            bidInputHolder.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
