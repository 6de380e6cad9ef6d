/*
 * Single access point for the data managers; each getter returns that manager's shared instance.
 */
package com.dalrazo.app.sales.controler;

/**
 * 数据管理器工厂
 */
public class ManagerFactory {
    /**
     * Private, so the factory cannot be instantiated from outside.
     */
    private ManagerFactory() {
    }

    public static UserManager getUserManager() {
        return UserManager.getInstance();
    }

    public static BidManager getBidManager() {
        return BidManager.getInstance();
    }

    public static AnalyseManager getAnalyseManager() {
        return AnalyseManager.getInstance();
    }
    public static DBManager getDBManager() {
        return DBManager.getInstance();
    }
}
