/*
 * Adds no members of its own; it carries only what BaseBean provides.
 */
package com.dalrazo.app.sales.bean;

public class PushBaseBean extends BaseBean {
}
