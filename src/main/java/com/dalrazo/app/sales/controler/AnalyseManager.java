/*
 * Lazily created singleton that sends crash reports through the shared BaseHttpRequest pipeline.
 */
package com.dalrazo.app.sales.controler;

import com.dalrazo.app.sales.bean.ResponseBean;

import java.util.Map;

public class AnalyseManager extends BaseHttpRequest{
    private static volatile AnalyseManager instance = null;

    public static AnalyseManager getInstance() {
        // Double-checked locking on the volatile field creates the instance at most once, even
        // when first calls run concurrently.
        if (instance == null) {
            synchronized (AnalyseManager.class) {
                if (instance == null)
                    instance = new AnalyseManager();
            }
        }
        return instance;
    }

    private AnalyseManager() {

    }
    //错误上报
    public void uploadCrashInfo(Map<String, Object> params){
        // Type 1 means POST, no loading dialog is shown, and both callbacks are empty, so the
        // server's answer is ignored.
        sendRequest(1, "Salesapi/user_crash_info", params, false, new BaseHttpResponse() {
            @Override
            public void onSuccess(ResponseBean responseBean) {

            }

            @Override
            public void onFailure(ResponseBean responseBean) {

            }
        });
    }
}
