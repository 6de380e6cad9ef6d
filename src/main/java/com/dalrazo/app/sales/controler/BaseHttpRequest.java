/*
 * Base for the request managers. sendRequest stamps a BaseHttpResponse with method, path, params
 * and dialog flag, then dispatchRequest checks connectivity, adds the token and hands the call to
 * VolleyNetTool with a parser built from that response. uploadFile sends files through
 * HttpFileUploader and feeds the raw result into the same parser path, and signInWithWeixin gets a
 * new token before dispatching a held request again.
 */
package com.dalrazo.app.sales.controler;

import com.google.gson.Gson;
import com.dalrazo.app.sales.MyApplication;
import com.dalrazo.app.sales.bean.ResponseBean;
import com.dalrazo.app.sales.bean.TokenBean;
import com.dalrazo.app.sales.bean.UserSignBean;
import com.dalrazo.app.sales.bean.WeiXinBean;
import com.dalrazo.app.sales.common.AppConfig;
import com.dalrazo.app.sales.common.Urls;
import com.dalrazo.app.sales.http.HttpFileUploader;
import com.dalrazo.app.sales.http.LoadingListener;
import com.dalrazo.app.sales.http.ResponseParser;
import com.dalrazo.app.sales.http.ResponseParserFactory;
import com.dalrazo.app.sales.http.VolleyNetTool;
import com.dalrazo.app.sales.i.IHttpRequest;
import com.dalrazo.app.sales.ui.viewutils.DialogUtils;
import com.dalrazo.app.sales.ui.viewutils.ToastTools;
import com.dalrazo.app.sales.ui.viewutils.ViewTools;
import com.dalrazo.app.sales.utils.MyLog;
import com.dalrazo.app.sales.utils.SharePrefUtils;
import com.dalrazo.app.sales.utils.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * 网络请求的基类
 */
public class BaseHttpRequest implements IHttpRequest {
    protected MyLog logger = new MyLog(this);
    /**
     * Null until initHeaders runs; sendRequest builds it first, and the same map then goes out
     * with every request from this instance.
     */
    protected Map<String, String> headers = null;
    protected Gson gson = MyApplication.getGson();

