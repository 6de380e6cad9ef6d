/*
 * Maps Android permission strings to short Chinese descriptions of what each one allows, filled
 * once in a static block.
 */
package com.dalrazo.app.sales.common;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请的权限
 */
public class Permissions {
    /**
     * Keys are the Manifest.permission constants such as android.permission.CAMERA, so lookups
     * need the full string; a permission not listed here returns null.
     */
    public static final Map<String, String> permissionDescriptions = new HashMap<>();

    static {
        // Paired permissions (storage read and write, fine and coarse location, contacts,
        // calendar, accounts) share one text, so describing a list of them can repeat a line
        // unless duplicates are removed.
        permissionDescriptions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "读取/写入外置存储器");
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读取/写入外置存储器");
        permissionDescriptions.put(Manifest.permission.CAMERA, "调取摄像头");
        permissionDescriptions.put(Manifest.permission.SEND_SMS, "发送短信");
        permissionDescriptions.put(Manifest.permission.BODY_SENSORS, "使用传感器");
        permissionDescriptions.put(Manifest.permission.READ_PHONE_STATE, "读取本机识别码");
        permissionDescriptions.put(Manifest.permission.CALL_PHONE, "拨打电话");
        permissionDescriptions.put(Manifest.permission.RECORD_AUDIO, "使用录音");
        permissionDescriptions.put(Manifest.permission.ACCESS_FINE_LOCATION, "读取位置信息");
        permissionDescriptions.put(Manifest.permission.ACCESS_COARSE_LOCATION, "读取位置信息");
        permissionDescriptions.put(Manifest.permission.READ_CONTACTS, "读取/写入联系人");
        permissionDescriptions.put(Manifest.permission.WRITE_CONTACTS, "读取/写入联系人");
        permissionDescriptions.put(Manifest.permission.READ_CALENDAR, "读取/写入日历");
        permissionDescriptions.put(Manifest.permission.WRITE_CALENDAR, "读取/写入日历");
        permissionDescriptions.put(Manifest.permission.GET_ACCOUNTS, "查找/使用设备账户");
        permissionDescriptions.put(Manifest.permission.MANAGE_ACCOUNTS, "查找/使用设备账户");
    }
}
