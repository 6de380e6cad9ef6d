package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.BidItemBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends AppTest {

    @Test
    public void backDoesNotLeaveTheChat() {
        ChatActivity chat = open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("bid_bean", new BidItemBean()).putExtra("userId", "1"));
        app.back();
        assertSame(chat, app.current());
        assertFalse(chat.isFinishing());
    }
}
