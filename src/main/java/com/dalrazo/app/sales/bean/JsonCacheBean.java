/*
 * A cached response row in an xUtils table: id is the primary key and cacheData holds the stored
 * JSON text. UserManager.clearCache deletes rows whose id is a request path such as
 * Salesapi/share_carousel.
 */
package com.dalrazo.app.sales.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "com_dalrazo_app_sales_bean_JsonCacheBean")
public class JsonCacheBean extends BaseBean {

    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "cacheData")
    private String cacheData;

    public void setId(String id) {
        this.id = id;
    }

    public String getCacheData() {
        return cacheData;
    }

    public void setCacheData(String cacheData) {
        this.cacheData = cacheData;
    }
}
