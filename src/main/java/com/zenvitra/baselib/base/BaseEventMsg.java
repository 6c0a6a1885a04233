package com.zenvitra.baselib.base;

/**
 * EventBus message: a type string the subscribers switch on, with optional data.
 */
public class BaseEventMsg<T> {

    private String type;
    private T data;

    public BaseEventMsg(String type) {
        this.type = type;
    }

    public BaseEventMsg(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
