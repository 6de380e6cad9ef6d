/*
 * Tests the competitor screen, whose rows are the children of ll_myinfo_opponent_container, each
 * with a name, a set link and a clear link. The test fills the empty second row through the hotel
 * search, then clears the first row. It checks that each row changes on its own.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.R;

import org.junit.Test;

public class SetOpponentTest extends AppTest {

    private View row(int index) {
        // Each call reads the row afresh from the container, so the views checked are the current
        // ones after a rebind.
        return ((ViewGroup) app.view("ll_myinfo_opponent_container")).getChildAt(index);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void competitorIsSetThroughAHotelSearchAndCleared() {
        signIn();
        open(MainActivity.class, null);
        app.click("rb_main_tab_5");
        app.click("rl_myinfo_opponent");
        assertEquals("西湖国宾馆", text(row(0), R.id.tv_myinfo_opponent_name));
        assertEquals("马上设置", text(row(1), R.id.tv_myinfo_set_opponent));

        // The set link opens the hotel search; picking the first result goes back to
        // SetOpponentActivity.
        row(1).findViewById(R.id.tv_myinfo_set_opponent).performClick();
        app.settle();
        app.type("et_search_hotel_keyword", "城东");
        app.click("btn_search_hotel");
        app.item("lv_search_hotel", 0, false);
        app.waitFor(() -> app.current() instanceof SetOpponentActivity);
        app.settle();
        assertEquals("城东商务酒店", text(row(1), R.id.tv_myinfo_opponent_name));
        assertEquals("重新设置", text(row(1), R.id.tv_myinfo_set_opponent));

        row(0).findViewById(R.id.tv_myinfo_clear_opponent).performClick();
        app.settle();
        // A cleared row shows an empty name and the set-now text, with no clear link, while row 1
        // keeps the hotel just set.
        assertEquals("", text(row(0), R.id.tv_myinfo_opponent_name));
        assertEquals("马上设置", text(row(0), R.id.tv_myinfo_set_opponent));
        assertTrue(row(0).findViewById(R.id.tv_myinfo_clear_opponent).getVisibility() == View.GONE);
        assertEquals("城东商务酒店", text(row(1), R.id.tv_myinfo_opponent_name));
    }
}
