/*
 * Holds the status, msg and data list of a list reply and exposes them through IResponse.
 * getStatus builds a new Status on each call, so changing the returned object leaves the reply
 * unchanged.
 */
package com.baidu.duer.libcore.api;

import java.io.Serializable;
import java.util.List;

/**
 * The reply {"status":int,"msg":str,"data":[T...]}.
 */
public class EntryListResponse<T> implements IResponse, Serializable {

    private int status;
    private String msg;
    private List<T> data;

    @Override
    public Status getStatus() {
        return new Status(status, msg);
    }

    public void setStatus(Status status) {
        // A null Status sets code 0 and msg null, which reads as success.
        this.status = status == null ? 0 : status.getCode();
        this.msg = status == null ? null : status.getMsg();
    }

    @Override
    public List<T> getTarget() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
