/*
 * Read-only pay row whose money fields stay decimal strings as sent. Any sum has to parse them
 * first, for example through BigDecimal as BigdUtils does.
 */
package com.zenvitra.entity;

/**
 * 推荐工人报酬 row: the worker's pay and this store's commission.
 */
public class InviteWorkerIncomeBean {

    private String workerName;
    private String amount;
    private String commission;
    private String createTime;

    public String getWorkerName() {
        return workerName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCommission() {
        return commission;
    }

    public String getCreateTime() {
        return createTime;
    }
}
