/*
 * Adds nothing to StrItemBean; it is a distinct type with the same id and name.
 */
package com.dalrazo.app.sales.bean;

public class HotelBean extends StrItemBean {
}
