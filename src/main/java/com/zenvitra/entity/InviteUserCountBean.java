/*
 * Carries invite totals: two amounts kept as strings and two int counts. Each amount read passes
 * the stored text through StringUtils.subZeroAndDot, while the setter keeps the raw text. So the
 * stored value is never rewritten by a read.
 */
package com.zenvitra.entity;

import com.zenvitra.util.StringUtils;

public class InviteUserCountBean {
    /**
     * 豁免手续费
     */
    private String ommission;
    /**
     * 累计消费
     */
    private String consumption;
    /**
     * 推荐人数
     */
    private int recommended;
    /**
     * 累计注册
     */
    private int register;

    /**
     * No empty check is made here, so a null or "" value goes straight to
     * StringUtils.subZeroAndDot. How that method handles such input decides what callers get back.
     */
    public String getOmmission() {
        return StringUtils.subZeroAndDot(ommission);
    }

    public void setOmmission(String ommission) {
        this.ommission = ommission;
    }

    public String getConsumption() {
        return StringUtils.subZeroAndDot(consumption);
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public int getRecommended() {
        return recommended;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }
}
