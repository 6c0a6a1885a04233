package com.zenvitra.entity;

/**
 * 请假 (old stack). Gson body of the leave list request (pageNo, pageSize) and a row of its reply.
 */
public class Leave {

    private int pageNo;
    private int pageSize;
    private String beginTime;
    private String endTime;
    /**
     * 1 单次, 2 天, 3 周, 4 月
     */
    private int type;
    /**
     * comma list: weekdays 1-7 for type 3, days of month for type 4
     */
    private String rule;
    private String reason;
    /**
     * 1 未批准, 2 已批准
     */
    private int isApprove;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }

    public String getRule() {
        return rule;
    }

    public String getReason() {
        return reason;
    }

    public int getIsApprove() {
        return isApprove;
    }
}