    /**
     * Built only once; a null version name from AppConfig is stored as is, since HashMap accepts
     * null values.
     */
    public void initHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("x-client-osver", AppConfig.getOsVersion());
            headers.put("x-client-devid", AppConfig.getDeviceSerial());
            headers.put("x-client-device", AppConfig.getDeviceModel());
            headers.put("x-client-appver", AppConfig.getAppVersionName());
        }
    }

    /**
     * 每一次发送请求之后调用
     */
    public void onRequestFinished() {
    }

    /**
     * Writes method, path, params and dialog flag into the response object, because
     * dispatchRequest, the parser and a later resend after sign-in read them from there.
     */
    public void sendRequest(final int requestType, final String url, Map<String, Object> params, final boolean showDialog, BaseHttpResponse response) {

        initHeaders();
        Assert.assertNotNull(headers);
        Assert.assertNotNull(response);
        response.requestType = requestType;
        response.showDialog = showDialog;
        response.setUrl(url);
        response.setParams(params);

        dispatchRequest(response);
        // Runs once dispatch returns, also when no network was found and nothing was sent.
        onRequestFinished();
    }

    private void dispatchRequest(BaseHttpResponse response) {
        // Offline, only a confirm dialog appears and neither response callback runs.
        if (Utility.isNetworkAvailable()) {
            if (response.showDialog) {
                DialogUtils.showLoadingDialog(null);
            }
            attachToken(response);
            ResponseParser responseParser = ResponseParserFactory.getInstance().createParser(response);
            // Type 0 means GET; any other value, such as the 1 used for sign-in, means POST. The
            // parser serves as both success and error listener.
            if (response.requestType == 0) {
                VolleyNetTool.get(response.getUrl(), response.getParams(), headers, responseParser, responseParser);
            } else {
                VolleyNetTool.post(response.getUrl(), response.getParams(), headers, responseParser, responseParser);
            }
        } else {
            DialogUtils.showConfirmNoCancelDialog("请检查网络连接！");
        }
    }

    public void uploadFile(final String url, Map<String, Object> params, Map<String, File> files, boolean showDialog, BaseHttpResponse response) {

        // Prefixes Urls.baseUrl itself, while sendRequest passes the relative path on; no token or
        // headers are added, and the response's url and params stay unset.
        HttpFileUploader httpFileUploader = new HttpFileUploader(Urls.baseUrl + url,
                params, files, new LoadingListener() {
            @Override
            public void onStart() {
                if (showDialog) {
                    DialogUtils.showLoadingDialog("正在上传...");
                }
            }

            @Override
            public void onProgress(long progress, long max) {

            }

            @Override
            public void onFailure(String error) {
                // Failure shows only a toast; the response's own callbacks are not called.
                DialogUtils.dismissLoadingDialog();
                ToastTools.show("上传失败！");
            }

            @Override
            public void onSuccess(String result) {
                DialogUtils.dismissLoadingDialog();
                ResponseParser responseParser = ResponseParserFactory.getInstance().createParser(response);
                responseParser.handleResponse(result);
            }
        });
        httpFileUploader.upload();
    }

    private void attachToken(BaseHttpResponse response) {
        // Creates and stores an empty map when the request has none. It prefers the token cached
        // on the application, else loads one from UserManager and caches it; with neither, the
        // request goes out without a token.
        Map<String, Object> params = response.getParams();
        if (params == null) {
            params = new HashMap<>();
            response.setParams(params);
        }
        if (MyApplication.getInstance().getToken() != null) {
            params.put("token", MyApplication.getInstance().getToken().token);
        } else {
            TokenBean tokenBean = ManagerFactory.getUserManager().getTokenBean();
            if (tokenBean != null) {
                MyApplication.getInstance().setToken(tokenBean);
                params.put("token", MyApplication.getInstance().getToken().token);
            }
        }
    }

    protected Map<String, Object> getSignParams(WeiXinBean weiXinBean) {
        UserSignBean bean = new UserSignBean(weiXinBean.getOpenid(), weiXinBean.getUnionid());
        Map<String, Object> params = new HashMap<>();
        params.put("appid", bean.getAppid());
        params.put("deviceid", bean.getDeviceid());
        params.put("openid", bean.getOpenid());
        params.put("time", bean.getTime());
        // The unionid is sent encoded by Utility, not raw, next to a sign built from the same
        // bean.
        params.put("unionid", Utility.encodeUnionid(bean));
        params.put("sign", Utility.createSign(bean));
        return params;
    }

    /**
     * Returns true when a sign-in request was sent, false when no Weixin data exists and the user
     * is logged out instead.
     */
    public boolean signInWithWeixin(final BaseHttpResponse response) {
        boolean sign = false;
        WeiXinBean weiXinBean = MyApplication.getInstance().getWeiXinBean();
        if (weiXinBean == null) {
            ViewTools.logout("登录过期，请重新登录");
        } else {
            logger.debug("Openid=" + weiXinBean.getOpenid() + " Unionid=" + weiXinBean.getUnionid());
            sendRequest(1, "User/signin", getSignParams(weiXinBean), false, new BaseHttpResponse() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    TokenBean tokenBean = gson.fromJson(responseBean.getData(), TokenBean.class);
                    // Gson can return null for empty data, so both code 0 and the parsed bean are
                    // checked. On success the token is cached in memory and under token_bean, then
                    // the held request is dispatched again, and attachToken overwrites its old
                    // token.
                    if (responseBean.getCode() == 0 && tokenBean != null) {
                        responseBean.setObject(tokenBean);
                        MyApplication.getInstance().setToken(tokenBean);
                        SharePrefUtils.putString("token_bean", MyApplication.getGson().toJson(tokenBean));
                        dispatchRequest(response);
                    } else {
                        ToastTools.show(responseBean.getMessage());
                    }
                    logger.debug("token:" + tokenBean);
                }

                @Override
                public void onFailure(ResponseBean responseBean) {
                    // A non-zero failure code logs the user out; with code 0 nothing happens and
                    // the held request is not resent.
                    if (responseBean.getCode() != 0) {
                        ViewTools.logout(responseBean.getMessage() + "\n请联系管理员解决");
                    }
                }
            });
            sign = true;
        }
        return sign;
    }

}
