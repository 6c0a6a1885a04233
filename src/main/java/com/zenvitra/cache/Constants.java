/*
 * Shared string keys and one request code used across the cache package. They name the keys for
 * SharedPreferences and the ACache disk cache, EventBus message names and a permission request
 * code. Reads and writes must use the same constant, or a value is stored under one key and looked
 * up under another.
 */
package com.zenvitra.cache;

public class Constants {
    public static final String SP_KEY_CONSIGNEE = "consignee";
    public static final String SP_KEY_CONSIGNEE_NUMBER = "consignee_number";
    public static final String SP_KEY_CONSIGNEE_ADDRESS = "consignee_address";
    public static final String SP_KEY_ISNODISTURBING = "isNoDisturbing";
    public static final String SP_KEY_ISNODISTURBING_COUNT = "isNoDisturbing_count";
    public static final String SP_KEY_REMINDNANNY = "isRemindnanny";
    //抢单push类型
    public static final String SP_KEY_GRAB_PUSH_TYPE = "grab_push_type";
    public static final String UMENG_ALIAS_TYPE_USERNAME = "userName";
    public static final String SP_KEY_VERSIONCODE = "ingoreVersionCode";
    /**
     * This binary literal equals 101. MapManager passes it as the requestCode to
     * requestPermissions, so any permission-result handler must compare against this same
     * constant.
     */
    public static final int PERMISSION_REQUEST_GPS = 0b01100101;
    public static final String EVENTMSG_UPDATE_ORDER_SUCCESS = "eventmsg_update_order_success";//更新订单成功
    /**
     * GlobalData uses this key and the next two both for its in-memory map and for ACache. Callers
     * pass them as whichKey.
     */
    public static final String ACache_ORDERTYPELIST = "orderTypeList_new";//订单服务类型ACache
    public static final String ACache_PAYMENTTYPE = "paymentType_new";//支付方式ACache
    public static final String ACache_CITYCODELIST = "cityCodeList_new";//城市列表加编码ACache
    public static final String SP_KEY_USERNAME = "username";//用户名
    /**
     * MapManager posts this name with the AMapLocation as payload after each successful fix.
     */
    public static final String EVENTMSG_GET_LOCATION = "eventmsg_get_location";
    public static final String EVENTMSG_REJECT_ORDER_SUCCESS = "eventmsg_reject_order_success";//拒单成功
    public static final String LOCAL_NOTIFICATION_EXTRA = "local_notification_extra";
    public static final String EVENTMSG_UPDATE_FLAG = "eventmsg_update_flag";

    public static final String TAG_ORDER_FLOAT = "jm_order_float";
    public static final String TAG_GRAB_FLOAT = "jm_grab_float";
}
