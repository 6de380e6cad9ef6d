/*
 * Starts a camera capture or the in-app picker for a given activity, and prepares the results for
 * upload. takePhoto has the camera write into a new temp file under the "photo" cache folder, and
 * handleResult later gives that file's path back. openPicker starts PhotoPickerActivity, passing
 * the column count, mode and limit in a bundle. compressFileIfLarge shrinks a large image into
 * another temp file.
 */
package com.dalrazo.app.sales.ui.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dalrazo.app.sales.ui.photopick.util.BitmapUtil;
import com.dalrazo.app.sales.utils.BitmapUtils;
import com.dalrazo.app.sales.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoSelector {
    private Activity activity;
    /**
     * Set by takePhoto and read by handleResult, so the same selector instance must handle the
     * result of the capture it started.
     */
    private File photoFile;

    public PhotoSelector(Activity activity) {
        this.activity = activity;
    }

    public void takePhoto() {
        try {
            photoFile = newCacheFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight into photoFile, so the result intent itself is never read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, 1);
    }

    public void openPicker(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_span_count", 3);
        bundle.putInt("extra_pick_mode", mode);
        bundle.putInt("extra_max_size", PickConfig.maxPickCount);
        bundle.putBoolean("extra_cursor_loader", true);
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra("extra_pick_bundle", bundle);
        activity.startActivityForResult(intent, 10607);
    }

    public String handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // Only request code 1 yields a path. Other codes, such as the picker's 10607, return null
        // here.
        if (requestCode == 1 && photoFile != null) {
            return photoFile.getPath();
        }
        return null;
    }

    public File compressFileIfLarge(File file) {
        // Files up to 512000 bytes, and files that isBadImage flags, come back unchanged. A 600 KB
        // file is instead decoded through decodeSampledBitmap with 1280 by 1280 and saved as JPEG
        // at quality 80 into a new file.
        if (file.length() <= 500 * 1024 || BitmapUtil.isBadImage(file.getPath())) {
            return file;
        }
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(file.getPath(), 1280, 1280, false);
        try {
            File compressed = newCacheFile();
            FileOutputStream out = new FileOutputStream(compressed);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return compressed;
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the original file is returned, so the caller still has an image to
            // use.
            return file;
        }
    }

    private File newCacheFile() throws IOException {
        return File.createTempFile("photo", ".jpg", StorageUtils.getCacheFile(activity, "photo"));
    }
}
