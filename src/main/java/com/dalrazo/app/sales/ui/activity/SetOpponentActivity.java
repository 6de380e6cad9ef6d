/*
 * Shows the user's competitor hotels as one inflated row per entry and lets each row be replaced
 * or cleared. Row clicks arrive in this activity's onClick, which reads the row's HotelItemBean
 * from the clicked view's tag. Choosing "set" opens SearchHotelActivity with request code 10. The
 * picked hotel returns through onActivityResult, takes over the clicked row's mark and id, and is
 * saved. Load, save and clear each treat the server result as the full new list, which replaces
 * opponents and rebuilds every row. currentOpponent carries the clicked row from onClick to
 * onActivityResult.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.HotelItemBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.viewholder.OpponentSettingViewHolder;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.utils.AnalyseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class SetOpponentActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private LinearLayout opponentContainer;
    private TextView explainView;
    private Context context;

    /**
     * The latest list from the server, null until the first load succeeds. It is also passed to
     * the search screen.
     */
    ArrayList<HotelItemBean> opponents;
    /**
     * The row that was last clicked. The result handler reads its mark and id to decide which slot
     * the chosen hotel fills.
     */
    private HotelItemBean currentOpponent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_set_opponent, null);
        setContentView(rootView);
        context = this;
        findViewById(R.id.tv_top_view_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_top_view_name)).setText("设置竞争对手");


        opponentContainer = (LinearLayout) findViewById(R.id.ll_myinfo_opponent_container);
        explainView = (TextView) findViewById(R.id.tv_myinfo_opponent_explain);

        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showLayoutDialog(R.layout.dialog_opponent_explain);
            }
        });

        loadOpponents();

    }

    /**
     * Rebuilds the whole container. All rows are removed before new ones are inflated, so repeated
     * refreshes never duplicate rows. A null list leaves the current rows as they are. Each row
     * gets its bean, its position and this activity through the view holder.
     */
    final void refreshOpponents() {
        if (opponents != null) {
            LayoutInflater lf = LayoutInflater.from(context);
            opponentContainer.removeAllViews();
            for (int index = 0; index < opponents.size(); index++) {
                View v = lf.inflate(R.layout.item_set_opponent, null);
                OpponentSettingViewHolder holder = new OpponentSettingViewHolder(v);
                holder.bind(opponents.get(index), index, SetOpponentActivity.this);
                opponentContainer.addView(v);
            }
        }
    }

    /**
     * Fetches the list with no parameters. Failures are ignored, so the container keeps whatever
     * it showed before.
     */
    private void loadOpponents() {
        Hashtable<String, Object> params = new Hashtable<>();
        IDataListener l = new IDataListener() {

            @Override
            public void onSuccess(int dataFrom, Object obj, Map<String, Object> extra) {
                opponents = (ArrayList<HotelItemBean>) obj;
                refreshOpponents();
            }

            @Override
            public void onFailure(int i, ResponseBean responseBean) {
            }
        };
        ManagerFactory.getBidManager().getOpponents(0, params, l);
    }

    /**
     * Sends the hotel id, the slot id and the slot mark. An empty or null slot id is sent as "0",
     * which marks a slot that has not been saved yet. The analytics event with the hotel name is
     * recorded as soon as the request is started, whatever the result.
     */
    private void saveOpponent(HotelItemBean opponent) {
        Map<String, Object> params = new Hashtable<String, Object>();
        params.put("hotel_id", opponent.getHotel_id());
        if (TextUtils.isEmpty(opponent.getId())) {
            params.put("id", "0");
        } else {
            params.put("id", opponent.getId());
        }
        params.put("mark", opponent.getMark());
        IDataListener l = new IDataListener() {

            @Override
            public void onSuccess(int dataFrom, Object obj, Map<String, Object> extra) {
                opponents = (ArrayList<HotelItemBean>) obj;
                refreshOpponents();
            }

            @Override
            public void onFailure(int i, ResponseBean responseBean) {
            }
        };
        ManagerFactory.getBidManager().setOpponent(0, params, l);
        Map<String, String> analyseParams = new HashMap<>();
        analyseParams.put("value_name", opponent.getHotel_name());
        AnalyseUtils.trackEvent("app_set_opponent", analyseParams);

    }

    /**
     * Identifies the slot to clear only by its id and mark. The reply replaces the list just as
     * loading does.
     */
    private void clearOpponent(HotelItemBean opponent) {
        Map<String, Object> params = new Hashtable<String, Object>();
        params.put("id", opponent.getId());
        params.put("mark", opponent.getMark());
        IDataListener l = new IDataListener() {

            @Override
            public void onSuccess(int dataFrom, Object obj, Map<String, Object> extra) {
                opponents = (ArrayList<HotelItemBean>) obj;
                refreshOpponents();
            }

            @Override
            public void onFailure(int i, ResponseBean responseBean) {
            }
        };
        ManagerFactory.getBidManager().clearOpponent(0, params, l);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_myinfo_set_opponent:
                // The view's tag must be the row's HotelItemBean. Otherwise the cast fails, or a
                // null tag makes the result handler fail later.
                currentOpponent = (HotelItemBean) view.getTag();
                Intent intent = new Intent(this, SearchHotelActivity.class);
                // Passes the current list to the search screen under "OpponentList". Request code
                // 10 routes the answer to the case in onActivityResult.
                intent.putExtra("OpponentList", opponents);
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_myinfo_clear_opponent:
                currentOpponent = (HotelItemBean) view.getTag();
                clearOpponent(currentOpponent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // Results other than RESULT_OK are skipped without reading data. A missing
                    // hotel_bean extra saves nothing.
                    HotelItemBean hotelBean = (HotelItemBean) data.getSerializableExtra("hotel_bean");
                    if (hotelBean != null) {
                        // Copying the clicked row's mark and id makes the save replace that slot
                        // instead of adding a new one.
                        hotelBean.setMark(currentOpponent.getMark());
                        hotelBean.setId(currentOpponent.getId());
                        saveOpponent(hotelBean);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
