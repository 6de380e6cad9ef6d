/*
 * Reads every image path from the media store on an io thread, groups the paths by parent folder,
 * and hands the groups to the PhotoView on the main thread. The first group is an all-photos entry
 * holding every image, and the folder groups follow it. A failure that reaches onError shows a
 * read-failure message instead.
 */
package com.dalrazo.app.sales.ui.photopick.presenters;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dalrazo.app.sales.R;
import com.dalrazo.app.sales.ui.photopick.model.Photo;
import com.dalrazo.app.sales.ui.photopick.model.PhotoDirectory;
import com.dalrazo.app.sales.ui.photopick.saferxjava.WeakSubscriberDecorator;
import com.dalrazo.app.sales.ui.photopick.views.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhotoPresenterImpl {
    private Context context;
    private PhotoView photoView;
    /**
     * Holds the subscriber that is handed to WeakSubscriberDecorator; each loadPhotos call
     * replaces it.
     */
    private Subscriber<List<PhotoDirectory>> subscriber;

    public PhotoPresenterImpl(Context context, PhotoView photoView) {
        this.context = context;
        this.photoView = photoView;
    }

    public void loadPhotos(boolean cursorLoader, Bundle args) {
        subscriber = new Subscriber<List<PhotoDirectory>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                photoView.showMessage("读取照片失败");
            }

            @Override
            public void onNext(List<PhotoDirectory> directories) {
                photoView.showDirectories(directories);
            }
        };
        // The query runs on Schedulers.io(), and results are delivered on the Android main thread,
        // so the view is only touched there.
        Observable.create(new Observable.OnSubscribe<List<PhotoDirectory>>() {

            @Override
            public void call(Subscriber<? super List<PhotoDirectory>> subscriber) {
                subscriber.onNext(queryDirectories());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WeakSubscriberDecorator<>(subscriber));
    }

    private List<PhotoDirectory> queryDirectories() {
        PhotoDirectory all = new PhotoDirectory(context.getString(R.string.all_photo));
        // LinkedHashMap keeps folders in first-seen order. With the newest-first sort, the folder
        // holding the newest photo comes first.
        Map<String, PhotoDirectory> folders = new LinkedHashMap<>();
        // Sorted newest first, so each folder's photos and the all-photos entry are newest first
        // too.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Photo photo = new Photo(cursor.getString(0));
                File folder = new File(photo.getPath()).getParentFile();
                // Keyed by full path but named by the last segment, so two folders called "Camera"
                // in different places stay separate groups with the same label.
                PhotoDirectory directory = folders.get(folder.getPath());
                if (directory == null) {
                    directory = new PhotoDirectory(folder.getName());
                    folders.put(folder.getPath(), directory);
                }
                directory.getPhotos().add(photo);
                // The same Photo object sits in both lists, so checking it in one view shows in
                // the other.
                all.getPhotos().add(photo);
            }
            cursor.close();
        }
        List<PhotoDirectory> directories = new ArrayList<>();
        // When the cursor is null or empty, the result holds only the empty all-photos entry.
        directories.add(all);
        directories.addAll(folders.values());
        return directories;
    }
}
