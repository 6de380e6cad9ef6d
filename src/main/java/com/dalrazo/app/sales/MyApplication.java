/*
 * Process-wide holder whose onCreate runs before activities and services start. It records the
 * static instance, installs the crash handler and builds one Volley request queue that
 * getRequestQueue hands out. It also keeps a shared Gson, the session token in memory, and a
 * context that callers set themselves, null until setContext is called. WeChat ids are not cached:
 * getWeiXinBean parses them from the weixin_bean preference on each call.
 */
package com.dalrazo.app.sales;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.dalrazo.app.sales.bean.TokenBean;
import com.dalrazo.app.sales.bean.WeiXinBean;
import com.dalrazo.app.sales.utils.CrashHandler;
import com.dalrazo.app.sales.utils.SharePrefUtils;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static Gson gson = new Gson();
    private Context context;
    private TokenBean token;
    private RequestQueue requestQueue;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Gson getGson() {
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().init(this);
        requestQueue = Volley.newRequestQueue(this);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public TokenBean getToken() {
        return token;
    }

    public void setToken(TokenBean token) {
        this.token = token;
    }

    public WeiXinBean getWeiXinBean() {
        return gson.fromJson(SharePrefUtils.getString("weixin_bean"), WeiXinBean.class);
    }

    public void clearWeiXinBean() {
        SharePrefUtils.remove("weixin_bean");
    }

    /**
     * True only when the token lists two or more hotel ids, so 2 ids gives true and 1 gives false;
     * setToken must have been called first.
     */
    public boolean isMultiHotel() {
        return token.hotel_ids.size() > 1;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
