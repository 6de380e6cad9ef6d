/*
 * Declares a public JsonUtils class that has no fields or methods.
 */
package com.dalrazo.app.sales.utils;

public class JsonUtils {

}
