/*
 * These tests cover ContractUploadActivity. One test starts from the main screen's bids page,
 * takes a contract picture from the camera and a confirmation picture from the gallery, confirms,
 * and expects the success screen and a new bid status on the server. The other opens the screen
 * directly for a bid and checks that a missing picture, a refusal by the server and an unreachable
 * server all leave the screen in place. Bids are read back from the server's list of type 3
 * through bid(...).
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.BidItemBean;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.photopick.widget.ThumbPhotoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's native graphics mode decodes and draws real bitmaps, which the gallery thumbnails
 * here need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractUploadTest extends AppTest {

    @Test
    public void aContractIsPhotographedUploadedAndTheBidGoesToReview() throws Exception {
        // A green picture is put in the device gallery's camera folder, and the storage read
        // permission lets the gallery screen list it.
        AppDriver.inGallery("DCIM/Camera/", "confirmation.jpg", Color.GREEN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn();
        Intent bids = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The fragment extra picks which page of the main screen opens; the pager is then moved to
        // its third page.
        bids.putExtra("fragment", 3);
        open(MainActivity.class, bids);
        ((ViewPager) app.view("pst_viewpager")).setCurrentItem(2);
        // Bids load asynchronously, so the test waits until a bid's next button exists.
        app.waitFor(() -> app.find("btn_bid_next") != null);
        app.click("btn_bid_next");
        assertTrue(app.current() instanceof ContractUploadActivity);

        app.click("iv_bid_contract_img1");
        app.click("btn_choose_from_camera");
        app.click("iv_bid_contract_confirmation_img");
        app.click("btn_choose_from_gallery");
        RecyclerView gallery = (RecyclerView) app.view("recyclerview");
        app.waitFor(() -> gallery.getChildCount() == 1);
        // The single gallery picture shows no check mark until it is tapped.
        assertEquals(View.GONE, ((ThumbPhotoView) gallery.getChildAt(0)).getCheckView().getVisibility());
        gallery.getChildAt(0).performClick();
        app.settle();
        app.click("btn_hotel_img_upload_confirm");
        assertTrue(app.current() instanceof ShowSucessActivity);
        // Success code 2 and bid status 4 are what the confirmed upload must produce.
        assertEquals(2, app.current().getIntent().getIntExtra("Success_Code", 0));
        assertEquals(4, bid("1004").getBid_status());
    }

    @Test
    public void noPictureARefusalOrANetworkFailureKeepTheScreen() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractUploadActivity.class);
        intent.putExtra("bid_bean", bid("1005"));
        ContractUploadActivity screen = open(ContractUploadActivity.class, intent);
        // With no picture chosen, confirming only shows a dialog, and going back closes it.
        app.click("btn_hotel_img_upload_confirm");
        assertEquals("请选择图片", text("tv_dialog_message_text"));
        app.back();

        app.click("iv_bid_contract_img1");
        app.click("btn_choose_from_camera");
        app.click("btn_hotel_img_upload_confirm");
        // For this bid the server refuses the upload, so a toast appears and the same screen
        // instance stays current.
        assertEquals("当前状态不能上传合同", app.toast());
        assertSame(screen, app.current());

        // The client is pointed at a local port where nothing is expected to listen, so the next
        // upload fails on the network.
        Urls.baseUrl = "http://127.0.0.1:1/";
        app.click("btn_hotel_img_upload_confirm");
        assertEquals("上传失败！", app.toast());
        assertSame(screen, app.current());
    }

    /** The bid on this share as the 待核实 list (type 3) has it on the server. */
    private BidItemBean bid(String shareId) {
        Map<String, Object> filter = new HashMap<>();
        filter.put("type", 3);
        @SuppressWarnings("unchecked")
        List<BidItemBean> bids = (List<BidItemBean>) call(l -> ManagerFactory.getBidManager().getMyBidList(0, filter, l));
        for (BidItemBean bid : bids) {
            if (bid.getId().equals(shareId)) {
                return bid;
            }
        }
        // A missing bid fails the test with the share id, rather than returning null.
        throw new AssertionError("no bid on share " + shareId);
    }
}
