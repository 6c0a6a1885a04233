package com.zenvitra.baselib.bean;

/**
 * Every server reply: {"code":…, "msg":…, "data":…}. code 200 is success (Constant.CODE_SUCCESS).
 */
public class ResponseBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
