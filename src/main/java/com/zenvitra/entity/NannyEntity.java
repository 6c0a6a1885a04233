/*
 * Describes one service order: ids, contact and address text, wanted worker age and salary bounds,
 * times, child details, and status flags. All values are held as raw values and are set and read
 * one by one through accessors. Only the three money getters (the two salary bounds and workMoney)
 * change what they return, reformatting non-empty text through StringUtils.subZeroAndDot. Every
 * other getter returns the stored value as is.
 */
package com.zenvitra.entity;

import android.text.TextUtils;

import com.zenvitra.baselib.bean.BaseEntity;
import com.zenvitra.util.StringUtils;

/**
 * Every field is a boxed type or a String, so any of them can be null when the source data left it
 * out.
 */
public class NannyEntity extends BaseEntity {
    /**
     * Being a Long, two ids must be compared with equals. The == operator compares references, and
     * that gives false for equal values outside the small cached range.
     */
    private Long orderId; //订单id
    private String orderTitle; //订单主题
    private String contactName;
    private String contactTelephone;
    private String workAddress; //工作地址
    private String workCityCode; //工作城市编码
    private String specialRequirement; //特殊要求
    /**
     * NannyWorkType uses these same 1 and 0 keys, plus -1 for no preference. Passing a null isHome
     * to NannyWorkType.getEnumType(int) throws NullPointerException when it unboxes.
     */
    private Integer isHome; //是否在家，是1  否0
    private Integer isCollection; //是否要关注，是1  否0
    /**
     * A check such as getOrderType() == 0 unboxes the Integer and throws NullPointerException when
     * the value is null. Integer.valueOf(0).equals(getOrderType()) avoids that.
     */
    private Integer orderType;  //0--公立订单  1--私立订单
    /**
     * Nothing in this class checks that the start is at most the end, or that both bounds are set
     * together.
     */
    private Integer workerAgeRangeStart; //期望年龄范围
    private Integer workerAgeRangeEnd; //期望年龄范围
    private String workerNativePlace; //籍贯
    /**
     * The salary bounds stay text, so comparing them as strings orders "10000" before "9000". A
     * numeric check has to parse them first.
     */
    private String workerSalaryStart;
    private String workerSalaryEnd;


    /**
     * Kept raw; read it through getWorkMoney, which reformats non-empty text.
     */
    private String workMoney;
    /**
     * 开始时间
     */
    private String workStartTime;

    /**
     * 结束时间
     */
    private String workEndTime;

    /**
     * 面试时间
     */
    private String workerInterviewTime;

    /**
     * Boxed like orderId, so compare with equals and expect null when it is absent.
     */
    private Long workerLevel;
    /**
     * 护理对象汇总
     */
    private String nursingObject;
    /**
     * 月嫂居住安排
     */
    private String workerLiveArrangement;
    /**
     * 月嫂历史经历
     */
    private String workerHistory;
    /**
     * 养猫养狗
     */
    private Integer isPet;

    private String orderMark;

    /**
     * 附加工作
     */
    private String attachedWork;
    /**
     * 宝宝年龄
     */
    private Integer childAge;
    /**
     * 宝宝性别
     */
    private Integer childSex;
    /**
     * 服务类型
     */
    private Integer serviceType;

    /**
     * 是否上架
     */
    private Integer isOnline;
    /**
     * 是否删除
     */
    private Integer isDelete;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 结单时间
     */
    private String finishTime;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTelephone() {
        return contactTelephone;
    }

