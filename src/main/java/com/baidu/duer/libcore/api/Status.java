package com.baidu.duer.libcore.api;

import java.io.Serializable;

/**
 * The status of a reply: code 0 is success, 2 is an expired BDUSS.
 */
public class Status implements Serializable {

    private int code;
    private String msg;

    public Status() {
    }

    public Status(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
