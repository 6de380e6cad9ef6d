/*
 * Carries one request's path, params, method and dialog flag from BaseHttpRequest to the parser,
 * and passes parsed results on to an IDataListener.
 */
package com.dalrazo.app.sales.controler;

import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.i.IDataListener;
import com.dalrazo.app.sales.i.IHttpResponse;

import java.util.Map;

/**
 * 网络响应的基类
 */
public abstract class BaseHttpResponse implements IHttpResponse {
    private String url;
    private Map<String, Object> params;
    public int requestType;
    public boolean showDialog;
    public int retryCount = 0;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * A null listener makes this a no-op; a null bean, or a bean with no parsed object, goes to
     * onFailure, so a reply whose data did not parse counts as a failure.
     */
    void notifyListener(int requestType, ResponseBean responseBean, Map<String, Object> params, IDataListener listener) {
        if (listener == null) {
            return;
        }
        if (responseBean == null || responseBean.getObject() == null) {
            listener.onFailure(requestType, responseBean);
        } else {
            listener.onSuccess(requestType, responseBean.getObject(), params);
        }
    }
}
