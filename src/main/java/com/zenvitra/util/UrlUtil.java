package com.zenvitra.util;

import com.zenvitra.net.ServiceManager;

import okhttp3.HttpUrl;

/**
 * 接口地址工具类
 */
public class UrlUtil {
    /**
     * 登陆接口
     */
    public static String Login() {
        // Login is the only endpoint built on getBasic(); every other endpoint uses getHost().
        return getBasic() + "/alliance/business/login";
    }

    public static String Logout() {
        return getHost() + "/logout";
    }

    /**
     * 新订单列表
     */

    public static String NewOrderList() {
        return getHost() + "/worker/task/list";
    }

    /**
     * 签到/点到
     */
    public static String updateTask() {
        return getHost() + "/worker/task/updateTask";
    }

    /**
     * 上传文件
     */
    public static String uploadFile() {
        return getHost() + "/upload/file";
    }

    /**
     * 签到
     */
    public static String qiandao() {

        // Returns the same path as updateTask().
        return getHost() + "/worker/task/updateTask";

    }

    /**
     * 钱包
     */

    public static String wallet() {

        return getHost() + "/worker/wallet/main";

    }

    /**
     * 请假列表
     */

    public static String qingjiaList() {

        return getHost() + "/worker/leave/list";

    }


    /**
     * 请假提交
     */

    public static String qingjiasubmit() {

        return getHost() + "/worker/leave/doLeave";

    }

    /**
     * 调用手机通讯录
     */
    public static String phoneboook() {

        return getHost() + "/worker/phonebook/upload";


    }

    /**
     * 调用通话记录
     */
    public static String phonelog() {


        return getHost() + "/worker/call/log/upload";

    }

    /**
     * 下单
     */
    public static String xiadan() {

        return getHost() + "/alliance/business/order/placeOrder";


    }

    /**
     * 区域经理订单列表
     */
    public static String orderlist() {


        return getHost() + "/alliance/business/order/list";

    }

    /**
     * 员工列表
     */
    public static String workerlist() {

        return getHost() + "/alliance/business/worker/list";

    }

    /**
     * 增加员工
     */
    public static String workersave() {

        return getHost() + "/alliance/business/worker/save";

    }
    
    /**
     * 编辑员工
     */

    public static String workerupdate() {

        return getHost() + "/alliance/business/worker/update";
    }

    /**
     * 删除员工
     */
    public static String workerdelete() {

        return getHost() + "/alliance/business/worker/delete";
    }


    public static String getBasic() {
    	// Host strings carry no trailing slash, and each path supplies the leading one. Both hosts
    	// follow the server chosen in "server_config", as ServiceManager's requests do.
    	return ServiceManager.chooseServer(HttpUrl.get("https://sso.homeservice.example")).toString().replaceAll("/$", "");
    }
    public static String getBasic2() {
        return "http://www.homeservice.example";
    }

    /**
     * 主域名接口地址
     * 
     */
    public static String getHost() {

		return ServiceManager.chooseServer(HttpUrl.get("https://api.homeservice.example")).toString().replaceAll("/$", "");
    }

    /**
     * 图片地址
     */
    public static String getosss_url() {
        // Unlike the other hosts, this ends in '/', so relative file paths are appended directly.
        return "https://files.homeservice.example/";
    }
}
