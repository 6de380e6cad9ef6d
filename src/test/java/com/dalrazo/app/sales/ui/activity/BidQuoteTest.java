/*
 * These tests drive the share and quote screens through the shared AppTest driver. A share opens
 * on BidFirstActivity, where it is either taken, with a hotel dialog first when the account has
 * more than one hotel, or declined with a reason. Taking it leads to the quote form on
 * BidActivity, which is filled and submitted; a saved quote can also be reopened from
 * BidDetailActivity and revised. Each test signs in, opens a screen from an intent and acts on
 * views by their id names. It then checks visible texts, or what the backend stored, which it
 * reads back through the bid manager's reviseBid call in saved(...).
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.bean.BidParamsBean;
import com.dalrazo.app.sales.controler.ManagerFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Taking a share and quoting for it: the share, the hotel choice, the quote form, its checks, a revision. */
public class BidQuoteTest extends AppTest {

    @Test
    public void aUserWithTwoHotelsTakesAShareForTheHotelSheChooses() {
        signIn();
        // The default signed-in account has two hotels, so taking this share must ask which hotel
        // bids.
        open(BidFirstActivity.class, share("1001"));
        assertEquals("1001 星河科技 会议、餐饮 300", texts("tv_share_id", "tv_share_company_name",
                "tv_share_require_item", "tv_share_members"));
        // Before a share is taken, no bidding hotel is shown.
        assertNull(app.find("tv_bid_hotel_name"));

        app.click("btn_bid_first_take");
        // The dialog lists the account's hotels, and index 1 below picks the second one, whose
        // name must then head the form.
        assertEquals("[滨江大酒店, 湖畔假日酒店]", items("lv_dialog_string_list").toString());
        app.item("lv_dialog_string_list", 1, false);

        assertTrue(app.current() instanceof BidActivity);
        assertEquals("湖畔假日酒店 1001 应标酒店：", texts("ll_bid_hotel_name", "tv_share_id", "tv_bid_hotel_name"));
    }

    @Test
    public void aUserWithOneHotelGoesStraightToTheQuoteForm() {
        // With this second identity the account has a single hotel, so taking the share opens the
        // form with no hotel dialog and no hotel name row.
        AppDriver.startBackend("wx-openid-2", "wx-unionid-2");
        signIn();
        open(BidFirstActivity.class, share("1004"));
        app.click("btn_bid_first_take");

        assertTrue(app.current() instanceof BidActivity);
        assertNull(app.find("tv_bid_hotel_name"));
        // conferenceRooms() opens the room dialog and closes it again, so the form is left as it
        // was.
        assertEquals("[花园厅]", conferenceRooms().toString());
    }

    @Test
    public void sayingWhyAShareCannotBeTakenClosesItAndDropsItFromTheList() {
        signIn();
        open(BidFirstActivity.class, share("1005"));
        app.click("btn_bid_first_cannot");
        // The refusal reasons come in this order; index 1 picks the second reason.
        assertEquals("[档期已满, 场地不满足要求, 预算过低, 其他]", items("lv_dialog_string_list").toString());
        app.item("lv_dialog_string_list", 1, false);

        assertEquals("感谢反馈，该需求将不再向您展示", app.toast());
        // The share screen was opened on its own, so an empty stack means it finished after the
        // feedback.
        assertTrue(app.stack.isEmpty());
        List<String> ids = new ArrayList<>();
        // The share list is fetched again from the backend, page 0 with no filter, to prove the
        // declined share is no longer offered.
        for (Object share : (List<?>) call(l -> ManagerFactory.getBidManager().getShareList(0, new HashMap<String, Object>(), l))) {
            ids.add(((BidItemBean) share).getId());
        }
        assertFalse(ids.contains("1005"));
    }

