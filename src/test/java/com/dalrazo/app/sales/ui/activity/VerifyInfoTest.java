/*
 * Robolectric tests for the identity-verification screen, reached from the profile tab of the main
 * screen. One test takes the front of the ID card from the camera and the back from a gallery
 * file. It confirms the upload, then fetches the user's info through the bid manager and compares
 * the bytes served at both URLs with the originals. The other test cancels the camera and expects
 * a prompt instead of a submission.
 */
package com.dalrazo.app.sales.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.dalrazo.app.sales.AppDriver;
import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.bean.UserInfoBean;
import com.dalrazo.app.sales.controler.ManagerFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Robolectric's native graphics mode runs bitmap work on real pixel data, which the byte-for-byte
 * image comparisons below rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyInfoTest extends AppTest {

    @Test
    public void bothSidesOfTheIdCardAreUploadedAndServed() throws Exception {
        // The path is kept so the file's bytes can be read back at the end and compared with what
        // the server serves for the back side.
        String back = AppDriver.inGallery("DCIM/Camera/", "back.jpg", Color.RED);
        // Read permission is granted before the gallery pick so the picker can read the saved
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        signIn();
        open(MainActivity.class, profile());
        app.click("rl_myinfo_verify_identify");
        assertTrue(app.current() instanceof VerifyInfoActivity);
        app.click("iv_myinfo_up_identity1");
        app.click("btn_choose_from_camera");
        // These are the bytes the camera handed back, captured straight after the camera button;
        // they are compared later with the first card URL.
        byte[] front = app.photo;
        pickFromGallery("iv_myinfo_up_identity2");

        app.click("btn_myinfo_up_identity_confirm");
        assertEquals("上传成功", app.toast());
        assertTrue(app.current() instanceof MainActivity);
        // call turns the listener-based getUserInfo into a returned value; the cast assumes the
        // listener delivers a UserInfoBean.
        UserInfoBean user = (UserInfoBean) call(l -> ManagerFactory.getBidManager().getUserInfo(0, new HashMap<>(), l));
        // Order matters: the first upload slot must come back at url1 and the second at url2.
        assertArrayEquals(front, served(user.getUser_idcard_url1()));
        assertArrayEquals(Files.readAllBytes(new File(back).toPath()), served(user.getUser_idcard_url2()));
    }

    @Test
    public void aCancelledCameraLeavesNothingToSubmit() throws Exception {
        signIn();
        open(MainActivity.class, profile());
        app.click("rl_myinfo_verify_identify");
        Activity screen = app.current();
        // Set before the camera button is tapped, so that the camera returns a cancellation and no
        // image is stored for the first slot.
        app.cameraResult = Activity.RESULT_CANCELED;
        app.click("iv_myinfo_up_identity1");
        app.click("btn_choose_from_camera");

        app.click("btn_myinfo_up_identity_confirm");
        assertEquals("请选择图片", text("tv_dialog_message_text"));
        // The same activity instance is still current, so confirming neither uploaded anything nor
        // navigated away.
        assertSame(screen, app.current());
    }

    /** The main screen on its 我 (profile) tab. */
    static Intent profile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("fragment", 5);
        return intent;
    }
}
