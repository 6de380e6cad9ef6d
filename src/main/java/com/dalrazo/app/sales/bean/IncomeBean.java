/*
 * A total kept as a string, plus its per-entry list of IncomeItemBean, which is null when absent.
 */
package com.dalrazo.app.sales.bean;

import java.util.List;

public class IncomeBean extends BaseBean {

    private String total;
    private List<IncomeItemBean> income_detail;

    public String getTotal() {
        return total;
    }

    public List<IncomeItemBean> getIncome_detail() {
        return income_detail;
    }
}
