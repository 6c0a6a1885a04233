package com.zenvitra.entity;

/**
 * 积分明细. addReduce: 0, 2 or other, which colours the remark.
 */
public class ScoreEntitiy {

    private String createDate;
    private int addReduce;
    private String remark;

    public String getCreateDate() {
        return createDate;
    }

    public int getAddReduce() {
        return addReduce;
    }

    public String getRemark() {
        return remark;
    }
}