    @Test
    public void aNewQuoteSendsTheFormWithTheChosenPicturesAndMarksItsShareTakenInTheList() {
        signIn();
        open(MainActivity.class, null);
        // The third row of the main list is opened, then taken for the second hotel and given its
        // first conference room.
        app.item("main_listview", 2, false);
        app.click("btn_bid_first_take");
        app.item("lv_dialog_string_list", 1, false);
        app.click("tv_spiner_conferance_type");
        app.item("lv_dialog_string_list", 0, false);
        app.type("et_input_half_day", "5000");
        app.type("et_input_all_day", "9000");
        app.click("cb_bid_device_2");
        pickPictures("tv_bid_add_conferance_pic");
        app.click("rb_bid_food_typ_2");
        app.type("et_input_foot_price", "300");
        pickPictures("tv_bid_add_dinner_pic");
        app.type("et_input_food_menu", "自助年会餐");
        app.click("cb_bid_protocol_agree");
        // Fields left empty here (rooms, comments) are optional, because this submit passes all
        // checks.
        app.click("btn_bid_submit");

        assertTrue(app.current() instanceof ShowSucessActivity);
        // Only the main screen and the success screen remain, so the share and form screens were
        // finished on the way.
        assertEquals(2, app.stack.size());
        // The success screen carries the new bid in its bid_bean extra, and its id is used to read
        // what was stored.
        BidItemBean bid = (BidItemBean) app.current().getIntent().getSerializableExtra("bid_bean");
        BidParamsBean saved = saved(bid.getBid_id());
        // Traced from the steps: hotel 2 is the second hotel, 21 the first room, 0 means not free,
        // device 2 comes from cb_bid_device_2, food type 2 from rb_bid_food_typ_2, 201 and 202 are
        // the first pictures of each section, and 1 is the ticked agreement.
        assertEquals("2 21 300 0 2 5000 9000 201 2 300 自助年会餐 202 1", String.join(" ", saved.hotel_id,
                saved.conference_id, saved.banquet_space, saved.isfree, saved.device, saved.conf_price_half,
                saved.conf_price_all, saved.conference_image, saved.food_type, saved.food_price, saved.menu,
                saved.food_image, saved.accept));
        app.back();
        // After going back, the same list row must now carry the taken flag; a hidden flag yields
        // "not shown" so the failure message says why.
        TextView flag = row((ListView) app.view("main_listview"), 2).findViewById(R.id.tv_share_bid_flag);
        assertEquals("已代1家酒店接单", flag.isShown() ? flag.getText().toString() : "not shown");
    }

    @Test
    public void revisingAQuoteRefillsTheFormAndSavesTheChange() {
        signIn();
        open(BidDetailActivity.class, detail(501));
        app.click("btn_bid_revise");

        assertTrue(app.current() instanceof BidActivity);
        // Every field is refilled from quote 501 as stored, including the picture count and the
        // room type spinner.
        assertEquals("滨江大酒店 宴会厅 800 8000 15000 已添加1张 标准间 650 含茶歇", texts("ll_bid_hotel_name",
                "tv_spiner_conferance_type", "et_conferance_space", "et_input_half_day", "et_input_all_day",
                "tv_bid_add_conferance_pics_count", "tv_spiner_room_type", "et_input_room_price", "et_input_comments"));
        app.type("et_input_half_day", "7000");
        app.click("cb_bid_protocol_agree");
        app.click("btn_bid_submit");

        assertTrue(app.current() instanceof ShowSucessActivity);
        BidParamsBean saved = saved(501);
        // Only the half-day price changed; the picture id and the device list "1,2" are sent back
        // unchanged.
        assertEquals("7000 15000 101 1,2", String.join(" ", saved.conf_price_half, saved.conf_price_all,
                saved.conference_image, saved.device));
    }

    @Test
    public void aRevisionIsCheckedLikeANewQuote() {
        signIn();
        open(BidDetailActivity.class, detail(501));
        app.click("btn_bid_revise");
        // Clearing the room price must stop the submit even on a revision.
        app.type("et_input_room_price", "");
        app.click("cb_bid_protocol_agree");

        assertEquals("请输入住宿价格", submitSays());
        // The stored price is still 650, so nothing was sent.
        assertEquals("650", saved(501).room_price);
    }

    @Test
    public void theFormShowsTheLowestQuotesAndTheQuotedHotels() {
        signIn();
        open(BidFirstActivity.class, share("1002"));
        app.click("btn_bid_first_take");
        app.item("lv_dialog_string_list", 1, false);

        // The lowest quoted prices appear per field, with the conference and room fields holding
        // two values on separate lines.
        assertEquals("2 8000\n14000 3000 650\n700", texts("tv_order_bid_hotel_count", "tv_bid_price_conferance",
                "tv_bid_price_food", "tv_bid_price_room"));
        // Tapping the hotel list opens a dialog titled with the quoted hotels, naming them in
        // order.
        app.click("tv_order_bid_hotel_list");
        assertEquals("已报价的酒店 [滨江大酒店, 外滩花园酒店]",
                texts("tv_dialog_string_list_title") + " " + items("lv_dialog_string_list"));
    }

