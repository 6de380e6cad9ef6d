/*
 * Hosts five radio tabs. The first shows an in-place list of pushed bid messages read from the
 * local database; the other four each swap a new fragment into one container. A static pendingTab
 * carries the wanted tab, from setPendingTab or the launch intent, until onResume applies it. A
 * receiver registered for the new-message and recount actions reloads the list and the unread
 * badge on the message tab, and is unregistered in onDestroy.
 */
package com.dalrazo.app.sales.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.PushBidBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.ui.adapter.BidMsgListAdapter;
import com.dalrazo.app.sales.ui.fragment.MyBidListFragment;
import com.dalrazo.app.sales.ui.fragment.ShareListFragment;
import com.dalrazo.app.sales.ui.fragment.ShareSubmitFragment;
import com.dalrazo.app.sales.ui.fragment.UserFragment;
import com.dalrazo.app.sales.widget.RedPointRadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tabs: 1 消息, 2 谁能接, 3 我的报价, 4 找人接会, 5 我.
 */
public class MainActivity extends BaseActivity {

    /**
     * Static, so setPendingTab can set it before this activity exists or while it is paused. 0
     * means nothing is pending; 1 to 5 name a tab.
     */
    private static int pendingTab;

    /**
     * Maps a tab number to its radio id by index: tab n uses tabIds[n - 1].
     */
    private int[] tabIds = {R.id.rb_main_tab_1, R.id.rb_main_tab_2, R.id.rb_main_tab_3, R.id.rb_main_tab_4, R.id.rb_main_tab_5};
    private RadioGroup tabGroup;
    private RedPointRadioButton messageTab;
    private View messageContainer;
    private View fragmentContainer;
    /**
     * Shared with the adapter, so loadMessages refills it in place and only needs to notify.
     */
    private List<PushBidBean> pushBids = new ArrayList<>();
    private BidMsgListAdapter adapter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    public static void setPendingTab(int tab) {
        pendingTab = tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        messageContainer = findViewById(R.id.ll_main_message);
        fragmentContainer = findViewById(R.id.fl_main_content);
        ((TextView) messageContainer.findViewById(R.id.tv_top_view_name)).setText("消息");
        adapter = new BidMsgListAdapter(this, pushBids);
        ((ListView) findViewById(R.id.lv_main_message)).setAdapter(adapter);
        messageTab = (RedPointRadioButton) findViewById(R.id.rb_main_tab_1);
        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalrazo.app.sales.Action_Filter_New_Message");
        filter.addAction("com.dalrazo.app.sales.Action_Filter_Message_Recount");
        registerReceiver(receiver, filter);

        // A tab set through setPendingTab wins over the intent. Otherwise the intent's "fragment"
        // extra is used, defaulting to 2.
        if (pendingTab == 0) {
            pendingTab = getIntent().getIntExtra("fragment", 2);
        }
        loadMessages();
        ManagerFactory.getBidManager().getUnreadPush();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without a "fragment" extra, the pending value is kept as it was.
        pendingTab = intent.getIntExtra("fragment", pendingTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied here rather than in onCreate, so tabs requested through onNewIntent or
        // setPendingTab are shown too. Resetting to 0 stops later resumes from switching tabs
        // again. Example: a fresh launch without extras gives 2, which checks rb_main_tab_2 and
        // shows ShareListFragment.
        if (pendingTab > 0) {
            selectTab(pendingTab);
            pendingTab = 0;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void selectTab(int tab) {
        // Values outside 1 to 5 throw ArrayIndexOutOfBoundsException. RadioGroup.check does
        // nothing if the id is already checked, so reselecting the current tab keeps its fragment.
        tabGroup.check(tabIds[tab - 1]);
    }

    final void showTab(int checkedId) {
        // Tab 1 has no fragment; its list lives in messageContainer, so the two containers swap
        // visibility.
        messageContainer.setVisibility(checkedId == R.id.rb_main_tab_1 ? View.VISIBLE : View.GONE);
        fragmentContainer.setVisibility(checkedId == R.id.rb_main_tab_1 ? View.GONE : View.VISIBLE);
        // Each switch builds a fresh fragment instance, so a fragment's state is not kept across
        // tab changes.
        switch (checkedId) {
            case R.id.rb_main_tab_2:
                switchFragment(R.id.fl_main_content, new ShareListFragment());
                break;
            case R.id.rb_main_tab_3:
                switchFragment(R.id.fl_main_content, new MyBidListFragment());
                break;
            case R.id.rb_main_tab_4:
                switchFragment(R.id.fl_main_content, new ShareSubmitFragment());
                break;
            case R.id.rb_main_tab_5:
                switchFragment(R.id.fl_main_content, new UserFragment());
                break;
        }
    }

    final void loadMessages() {
        ManagerFactory.getDBManager().loadBids(0, new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                // Cleared and refilled rather than replaced, since the adapter holds this same
                // list.
                pushBids.clear();
                pushBids.addAll((List<PushBidBean>) data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
                // A failed read empties the list instead of leaving stale messages on screen.
                pushBids.clear();
                adapter.notifyDataSetChanged();
            }
        });
        ManagerFactory.getDBManager().loadUnreadCount(new IDataListener() {
            @Override
            public void onSuccess(int type, Object data, Map<String, Object> extras) {
                // Unboxing assumes the count arrives as a non-null Integer.
                messageTab.setTipVisibility(true, (Integer) data);
            }

            @Override
            public void onFailure(int type, ResponseBean responseBean) {
            }
        });
    }
}
