/*
 * Builds URLs from the shared base URL plus an API path and queues string requests on the
 * application's Volley queue. post sends the params as a form body, while get appends them to the
 * path as /key/value segments. Both create a StringRequest4Volley subclass that records the latest
 * response headers in a static map, uses the caller's headers when any are given, and sets a
 * 150-second timeout. Results reach the caller's listener or error listener.
 */
package com.dalrazo.app.sales.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

public class VolleyNetTool {
    /**
     * Shared by every request and replaced on each response parse, so it holds the headers of
     * whichever response Volley parsed last.
     */
    public static HashMap<String, String> responseHeaders;
    private static MyLog logger = new MyLog(VolleyNetTool.class);
    /**
     * Read once when the class loads, so the application instance must already exist at that
     * point.
     */
    protected static RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

    public static void post(String api, Map<String, Object> paramsMap, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        doPost(Urls.baseUrl, api, paramsMap, headers, listener, errorListener);
    }


    public static void get(String api, Map<String, Object> paramsMap, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        doGet(Urls.baseUrl, api, paramsMap, headers, listener, errorListener);
    }

    private static void doPost(String baseUrl, String api, Map<String, Object> paramsMap, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A null path leaves the URL as the base URL alone.
        if (api == null)
            api = "";

        String url = baseUrl + api;

        logger.debug("HTTP url ---> " + url + " params ---> " + paramsMap);

        StringRequest4Volley strReq = new StringRequest4Volley(Request.Method.POST, url, paramsMap, listener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // This runs on Volley's network thread, before the body is turned into a string.
                responseHeaders = new HashMap<>(response.headers);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A non-empty caller map replaces the default headers entirely rather than being
                // merged with them.
                if (headers != null && headers.size() > 0)
                    return headers;
                return super.getHeaders();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // Initial timeout of 150000 ms, with Volley's default retry count and backoff
                // multiplier.
                return new DefaultRetryPolicy(150000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };
        // 添加请求到请求队列
        requestQueue.add(strReq);
    }

    private static void doGet(String baseUrl, String api, Map<String, Object> paramsMap, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (api == null)
            api = "";
        String url = baseUrl + api;

        // 参数以 /key/value 形式拼接在路径后
        String paramsString = null;
        if (paramsMap != null && paramsMap.size() > 0) {
            paramsString = "";
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                // Keys and values are not URL-encoded; for .../api and {id=5, page=2} the URL
                // becomes .../api/id/5/page/2, in map iteration order.
                paramsString = paramsString + "/" + entry.getKey() + "/" + entry.getValue();
            }
        }
        if (paramsString != null) {
            url = url + paramsString;
        }

        logger.debug("HTTP url ---> " + url);

        // This constructor uses GET and carries no params, so no request body is sent.
        StringRequest4Volley strReq = new StringRequest4Volley(url, listener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaders = new HashMap<>(response.headers);
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (headers != null && headers.size() > 0)
                    return headers;
                return super.getHeaders();
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(150000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            }
        };

        // 添加请求到请求队列
        requestQueue.add(strReq);
    }
}
