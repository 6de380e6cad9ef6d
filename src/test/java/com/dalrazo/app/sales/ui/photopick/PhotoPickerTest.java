/*
 * Exercises the photo picker as reached from the hotel pictures screen. Photos are placed in the
 * fake gallery with AppDriver.inGallery, then the picker is opened through the upload and gallery
 * buttons. The tests check the permission request, the album grouping, the selection count and the
 * paths handed back as the activity result. The first test starts without read permission and
 * grants it midway; the second grants it before opening, so no request step is needed. Both wait
 * on the grid's child count before touching tiles.
 */
package com.dalrazo.app.sales.ui.photopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.ui.activity.HotelImgUploadActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Robolectric's native graphics mode makes Bitmap and Canvas do real pixel work instead of the
 * legacy shadows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest extends AppTest {

    @Test
    public void picksPhotosOfAnAlbumAndHandsTheirPathsBack() throws Exception {
        // The Camera photo sits outside the Hotel folder, so the all-pictures entry counts 3 while
        // the Hotel album counts 2.
        AppDriver.inGallery("DCIM/Camera/", "a.jpg", Color.YELLOW);
        String hall = AppDriver.inGallery("Pictures/Hotel/", "hall.jpg", Color.RED);
        String room = AppDriver.inGallery("Pictures/Hotel/", "room.jpg", Color.GREEN);
        signIn();
        PhotoPickerActivity picker = openFromHotelPictures();
        // Without the permission the grid stays empty; the picker asks for READ_EXTERNAL_STORAGE
        // instead of reading the gallery.
        assertEquals(0, grid().getChildCount());
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        assertEquals(read, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(read);
        // Robolectric does not answer a permission request by itself, so the test grants the
        // permission on the shadow application and then delivers the result by hand, with request
        // code 100.
        picker.onRequestPermissionsResult(100, new String[]{read}, new int[]{PackageManager.PERMISSION_GRANTED});
        app.waitFor(() -> grid().getChildCount() == 3);

        // The footer opens the album popup. Its first row is the all-pictures entry (所有图片) with
        // the total count; the other rows are albums named after their folder with their own
        // count.
        app.click("photo_footer");
        ListView albums = picker.albumPopup.getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++) {
            names.add(((TextView) albums.getChildAt(i)).getText().toString());
        }
        assertEquals("所有图片(3)", names.get(0));
        // Compared as a set because the two album rows may come in either order.
        assertEquals(new HashSet<>(Arrays.asList("Hotel(2)", "Camera(1)")), new HashSet<>(names.subList(1, 3)));
        // The index comes from the row text, so the click hits the Hotel row wherever it sits.
        int hotel = names.indexOf("Hotel(2)");
        albums.performItemClick(albums.getChildAt(hotel), hotel, hotel);
        app.settle();
        // After an album is chosen, the category button shows its name and the grid shrinks to
        // that album's two photos.
        assertEquals("Hotel", text("btn_category"));
        assertEquals(2, grid().getChildCount());

        // Clicking the second and then the first tile selects both; the OK button counts choices
        // against the limit of 9, giving 完成(2/9).
        grid().getChildAt(1).performClick();
        grid().getChildAt(0).performClick();
        assertEquals("完成(2/9)", text("tv_top_view_ok"));
        app.click("tv_top_view_ok");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The paths are compared as a set, so the order of choice is not checked, only that
        // exactly the two inGallery files come back.
        assertEquals(new HashSet<>(Arrays.asList(hall, room)), new HashSet<>(
                shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_string_array_list")));
        assertTrue(app.current() instanceof HotelImgUploadActivity);
    }

    @Test
    public void okNeedsAPhotoAndTheChoiceStopsAtNine() throws Exception {
        for (int i = 0; i < 10; i++) {
            AppDriver.inGallery("DCIM/Camera/", "p" + i + ".jpg", Color.rgb(30 * i, 0, 0));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn();
        PhotoPickerActivity picker = openFromHotelPictures();
        app.waitFor(() -> grid().getChildCount() == 10);

        // With nothing chosen, OK only shows the toast asking for a photo, and the picker stays
        // open and unfinished.
        app.click("tv_top_view_ok");
        assertEquals("请选择照片", app.toast());
        assertTrue(app.current() == picker && !picker.isFinishing());

        // Ten clicks against a limit of nine: the tenth is refused with a toast and the count
        // stays at 9/9.
        for (int i = 0; i < 10; i++) {
            grid().getChildAt(i).performClick();
        }
        assertEquals("最多选择9张照片", app.toast());
        assertEquals("完成(9/9)", text("tv_top_view_ok"));
        // Tile 0 was the first one chosen, so clicking it again unselects it and the count drops
        // to 8/9.
        grid().getChildAt(0).performClick();
        assertEquals("完成(8/9)", text("tv_top_view_ok"));
        app.click("tv_top_view_ok");
        List<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_string_array_list");
        // Both the set size and the list size are 8, which means eight distinct paths and no
        // duplicate.
        assertEquals(8, new HashSet<>(paths).size());
        assertEquals(8, paths.size());
    }

    /** The hotel pictures screen of a bid (as the bid form opens it), then 上传 and 从相册选择. */
    private PhotoPickerActivity openFromHotelPictures() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelImgUploadActivity.class);
        intent.putExtra("mark_id", "2");
        intent.putExtra("hotel_id", "1");
        open(HotelImgUploadActivity.class, intent);
        app.click("tv_top_view_right");
        app.click("btn_choose_from_gallery");
        // The picker is reached through two clicks, so the helper casts whatever activity is
        // current; if either click opens something else, the cast fails here.
        return (PhotoPickerActivity) app.current();
    }

    private RecyclerView grid() {
        return (RecyclerView) app.view("recyclerview");
    }
}
