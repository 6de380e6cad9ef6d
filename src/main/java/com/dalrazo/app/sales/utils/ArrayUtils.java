package com.dalrazo.app.sales.utils;

/**
 * Array 相关工具类
 */

public class ArrayUtils {
}
