package com.dalrazo.app.sales.ui.photopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.dalrazo.app.sales.AppTest;
import com.dalrazo.app.sales.ui.activity.ContractUploadActivity;
import com.dalrazo.app.sales.utils.StorageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelectorTest extends AppTest {

    @Test
    public void takesAPhotoIntoTheFileTheAppNamed() throws Exception {
        open(ContractUploadActivity.class, null);
        app.click("iv_bid_contract_img1");
        app.view("btn_choose_from_gallery");
        app.click("btn_cancel");
        assertNull(app.find("btn_choose_from_camera"));
        assertNull(shadowOf(app.current()).peekNextStartedActivityForResult());

        app.click("iv_bid_contract_img1");
        app.click("btn_choose_from_camera");
        ShadowActivity.IntentForResult camera = shadowOf(app.current()).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(StorageUtils.getCacheFile(app.current(), "photo"), new File(output.getPath()).getParentFile());
        assertNull(((ImageView) app.view("iv_bid_contract_img1")).getDrawable());

        Photos.takeWithCamera(app);
        assertNotNull(((ImageView) app.view("iv_bid_contract_img1")).getDrawable());
    }

    @Test
    public void compressFileIfLargeShrinksOnlyLargePictures() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSelector selector = new PhotoSelector(activity);
        File dir = activity.getCacheDir();

        File small = File.createTempFile("small", ".jpg", dir);
        write(small, Photos.jpeg(640, 480, 0xFF336699));
        assertSame(small, selector.compressFileIfLarge(small));

        File notAPicture = File.createTempFile("broken", ".jpg", dir);
        write(notAPicture, new byte[600 * 1024]);
        assertSame(notAPicture, selector.compressFileIfLarge(notAPicture));

        File large = File.createTempFile("large", ".jpg", dir);
        Bitmap noise = Bitmap.createBitmap(2600, 1950, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[2600 * 1950];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        noise.setPixels(pixels, 0, 2600, 0, 0, 2600, 1950);
        try (FileOutputStream out = new FileOutputStream(large)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        assertTrue(large.length() > 500 * 1024);
        File compressed = selector.compressFileIfLarge(large);
        assertNotEquals(large, compressed);
        assertTrue(compressed.length() < large.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.getPath(), bounds);
        assertTrue(bounds.outWidth > 0 && bounds.outWidth <= 1280 && bounds.outHeight > 0 && bounds.outHeight <= 1280);
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
