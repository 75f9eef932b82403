package com.beldavex.majiabao.common.base;

/** An API answer: code ("0" is success), msg and data. */
public class BaseBean<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
