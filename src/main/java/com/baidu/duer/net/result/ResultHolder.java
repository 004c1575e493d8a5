package com.baidu.duer.net.result;

/**
 * The result of a synchronous request: the raw string, then the parsed object.
 */
public class ResultHolder<T> {

    private T data;
    private boolean success;

    public T getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(Object data) {
        this.data = (T) data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
