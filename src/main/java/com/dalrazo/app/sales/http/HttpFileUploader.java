/*
 * Posts form fields and optional files to one URL as a multipart/form-data request on an
 * AsyncTask, reporting to a LoadingListener. upload starts the task. On the worker thread,
 * uploadFiles adds the session token to the fields and writes each field part. It then streams
 * each file part, publishing bytes sent against the total size of all files, and finally writes
 * the closing boundary and reads the reply. The reply body is returned only on HTTP 200, and the
 * task result picks onSuccess with that body or onFailure with null.
 */
package com.dalrazo.app.sales.http;

import android.os.AsyncTask;

import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpFileUploader {
    private String url;
    /**
     * Must be non-null and writable: uploadFiles puts the token into it, so the caller's map is
     * changed and keeps that entry.
     */
    private Map<String, Object> params;
    /**
     * May be null, which sends only the fields and uses the shorter timeouts.
     */
    private Map<String, File> files;
    private LoadingListener listener;

    public HttpFileUploader(String url, Map<String, Object> params,
                            Map<String, File> files, LoadingListener listener) {
        super();
        this.url = url;
        this.params = params;
        this.files = files;
        this.listener = listener;
    }

    public void upload() {
        // Each call creates a fresh task, because an AsyncTask instance can be executed only once.
        FileAsyncTask task = new FileAsyncTask();
        task.execute();
    }

    class FileAsyncTask extends AsyncTask<String, Long, String> {
        @Override
        protected String doInBackground(String... str) {
            return uploadFiles(str);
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

        protected String uploadFiles(String... str) {
            String returnString = null;
            HttpURLConnection conn = null;
            DataOutputStream outputStream = null;
            InputStream is = null;
            InputStream fis = null;
            try {
                String token = MyApplication.getInstance().getToken().token;
                // The token key overwrites any value the caller put under the same name.
                params.put("token", token);
                // 分界线
                String boundary = UUID.randomUUID().toString();
                URL httpUrl = new URL(url);
                conn = (HttpURLConnection) httpUrl.openConnection();
                // Both timeouts are 30 s when files are sent and 5 s for a fields-only request.
                if (files != null) {
                    conn.setReadTimeout(30 * 1000); // 读取超时时间30秒
                    conn.setConnectTimeout(30 * 1000);// 设置连接超时时间30秒
                } else {
                    conn.setReadTimeout(5000); // 读取超时时间
                    conn.setConnectTimeout(5000);// 设置连接超时时间
                }
                conn.setDoInput(true);// 允许输入
                conn.setDoOutput(true);// 允许输出
                conn.setUseCaches(false); // 不允许使用缓存
                conn.setRequestMethod("POST");
                conn.setRequestProperty("connection", "keep-alive");
                conn.setRequestProperty("Charsert", "UTF-8");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
                        + boundary);
                // sb collects only the text that is logged, while sb1 holds the exact field bytes
                // that are sent.
                StringBuilder sb = new StringBuilder();
                // 上传的表单参数部分
                StringBuilder sb1 = new StringBuilder();
                // Each field becomes one part: a boundary line, a disposition with the field name,
                // a text/plain content type, a blank line, the value's toString, then CRLF.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    sb1.append("--");
                    sb1.append(boundary);
                    sb1.append("\r\n");
                    sb1.append("Content-Disposition: form-data; name=\""
                            + entry.getKey() + "\"" + "\r\n");
                    sb1.append("Content-Type: text/plain; charset="
                            + "UTF-8" + "\r\n");
                    sb1.append("Content-Transfer-Encoding: 8bit" + "\r\n");
                    sb1.append("\r\n");
                    sb1.append(entry.getValue());
                    sb1.append("\r\n");
                }
                // 日志中隐藏 token 的值
                sb.append(token == null || token.isEmpty() ? sb1.toString()
                        : sb1.toString().replace(token, "******"));
                outputStream = new DataOutputStream(conn.getOutputStream());
                outputStream.write(sb1.toString().getBytes());// 发送表单字段数据
                // 文件上传
                if (files != null) {
                    int count = 0;
                    Set set = files.entrySet();
                    Iterator i = set.iterator();
                    // A first pass sums every file's size so that progress covers all files
                    // together; for two files of 1000 and 500 bytes the total is 1500, and the
                    // last update reports (1500, 1500).
                    long totalRead = 0, fileLength = 0;
                    while (i.hasNext()) {
                        Map.Entry me = (Map.Entry) i.next();
                        File f = (File) me.getValue();
                        fileLength += f.length();
                    }
                    for (Map.Entry<String, File> entry : files.entrySet()) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append("--");
                        sb2.append(boundary);
                        sb2.append("\r\n");
                        sb2.append("Content-Disposition: form-data; name=\""
                                + entry.getKey() + "\"; filename=\""
                                + entry.getValue().getName() + "\"" + "\r\n");
                        // Every file part is labeled image/jpeg, whatever the file holds.
                        sb2.append("Content-Type: image/jpeg; charset="
                                + "UTF-8" + "\r\n");
                        sb2.append("\r\n");
                        outputStream.write(sb2.toString().getBytes());
                        sb.append(sb2.toString());
                        File file = entry.getValue();
                        fis = new FileInputStream(file);
                        byte data[] = new byte[1024];
                        count = 0;
                        while ((count = fis.read(data)) != -1) {
                            outputStream.write(data, 0, count);
                            totalRead += count;
                            publishProgress(totalRead, fileLength);
                        }
                        fis.close();
                        // This CRLF ends the part's body before the next boundary or the closing
                        // one.
                        outputStream.write("\r\n".getBytes());
                        sb.append("---上传数据---");
                    }
                }
                // 数据结束标志
                byte[] end_data = ("--" + boundary + "--\r\n").getBytes();
                sb.append("结束标志：" + new String(end_data));
                outputStream.write(end_data);
                outputStream.flush();
                MyLog.logInfo("HTTP Post File", sb.toString());
                // 获取服务器返回的数据
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int len;
                    byte[] buffer = new byte[4096];
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    // The reply is decoded as UTF-8, whatever charset the server declares.
                    returnString = new String(baos.toByteArray(), "utf-8");
                }
            } catch (Exception e) {
                // Exceptions are only printed here; the null result still reaches onFailure
                // through notifyResult.
                e.printStackTrace();
            } finally {
                try {
                    if (is != null)
                        is.close();
                    if (fis != null)
                        fis.close();
                    if (outputStream != null)
                        outputStream.close();
                    if (conn != null)
                        conn.disconnect();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return returnString;
        }

        /**
         * 进度刷新
         */
        protected void updateProgress(Long... longs) {
            if (listener != null)
                listener.onProgress(longs[0], longs[1]);
        }

        /**
         * 上传结束
         */
        protected void notifyResult(String str) {
            // A null result comes from a non-200 status or an exception.
            if (str == null) {
                if (listener != null)
                    listener.onFailure(str);
            } else if (listener != null)
                listener.onSuccess(str);
        }
    }
}
