/*
 * Single-object counterpart of EntryListResponse, exposing status, msg and data through IResponse.
 * setTarget and setData both write the same data field.
 */
package com.baidu.duer.libcore.api;

import java.io.Serializable;

/**
 * The reply {"status":int,"msg":str,"data":T}; Gson maps it field by field.
 */
public class EntryResponse<T> implements IResponse, Serializable {

    private int status;
    private String msg;
    private T data;

    @Override
    public Status getStatus() {
        // A new Status on every call; a reply with no status field reads as code 0, success.
        return new Status(status, msg);
    }

    public void setStatus(Status status) {
        // A null Status resets to code 0 and msg null, which reads as success.
        this.status = status == null ? 0 : status.getCode();
        this.msg = status == null ? null : status.getMsg();
    }

    @Override
    public T getTarget() {
        return data;
    }

    public void setTarget(T target) {
        this.data = target;
    }

    public void setData(T data) {
        this.data = data;
    }
}
