/*
 * Callback pair that reports a ResponseBean on success or on failure.
 */
package com.dalrazo.app.sales.i;

import com.dalrazo.app.sales.bean.ResponseBean;

public interface IHttpResponse {
    public void onSuccess(ResponseBean bean);
    public void onFailure(ResponseBean bean);

}
