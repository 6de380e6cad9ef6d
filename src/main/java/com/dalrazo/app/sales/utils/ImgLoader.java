/*
 * Shows an image in an ImageView from a local path or a url. Glide handles strings starting with
 * "/" or "http"; only when Glide throws, or for other strings, does the code fall back to a chain
 * of a weakly held memory map, then the ImgCache disk cache, then a file-decoding AsyncTask or a
 * Volley request. viewUrls records the latest url asked for each view, and every fallback delivery
 * checks it before setting the bitmap, so a slow result for an old url doesn't replace a newer
 * one. Network results go into both caches, file results only into the memory map.
 */
package com.dalrazo.app.sales.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bumptech.glide.Glide;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.ui.photopick.util.UriUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 图片加载：优先使用Glide，失败时依次使用内存缓存、本地缓存和网络
 */
public class ImgLoader {

    /**
     * 图片缓存
     */
    public static final HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();

    /**
     * view-url映射
     */
    public static final HashMap<ImageView, String> viewUrls = new HashMap<>();
    /**
     * Obtained from the application on the first network fetch, then reused.
     */
    private static RequestQueue requestQueue = null;
    /**
     * Stays 0 in this class, so loadImage's fetches run at once rather than through the handler.
     */
    private static int loadDelay = 0;

    /**
     * A resource id of 0 or less means no placeholder; Lollipop and later use Context.getDrawable,
     * older releases the Resources variant.
     */
    public static void loadImage(String imgUrl, ImageView imageView, int defaultImgResource) {
        Drawable defaultImg = null;
        if (defaultImgResource > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                defaultImg = MyApplication.getInstance().getDrawable(defaultImgResource);
            } else {
                defaultImg = MyApplication.getInstance().getResources().getDrawable(defaultImgResource);
            }
        }
        showImage(imgUrl, imageView, defaultImg, loadDelay);
    }

    /**
     * An empty url or a null view does nothing.
     */
    private static void showImage(String imgUrl, ImageView imageView, Drawable defaultDrawable, int loadDelay) {
        if (TextUtils.isEmpty(imgUrl) || imageView == null) {
            return;
        }
        // A path such as "/sdcard/a.jpg" becomes a file Uri; thumbnail(0.3f) first shows a copy at
        // 30% of full size.
        if (imgUrl.startsWith("/")) {           // 本地文件
            try {
                Uri fileUri = UriUtil.buildFileUri(imgUrl, "file");
                Glide.with(imageView.getContext()).load(fileUri).placeholder(defaultDrawable).
                        thumbnail(0.3f).into(imageView);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imgUrl.startsWith("http")) {    // 网络图片
            try {
                Glide.with(imageView.getContext()).load(imgUrl).placeholder(defaultDrawable).
                        thumbnail(0.3f).into(imageView);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Recorded before any lookup so each later delivery can check the view still wants this
        // url.
        viewUrls.put(imageView, imgUrl);
        if (defaultDrawable != null) {
            imageView.setImageDrawable(defaultDrawable);
        }

        // The weak reference may have been cleared by garbage collection or the bitmap recycled;
        // such entries are dropped and the lookup falls through to disk.
        if (bitmapCache.get(imgUrl) != null) {
            Bitmap bitmap = bitmapCache.get(imgUrl).get();
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
                // Removing the mapping means an older pending fetch for this view no longer
                // matches and won't overwrite this image.
                viewUrls.remove(imageView);
                return;
            } else {
                bitmapCache.remove(imgUrl);
            }
        }

        // A disk hit is also put into the memory map so the next request skips the disk read.
        Bitmap cachedBitmap = ImgCache.getBitmap(imageView.getContext(), imgUrl);
        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap);
            bitmapCache.put(imgUrl, new WeakReference<>(cachedBitmap));
            viewUrls.remove(imageView);
        } else {
            // 下载图片
            if (imgUrl == null) {
                return;
            }
            // A delayed message carries only the view; the handler reads the url when it fires, so
            // it fetches whatever url the view was last given.
            if (loadDelay <= 0) {
                fetchImage(imageView, imgUrl);
            } else {
                Message msg = new Message();
                msg.what = loadMessageWhat;
                msg.obj = imageView;
                handler.sendMessageDelayed(msg, ImgLoader.loadDelay);
            }
        }


    }

    static int loadMessageWhat = 0;
    /**
     * Built with no Looper argument, so it handles messages on the thread that first loads this
     * class.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == loadMessageWhat) {
                ImageView view = (ImageView) msg.obj;
                // If the view's mapping was removed meanwhile, the url is null and fetchImage
                // returns without fetching.
                fetchImage(view, viewUrls.get(view));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Paths starting with "/" are decoded on the AsyncTask thread pool; any other string is
     * requested through Volley.
     */
    static void fetchImage(final ImageView view, final String imageUrl) {
        if (view == null || imageUrl == null) {
            return;
        }
        // Volley scales the decoded bitmap down to fit within this width and height.
        ImageViewSize size = new ImageViewSize(view);
        FileAsyncTask task = null;
        ImageRequest request = null;
        if (imageUrl.startsWith("/")) {
            task = new FileAsyncTask(imageUrl, view);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            request = new ImageRequest(imageUrl,
                    new Response.Listener<Bitmap>() {
                        private final String url = imageUrl;
                        private final ImageView targetView = view;

                        @Override
                        public void onResponse(Bitmap response) {
                            deliverBitmap(response);
                        }

                        public void deliverBitmap(Bitmap bitmap) {
                            if (bitmap != null) {
                                // Stored under the raw url; ImgCache hashes it itself.
                                bitmapCache.put(url, new WeakReference<>(bitmap));
                                ImgCache.putBitmap(targetView.getContext(), url, bitmap);
                                // The bitmap is shown only if the view still maps to this url.
                                if (url.equals(viewUrls.get(targetView))) {
                                    targetView.setImageBitmap(bitmap);
                                }
                            }
                            viewUrls.remove(targetView);
                        }
                    }, size.width, size.height, Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {

                        // An error leaves the placeholder, and drops the view's mapping unless a
                        // newer url has replaced it.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (imageUrl.equals(viewUrls.get(view))) {
                                viewUrls.remove(view);
                            }
                        }
                    });
            if (requestQueue == null) {
                requestQueue = MyApplication.getInstance().getRequestQueue();
            }
            requestQueue.add(request);
        }
    }

    /**
     * Decodes a local file on a pool thread; onPostExecute then delivers the result on the main
     * thread.
     */
    static class FileAsyncTask extends AsyncTask<Void, Long, Bitmap> {
        ImageView targetView;
        String filePath;

        FileAsyncTask(String filePath, ImageView imageView) {
            super();
            this.targetView = imageView;
            this.filePath = filePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The view's size is read on the worker thread to bound the decode.
            ImageViewSize size = new ImageViewSize(targetView);
            return BitmapUtils.decodeSampledBitmap(filePath, size.width, size.height, false);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverBitmap(bitmap);
        }

        /**
         * Empty hook; onProgressUpdate forwards values to it.
         */
        protected void updateProgress(Long... params) {
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            updateProgress(values);
        }

        protected void deliverBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                // File results go only into the memory map, not the disk cache.
                bitmapCache.put(filePath, new WeakReference<>(bitmap));
                if (filePath.equals(viewUrls.get(targetView))) {
                    targetView.setImageBitmap(bitmap);
                }
            }
            viewUrls.remove(targetView);
        }
    }

}
