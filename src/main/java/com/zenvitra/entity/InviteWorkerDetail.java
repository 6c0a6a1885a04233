/*
 * Holds invite statistics for workers: two int counts, two income amounts as strings, and two
 * lists (Worker entries and InviteWorkerIncomeBean entries). The income getters turn a missing
 * value into "0" and otherwise pass the stored text through StringUtils.subZeroAndDot. The setters
 * keep the raw text, and the lists are handed back as the same references that were set.
 */
package com.zenvitra.entity;

import android.text.TextUtils;

import com.zenvitra.util.StringUtils;

import java.util.List;

public class InviteWorkerDetail {

    /**
     * 推荐人数
     */
    private int recommended;

    /**
     * 累计注册
     */
    private int workerNum;

    /**
     * 我的提成
     */
    private String workerIncome;

    /**
     * 累计提成
     */
    private String workerAllIncome;

    /**
     * 列表
     */
    private List<Worker> list;

    /**
     * Holds no value until setWorkerIncomeList is called, so the getter returns null before then.
     */
    private List<InviteWorkerIncomeBean> workerIncomeList;

    public int getWorkerNum() {
        return workerNum;
    }

    public void setWorkerNum(int workerNum) {
        this.workerNum = workerNum;
    }

    public String getWorkerIncome() {
        // TextUtils.isEmpty is true for both null and "", so either reads as "0" and subZeroAndDot
        // is only reached with non-empty text.
        if (TextUtils.isEmpty(workerIncome)){
            return "0";
        }
        return StringUtils.subZeroAndDot(workerIncome);
    }

    public void setWorkerIncome(String workerIncome) {
        this.workerIncome = workerIncome;
    }

    public String getWorkerAllIncome() {
        // Same rule as getWorkerIncome: a null or "" total reads as "0" and is never passed to the
        // formatter.
        if (TextUtils.isEmpty(workerAllIncome)){
            return "0";
        }
        return StringUtils.subZeroAndDot(workerAllIncome);
    }

    public void setWorkerAllIncome(String workerAllIncome) {
        this.workerAllIncome = workerAllIncome;
    }

    /**
     * Returns the stored list itself, not a copy, and null if setList was never called.
     */
    public List<Worker> getList() {
        return list;
    }

    public void setList(List<Worker> list) {
        this.list = list;
    }

    public List<InviteWorkerIncomeBean> getWorkerIncomeList() {
        return workerIncomeList;
    }

    public void setWorkerIncomeList(List<InviteWorkerIncomeBean> workerIncomeList) {
        this.workerIncomeList = workerIncomeList;
    }

    public int getRecommended() {
        return recommended;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }
}
