/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.dalrazo.app.sales.i;

public interface IHttpRequest {
}
