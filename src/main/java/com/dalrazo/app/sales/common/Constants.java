/*
 * Maps numeric order status codes to Chinese display labels, built once when the class loads.
 */
package com.dalrazo.app.sales.common;

import java.util.HashMap;

/**
 * 常量字段（未分类）
 */
public class Constants {
    public static final HashMap<Integer, String> statusLabels;

    static {
        statusLabels = new HashMap<>();
        // Codes 1 to 8 move the deal forward; 0 and negative codes are cancel or reject outcomes,
        // and an unlisted code gets null from get.
        statusLabels.put(1, "待入选");
        statusLabels.put(2, "待沟通");
        statusLabels.put(3, "等待初次上传合同");
        statusLabels.put(4, "合同审核中");
        statusLabels.put(5, "合同已核实");
        statusLabels.put(6, "已成交");
        statusLabels.put(7, "待返佣");
        statusLabels.put(8, "已返佣");
        statusLabels.put(0, "客户取消");
        statusLabels.put(-1, "接单被婉拒");
        statusLabels.put(-2, "订单已取消");
        statusLabels.put(-3, "拒绝确认");
        statusLabels.put(-4, "合同审核未通过");
    }
}
