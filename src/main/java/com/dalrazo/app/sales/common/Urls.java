/*
 * Sets the API base address and the test and debug flags once, when the class loads.
 */
package com.dalrazo.app.sales.common;

/**
 * 访问网络的链接
 */
public class Urls {
    public static String baseUrl;
    public static boolean isTestServer;
    public static boolean isDebugMode;

    static {
        // With 2 the default branch picks the HTTPS production address with both flags false; 0
        // and 1 pick the HTTP test address and differ only in isDebugMode.
        int ServerMode = 2; // 0、1 使用测试服务器，其余使用线上服务器
        switch (ServerMode) {
            case 0: // 测试服务器，调试模式
                baseUrl = "http://salesapi-test.example/";
                isTestServer = true;
                isDebugMode = true;
                break;
            case 1: // 测试服务器
                baseUrl = "http://salesapi-test.example/";
                isTestServer = true;
                isDebugMode = false;
                break;
            default: // 线上网络
                baseUrl = "https://salesapi.example/";
                isTestServer = false;
                isDebugMode = false;
                break;
        }
    }
}
