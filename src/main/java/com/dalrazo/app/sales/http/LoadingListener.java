/*
 * Callbacks that HttpFileDownloader and HttpFileUploader call over one transfer's life.
 */
package com.dalrazo.app.sales.http;

public interface LoadingListener {
    public void onStart();

    public void onProgress(long current, long total);

    public void onFailure(String str);

    public void onSuccess(String str);
}
