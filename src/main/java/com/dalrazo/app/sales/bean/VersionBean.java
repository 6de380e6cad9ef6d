/*
 * Version check result: UserManager.checkVersion shows the update dialog whenever update is
 * non-zero, passing this bean and its url.
 */
package com.dalrazo.app.sales.bean;

public class VersionBean extends BaseBean {

    private int update;
    private String versionName;
    private String describe;
    private String url;

    public int getUpdate() {
        return update;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getUrl() {
        return url;
    }
}
