/*
 * Downloads one URL into a local file on an AsyncTask and reports to a LoadingListener: onStart
 * before the work, onProgress after each chunk is written, and onSuccess with the path once the
 * stream ends. The worker thread runs downloadFile, which streams the response body into the file
 * in 1 KB chunks and publishes the running byte count, and the AsyncTask callbacks pass those
 * values to the listener on the UI thread. A failure is reported through onFailure and makes the
 * task return null, so onSuccess is skipped.
 */
package com.dalrazo.app.sales.http;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileDownloader {
    private String url;
    private String filePath;
    private LoadingListener listener;

    public HttpFileDownloader(String url, String filePath,
                              LoadingListener listener) {
        super();
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * Each call creates a fresh task, because an AsyncTask instance can be executed only once; no
     * arguments are passed, so the task reads url and filePath from the outer object.
     */
    public void download() {
        FileAsyncTask task = new FileAsyncTask();
        task.execute();
    }

    class FileAsyncTask extends AsyncTask<String, Long, String> {
        @Override
        protected String doInBackground(String... str) {
            return downloadFile(str);
        }

        @Override
        protected void onPostExecute(String result) {
            notifyResult(result);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            updateProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listener != null)
                listener.onStart();
        }

        protected String downloadFile(String... str) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(HttpFileDownloader.this.url);
                connection = (HttpURLConnection) url.openConnection();
                // No body is sent: output on would turn the request into a POST.
                connection.setDoOutput(false);
                connection.connect();
                // This comes from the Content-Length header and is -1 when the server sends none;
                // that value is then passed on as the progress total.
                long fileLength = connection.getContentLength();

                // download the file
                File destinationFile = new File(filePath);

                if (destinationFile != null && destinationFile.exists()
                        && destinationFile.isFile()) {// 先删除已存在的旧文件
                    // The old file at the same path is removed before the output stream creates
                    // the new one.
                    destinationFile.delete();
                }

                output = new FileOutputStream(destinationFile);
                input = connection.getInputStream();

                byte data[] = new byte[1024];
                long totalRead = 0;// 总读取量
                int count;
                while ((count = input.read(data)) > 0) {
                    // publishing the progress....
                    output.write(data, 0, count);
                    totalRead += count;
                    // Example: a 2500-byte body read in full 1024-byte chunks gives progress
                    // (1024, 2500), (2048, 2500), (2500, 2500); read may return fewer bytes, so
                    // the steps can be smaller.
                    publishProgress(totalRead, fileLength);
                }

                output.close();
                return filePath;
            } catch (Exception e) {
                // This callback runs on the worker thread, not on the UI thread like the other
                // listener calls.
                if (listener != null)
                    listener.onFailure(e.getMessage());
            } finally {
                try {
                    if (input != null)
                        input.close();
                    if (output != null)
                        output.close();
                    if (connection != null)
                        connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * 进度刷新
         */
        protected void updateProgress(Long... longs) {
            if (listener != null)
                listener.onProgress(longs[0], longs[1]);
        }

        /**
         * 下载完成
         */
        protected void notifyResult(String str) {
            // The result is the destination path, or null after a failure that onFailure reported.
            if (listener != null && str != null)
                listener.onSuccess(str);
        }
    }
}
