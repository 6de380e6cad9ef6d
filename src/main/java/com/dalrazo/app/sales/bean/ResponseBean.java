/*
 * Envelope of a server reply: an int code, a message, the payload as raw JSON text in data, a
 * total, and an object slot that callers fill with the parsed payload. Unlike the other beans it
 * does not extend BaseBean, so it is not Serializable.
 */
package com.dalrazo.app.sales.bean;

public class ResponseBean {

    private int code;
    private String message;
    private String data;
    /**
     * total has a setter but no getter; it only shows up in toString.
     */
    private int total;
    private Object object;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "ResponseBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                ", total=" + total +
                ", object=" + object +
                '}';
    }
}
