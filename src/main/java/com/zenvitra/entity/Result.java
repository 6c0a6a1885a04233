package com.zenvitra.entity;

/**
 * Reply wrapper of the old stack: {code, msg, data}.
 */
public class Result<T> {

    private T data;

    public T getData() {
        return data;
    }
}
