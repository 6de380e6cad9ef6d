/*
 * Turns a Volley string reply into a ResponseBean and routes it to a BaseHttpResponse handler.
 * Code 0 goes to onSuccess, and code 40002 triggers a sign-in retry counted on the handler. A
 * negative code with the no-permission message logs the user out, and any other code goes to
 * onFailure. Network errors arrive through onErrorResponse as a bean with code 1. Most paths also
 * dismiss the shared loading dialog.
 */
package com.dalrazo.app.sales.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.controler.BaseHttpResponse;
import com.dalrazo.app.sales.controler.ManagerFactory;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.utils.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser implements Response.ErrorListener, Response.Listener<String> {
    private MyLog logger = new MyLog(this);
    private BaseHttpResponse response;

    public ResponseParser(BaseHttpResponse response) {
        super();
        this.response = response;
    }

    @Override
    public void onResponse(String str) {
        handleResponse(str);
    }

    public void handleResponse(String str) {
        logger.debug("HTTP response=" + str);
        ResponseBean resObj = parseResponse(str);
        // 成功
        if (response != null && resObj.getCode() == 0) {
            DialogUtils.dismissLoadingDialog();
            try {
                response.onSuccess(resObj);
            } catch (JsonParseException e) {
                e.printStackTrace();
                // A JsonParseException thrown by the handler's onSuccess turns the reply into
                // onFailure with the same bean.
                response.onFailure(resObj);
            }
        } else if (response != null && resObj.getCode() == 40002) {// token过期或失效
            // The counter lives on the handler: the first two 40002 replies call the user
            // manager's sign-in with this handler, and the third gives up with a network error.
            response.retryCount++;
            if (response.retryCount > 2) {
                onErrorResponse(new VolleyError("网络异常,请稍后再试！"));
            } else if (!ManagerFactory.getUserManager().signInWithWeixin(response)) {
                DialogUtils.dismissLoadingDialog();
            }
        } else if (response != null && resObj.getCode() < 0 && "无权限".equals(resObj.getMessage())) {// 无权限
            DialogUtils.dismissLoadingDialog();
            ViewTools.logout("无权限");
        } else if (response != null) {
            DialogUtils.dismissLoadingDialog();
            response.onFailure(resObj);
        } else {
            DialogUtils.dismissLoadingDialog();
            onErrorResponse(new VolleyError("网络异常"));
        }
    }

    /**
     * 请求出错
     */
    @Override
    public void onErrorResponse(VolleyError err) {
        err.printStackTrace();
        ResponseBean resObj = new ResponseBean();
        resObj.setCode(1);
        resObj.setMessage(err.getMessage() != null ? err.getMessage() : "网络异常");
        resObj.setData(null);
        if (response != null)
            response.onFailure(resObj);
        DialogUtils.dismissLoadingDialog();
    }

    /**
     * Example: {"code":0,"total":3,"data":[1,2]} gives code 0, total 3 and data "[1,2]". Without a
     * data key, the whole body becomes the data, and a null or non-JSON body becomes the data with
     * code 0.
     */
    private static ResponseBean parseResponse(String str) {
        if (str == null)
            str = "";
        ResponseBean resObj = new ResponseBean();
        // 解析code和message
        JSONObject jo = null;
        try {
            jo = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jo != null) {
            resObj.setCode(jo.optInt("code", 0));
            resObj.setTotal(jo.optInt("total", 0));
            resObj.setMessage(jo.optString("message", ""));
            Object obj = jo.opt("data");
            if (obj != null) {// 存在返回结果
                resObj.setData(obj.toString());
            } else if (str != null) {
                // 不存在data字段
                resObj.setData(str);
            } else {
                resObj.setData("");
            }
        } else if (str != null) {
            // 不是JSON格式
            resObj.setCode(0);
            resObj.setTotal(0);
            resObj.setData(str);
        } else {
            resObj.setData("");
        }
        return resObj;
    }
}
