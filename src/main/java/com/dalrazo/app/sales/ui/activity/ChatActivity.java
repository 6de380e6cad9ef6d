/*
 * Chat screen that keeps the bid passed in the bid_bean extra and ignores the back key.
 */
package com.dalrazo.app.sales.ui.activity;

import android.os.Bundle;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;

/**
 * 聊天窗口
 */
public class ChatActivity extends BaseActivity {

    private BidItemBean bidItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        bidItem = (BidItemBean) getIntent().getSerializableExtra("bid_bean");
        getIntent().getStringExtra("userId");
    }

    /**
     * The empty body drops the back press, so the system back key never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // 这里不允许点击回退键
    }
}
