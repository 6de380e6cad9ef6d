/*
 * Callback that receives either success data with its extras, or a failure response.
 */
package com.dalrazo.app.sales.i;

import com.dalrazo.app.sales.bean.ResponseBean;

import java.util.Map;

public interface IDataListener {

    public void onSuccess(int type, Object data, Map<String, Object> extras);

    public void onFailure(int type, ResponseBean responseBean);

}