    public void setContactTelephone(String contactTelephone) {
        this.contactTelephone = contactTelephone;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getWorkCityCode() {
        return workCityCode;
    }

    public void setWorkCityCode(String workCityCode) {
        this.workCityCode = workCityCode;
    }

    public String getSpecialRequirement() {
        return specialRequirement;
    }

    public void setSpecialRequirement(String specialRequirement) {
        this.specialRequirement = specialRequirement;
    }

    public Integer getIsHome() {
        return isHome;
    }

    public void setIsHome(Integer isHome) {
        this.isHome = isHome;
    }

    public Integer getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(Integer isCollection) {
        this.isCollection = isCollection;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getWorkerAgeRangeStart() {
        return workerAgeRangeStart;
    }

    public void setWorkerAgeRangeStart(Integer workerAgeRangeStart) {
        this.workerAgeRangeStart = workerAgeRangeStart;
    }

    public Integer getWorkerAgeRangeEnd() {
        return workerAgeRangeEnd;
    }

    public void setWorkerAgeRangeEnd(Integer workerAgeRangeEnd) {
        this.workerAgeRangeEnd = workerAgeRangeEnd;
    }

    public String getWorkerNativePlace() {
        return workerNativePlace;
    }

    public void setWorkerNativePlace(String workerNativePlace) {
        this.workerNativePlace = workerNativePlace;
    }

    /**
     * Only non-empty text is reformatted; null or "" comes back unchanged. A caller can therefore
     * get null here, whereas InviteWorkerDetail's income getters return "0" in that case.
     */
    public String getWorkerSalaryStart() {
        if (!TextUtils.isEmpty(workerSalaryStart)){
            return StringUtils.subZeroAndDot(workerSalaryStart);
        }
        return workerSalaryStart;
    }

    /**
     * Stores the text as given. Calling setWorkerSalaryStart(getWorkerSalaryStart()) replaces the
     * raw text with its formatted form.
     */
    public void setWorkerSalaryStart(String workerSalaryStart) {
        this.workerSalaryStart = workerSalaryStart;
    }

    /**
     * Uses the same rule as the start bound; each bound is formatted on its own.
     */
    public String getWorkerSalaryEnd() {
        if (!TextUtils.isEmpty(workerSalaryEnd)){
            return StringUtils.subZeroAndDot(workerSalaryEnd);
        }
        return workerSalaryEnd;
    }

    public void setWorkerSalaryEnd(String workerSalaryEnd) {
        this.workerSalaryEnd = workerSalaryEnd;
    }

    public String getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(String workStartTime) {
        this.workStartTime = workStartTime;
    }

    public String getWorkEndTime() {
        return workEndTime;
    }

    public void setWorkEndTime(String workEndTime) {
        this.workEndTime = workEndTime;
    }

    public String getWorkerInterviewTime() {
        return workerInterviewTime;
    }

    public void setWorkerInterviewTime(String workerInterviewTime) {
        this.workerInterviewTime = workerInterviewTime;
    }

    public Long getWorkerLevel() {
        return workerLevel;
    }

    public void setWorkerLevel(Long workerLevel) {
        this.workerLevel = workerLevel;
    }

    public String getNursingObject() {
        return nursingObject;
    }

    public void setNursingObject(String nursingObject) {
        this.nursingObject = nursingObject;
    }

    public String getWorkerLiveArrangement() {
        return workerLiveArrangement;
    }

    public void setWorkerLiveArrangement(String workerLiveArrangement) {
        this.workerLiveArrangement = workerLiveArrangement;
    }

    public String getWorkerHistory() {
        return workerHistory;
    }

    public void setWorkerHistory(String workerHistory) {
        this.workerHistory = workerHistory;
    }

    public Integer getIsPet() {
        return isPet;
    }

    public void setIsPet(Integer isPet) {
        this.isPet = isPet;
    }

    public String getAttachedWork() {
        return attachedWork;
    }

    public void setAttachedWork(String attachedWork) {
        this.attachedWork = attachedWork;
    }

    public String getOrderMark() {
        return orderMark;
    }

    public void setOrderMark(String orderMark) {
        this.orderMark = orderMark;
    }

    public Integer getChildAge() {
        return childAge;
    }

    public void setChildAge(Integer childAge) {
        this.childAge = childAge;
    }

    public Integer getChildSex() {
        return childSex;
    }

    public void setChildSex(Integer childSex) {
        this.childSex = childSex;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Integer isOnline) {
        this.isOnline = isOnline;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Follows the salary getters: non-empty text goes through subZeroAndDot, while null or "" is
     * returned as stored.
     */
    public String getWorkMoney() {
        if (!TextUtils.isEmpty(workMoney)){
            return StringUtils.subZeroAndDot(workMoney);
        }
        return workMoney;
    }

    public void setWorkMoney(String workMoney) {
        this.workMoney = workMoney;
    }
}
