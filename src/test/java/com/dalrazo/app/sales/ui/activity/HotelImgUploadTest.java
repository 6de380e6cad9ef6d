/*
 * These tests cover HotelImgUploadActivity, which shows one hotel's pictures for a form section in
 * a grid. There the user ticks up to three of them, adds new ones from the camera, and views them
 * full size in a popup with its own pager and check box. Tests reach it from the bid form, or open
 * it directly with pictures(...), whose img_ids extra lists the pictures already ticked. The
 * confirm and popup submit buttons show the tick count out of three, and the checks rely on it.
 * Helpers upload pictures through the bid manager, draw grid cells to test their colour, and find
 * a popup check box by the grid item set as its tag.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.bean.HotelImgBean;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.ManagerFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native graphics mode gives real bitmap decoding and drawing, which shows(...) needs to read
 * pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotelImgUploadTest extends AppTest {

    @Test
    public void conferencePicturesAreUploadedListedAndChosenForTheBid() throws Exception {
        signIn();
        Intent bids = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        bids.putExtra("fragment", 3);
        open(MainActivity.class, bids);
        // Revising the listed bid opens the form with its quote, whose one conference picture
        // arrives already ticked.
        app.click("btn_bid_revise");
        app.click("tv_bid_add_conferance_pic");
        assertTrue(app.current() instanceof HotelImgUploadActivity);
        assertEquals(1, grid().getCount());
        assertEquals("确定(1/3)", text("btn_hotel_img_upload_confirm"));

        app.click("tv_top_view_right");
        app.click("btn_choose_from_camera");
        // The bytes the driver used as the camera photo are kept so they can be compared with what
        // the server serves.
        byte[] photo = app.photo;
        // The upload and the grid reload are asynchronous, so the test waits for the second grid
        // item.
        app.waitFor(() -> grid().getCount() == 2);
        HotelImgBean uploaded = (HotelImgBean) grid().getItemAtPosition(1);
        assertArrayEquals(photo, served(uploaded.getUrl()));
        // The earlier tick survives the reload, but the new picture is not ticked, so the count
        // stays 1/3.
        assertTrue(((HotelImgBean) grid().getItemAtPosition(0)).isCheck());
        assertEquals("确定(1/3)", text("btn_hotel_img_upload_confirm"));

        // Ticking the new picture raises the count to 2, and confirming hands both to the form.
        tapCheck(1);
        assertEquals("确定(2/3)", text("btn_hotel_img_upload_confirm"));
        app.click("btn_hotel_img_upload_confirm");
        assertTrue(app.current() instanceof BidActivity);
        assertEquals("已添加2张", text("tv_bid_add_conferance_pics_count"));
    }

    @Test
    public void theBigPicturePopupShowsAPictureAndChoosesIt() throws Exception {
        signIn();
        // No ids are passed, so nothing starts ticked.
        HotelImgUploadActivity screen = open(HotelImgUploadActivity.class, pictures(null));
        assertEquals(2, grid().getCount());
        app.waitFor(() -> shows(0, 0x008080) && shows(1, 0xdaa520)); // the colours of h1-hall.png and h1-room.png
        // Tapping the picture itself, not its check area, opens the full-size popup at that
        // picture.
        grid().getChildAt(1).findViewById(R.id.iv_hotel_img_item).performClick();
        app.settle();
        CheckBox box = popupBox(1);
        assertEquals("h1-room.png",
                ((TextView) ((View) box.getParent()).findViewById(R.id.tv_big_touch_img_name)).getText().toString());

        // A tick in the popup updates the popup's own submit count.
        box.performClick();
        assertEquals("确定(1/3)", text("btn_big_touch_img_submit"));
        app.click("btn_big_touch_img_submit");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Submitting finishes the screen with RESULT_OK and returns the ticked picture ids, here
        // only 102.
        assertEquals("102", shadowOf(screen).getResultIntent().getStringExtra("conference_image"));
    }

    @Test
    public void noMoreThanThreePicturesInTheGridOrInThePopup() throws Exception {
        signIn();
        String[] ids = uploadTwoPictures();
        // Two existing pictures and the first new upload start ticked, giving 4 pictures and 3
        // ticks.
        open(HotelImgUploadActivity.class, pictures("101,102," + ids[0]));
        assertEquals(4, grid().getCount());
        assertEquals("确定(3/3)", text("btn_hotel_img_upload_confirm"));

        // A fourth tick is refused with a toast, and the item's check state stays false.
        tapCheck(3);
        assertEquals("最多选择3张图片", app.toast());
        assertFalse(((HotelImgBean) grid().getItemAtPosition(3)).isCheck());
        assertEquals("确定(3/3)", text("btn_hotel_img_upload_confirm"));

        grid().getChildAt(3).findViewById(R.id.iv_hotel_img_item).performClick();
        app.settle();
        // The popup check box for the same picture is refused too, and the grid item stays
        // unticked.
        CheckBox box = popupBox(3);
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(((HotelImgBean) grid().getItemAtPosition(3)).isCheck());
        assertEquals("确定(3/3)", text("btn_big_touch_img_submit"));
        // Leaving the popup without submitting keeps the grid count at 3/3.
        app.click("tv_big_touch_img_back");
        assertEquals("确定(3/3)", text("btn_hotel_img_upload_confirm"));
    }

    @Test
    public void swipingThroughThePopupKeepsOnlyThePagesBesideTheShownOne() throws Exception {
        signIn();
        uploadTwoPictures();
        open(HotelImgUploadActivity.class, pictures(null));
        assertEquals(4, grid().getCount());
        grid().getChildAt(0).findViewById(R.id.iv_hotel_img_item).performClick();
        app.settle();
        ViewPager pager = (ViewPager) app.view("iv_post_show_big_viewpager");
        for (int page = 1; page <= 3; page++) {
            // Each drag from x 300 to x 20 swipes one page forward, so after three swipes the last
            // of the four pictures shows.
            app.touch(pager.getRootView(), 300, 300, 20, 300);
            assertEquals(page, pager.getCurrentItem());
        }
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_big_touch_img_name)).getText().toString());
        }
        // the page of the first picture, two swipes behind, is gone
        assertFalse(pages.toString(), pages.contains("h1-hall.png"));
        // After the swipes the pager holds three page views, and none of them is the first
        // picture's.
        assertEquals(3, pages.size());
    }

    /** Uploads a green and a yellow picture to hotel 1's conference pictures; returns their ids. */
    private String[] uploadTwoPictures() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("mark_id", "1");
        params.put("hotel_id", "1");
        Map<String, File> files = new HashMap<>();
        files.put("pic1", picture("pic1", Color.GREEN));
        files.put("pic2", picture("pic2", Color.YELLOW));
        ResponseBean uploaded = (ResponseBean) call(l -> ManagerFactory.getBidManager().uploadImage(0, params, files, l));
        // The response data is an array in text form; brackets and quotes are stripped and the
        // rest split on commas, so ["a","b"] becomes a and b.
        return uploaded.getData().replaceAll("[\\[\\]\"]", "").split(",");
    }

    /** The hotel pictures screen as the bid form opens it for conference pictures of hotel 1. */
    private static Intent pictures(String checkedIds) {
        // mark_id selects the picture section and hotel_id the hotel; a null img_ids means nothing
        // is preticked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelImgUploadActivity.class);
        intent.putExtra("mark_id", "1");
        intent.putExtra("hotel_id", "1");
        intent.putExtra("img_ids", checkedIds);
        return intent;
    }

    private File picture(String name, int color) throws Exception {
        // A 50 by 50 JPEG of one colour is written to a temp file in the app's cache directory.
        File file = File.createTempFile(name, ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(AppDriver.jpeg(50, 50, color));
        }
        return file;
    }

    private GridView grid() {
        return (GridView) app.view("gv_hotel_img");
    }

    /** Whether the grid picture at this position is drawn in (about) this colour. */
    private boolean shows(int position, int rgb) {
        View view = grid().getChildAt(position).findViewById(R.id.iv_hotel_img_item);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int drawn = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        return Math.abs(Color.red(drawn) - Color.red(rgb)) + Math.abs(Color.green(drawn) - Color.green(rgb))
                + Math.abs(Color.blue(drawn) - Color.blue(rgb)) < 24;
    }

    /** A tap on the check area of a grid picture. */
    private void tapCheck(int position) {
        grid().getChildAt(position).findViewById(R.id.rl_hotel_img_item).performClick();
        // settle lets the work posted by the click run before the caller checks the result.
        app.settle();
    }

    /** The check box of the popup's page for the grid picture at this position. */
    private CheckBox popupBox(int position) {
        // The popup is a separate window, so every window root is searched, and a box matches only
        // when its tag is this exact grid item.
        Object item = grid().getItemAtPosition(position);
        for (View root : app.roots()) {
            CheckBox box = findBox(root, item);
            if (box != null) {
                return box;
            }
        }
        throw new AssertionError("no popup page for picture " + position);
    }

    /**
     * Searches depth-first, returning the first check box with the popup's id whose tag is item by
     * identity, or null when the tree has none.
     */
    private static CheckBox findBox(View view, Object item) {
        if (view.getId() == R.id.cb_big_touch_img_checkbox && view.getTag() == item) {
            return (CheckBox) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                CheckBox box = findBox(((android.view.ViewGroup) view).getChildAt(i), item);
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