    @Test
    public void theQuoteFormAsksForEachMissingPartInTurn() {
        signIn();
        open(BidFirstActivity.class, share("1004"));
        app.click("btn_bid_first_take");
        app.item("lv_dialog_string_list", 1, false);

        // The picture button is refused until a conference room is chosen.
        app.click("tv_bid_add_conferance_pic");
        assertEquals("请选择会议室", says());
        // From here on, each submit names only the first missing part; filling it moves the
        // message on to the next.
        assertEquals("请选择会场", submitSays());
        app.click("tv_spiner_conferance_type");
        app.item("lv_dialog_string_list", 0, false);
        app.type("et_conferance_space", "0");
        // A size of 0 is refused, not just an empty one.
        assertEquals("会场面积不能为0", submitSays());
        app.type("et_conferance_space", "260");
        assertEquals("请输入半天价", submitSays());
        app.type("et_input_half_day", "5000");
        assertEquals("请输入全天价", submitSays());
        // Marking the room free removes the price fields, so the next message skips straight to
        // pictures.
        app.click("rb_bid_conferance_free");
        assertNull(app.find("et_input_half_day"));
        assertEquals("请选择会议室图片", submitSays());
        pickPictures("tv_bid_add_conferance_pic");
        assertEquals("请选择用餐类型", submitSays());
        app.click("rb_bid_food_typ_1");
        // Food type 1 prices per table, which the unit next to the price shows.
        assertEquals("元 /桌", texts("tv_input_foot_price_unit"));
        assertEquals("请输入用餐价格", submitSays());
        app.type("et_input_foot_price", "2000");
        assertEquals("请选择房型", submitSays());
        app.click("tv_spiner_room_type");
        // The room type comes from a spinner list, not the string dialog used elsewhere.
        app.item("lv_spinner_list", 1, false);
        assertEquals("请输入住宿价格", submitSays());
        app.type("et_input_room_price", "500");
        assertEquals("请阅读并同意《示例平台保密协议》", submitSays());
    }

    @Test
    public void aOneDayEventIsQuotedWithoutAFullDayPrice() {
        signIn();
        open(BidFirstActivity.class, share("1005"));
        app.click("btn_bid_first_take");
        app.item("lv_dialog_string_list", 1, false);
        // This share's event has no full-day price field at all.
        assertNull(app.find("et_input_all_day"));

        app.click("tv_spiner_conferance_type");
        app.item("lv_dialog_string_list", 0, false);
        app.type("et_input_half_day", "4000");
        pickPictures("tv_bid_add_conferance_pic");
        app.click("cb_bid_protocol_agree");
        app.click("btn_bid_submit");

        assertTrue(app.current() instanceof ShowSucessActivity);
        BidItemBean bid = (BidItemBean) app.current().getIntent().getSerializableExtra("bid_bean");
        // The brackets make an empty full-day price visible: "4000 []" means the half-day price
        // was stored and the full-day one left empty.
        assertEquals("4000 []", saved(bid.getBid_id()).conf_price_half + " [" + saved(bid.getBid_id()).conf_price_all + "]");
    }

    private static Intent share(String id) {
        // The intent opens a share by the id in its share_id extra.
        return new Intent(RuntimeEnvironment.getApplication(), BidFirstActivity.class).putExtra("share_id", id);
    }

    /** The picture screen opens for the form's section: the hotel's first picture there is ticked and confirmed. */
    private void pickPictures(String button) {
        app.click(button);
        // The grid fills after a load, so the test waits for items before tapping one.
        app.waitFor(() -> ((GridView) app.view("gv_hotel_img")).getCount() > 0);
        // A new form arrives with no picture ticked, and at most three can be chosen.
        assertEquals("确定(0/3)", text("btn_hotel_img_upload_confirm"));
        app.click("rl_hotel_img_item");
        app.click("btn_hotel_img_upload_confirm");
    }

    /**
     * Calling reviseBid with only bid_id returns the stored quote without changing it, so the
     * tests use it as a read.
     */
    private BidParamsBean saved(int bidId) {
        Map<String, Object> params = new HashMap<>();
        params.put("bid_id", bidId);
        return (BidParamsBean) call(l -> ManagerFactory.getBidManager().reviseBid(0, params, l));
    }

    private List<String> conferenceRooms() {
        app.click("tv_spiner_conferance_type");
        // The list is read before going back, because going back closes the dialog.
        List<String> rooms = items("lv_dialog_string_list");
        app.back();
        return rooms;
    }

    /**
     * Reads the adapter rather than the row views, so items scrolled out of sight are still
     * included; each item is turned into text with String.valueOf.
     */
    private List<String> items(String listId) {
        ListView list = (ListView) app.view(listId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /**
     * Presses submit and returns the check message, closing the dialog so the next step starts on
     * the bare form.
     */
    private String submitSays() {
        app.click("btn_bid_submit");
        return says();
    }

    /** The text of the shown notice dialog, which is then closed. */
    private String says() {
        String text = texts("tv_dialog_message_text");
        app.click("btn_dialog_ok");
        return text;
    }
}
