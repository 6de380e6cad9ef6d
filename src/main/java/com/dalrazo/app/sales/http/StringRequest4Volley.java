/*
 * A Volley request that delivers the raw response body as a string and, when given parameters,
 * sends them as a URL-encoded body. The body text is decoded with the charset named in the
 * response headers, and deliverResponse passes it to the listener. getBody builds key=value pairs
 * joined by & from the params map.
 */
package com.dalrazo.app.sales.http;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringRequest4Volley extends Request<String> {
    private final Response.Listener<String> listener;
    /**
     * Null when built through the constructors without params, which makes getBody return null so
     * no body is sent.
     */
    private Map<String, Object> params;

    @Override
    protected void deliverResponse(String response) {
        notifyListener(response);
    }

    /**
     * Creates a new request with the given method.
     */
    public StringRequest4Volley(int method, String url, Map<String, Object> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    public StringRequest4Volley(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public StringRequest4Volley(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    /**
     * The listener is called without a null check, so every constructor needs a non-null one.
     */
    protected void notifyListener(String response) {
        // 返回Http body
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // When the headers name no charset, Volley's header parser supplies its default; an
            // unsupported name falls back to the platform default charset.
            parsed = new String(response.data, HttpHeaderParser
                    .parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The response's cache headers are kept so the queue can cache the entry according to
        // them.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public byte[] getBody() {
        String paramsString = null;
        if (params != null && params.size() > 0) {
            paramsString = "";
            // For example {a=1, b=x&y} gives "a=1&b=x%26y". Keys and values are URL-encoded as UTF-8,
            // and the order follows map iteration.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                paramsString = paramsString + Uri.encode(entry.getKey()) + "="
                        + Uri.encode(String.valueOf(entry.getValue())) + "&";
            }
            // Drops the trailing & left by the loop.
            if (paramsString.length() > 1) {
                paramsString = paramsString.substring(0, paramsString.length() - 1);
            }
        }
        byte[] body = null;
        try {
            // Null when params is null or empty.
            body = paramsString == null ? null : paramsString
                    .getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog
                    .wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            paramsString, "UTF-8");
            uee.printStackTrace();
        }
        return body;
    }
}
