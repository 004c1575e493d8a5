package com.baidu.duer.net.result;

/**
 * Errors found on the client side, before or instead of a server reply.
 */
public enum ErrorResult {
    TYPE_RIGHT(0, ""),
    TYPE_NET_NOT_CONNECT(-1, "网络未连接"),
    TYPE_NET_STATUS_NOT_PERMISSION(-2, "没有读取网络状态的权限"),
    TYPE_URL_INVALID(-3, "链接无效"),
    TYPE_PARAM_EMPTY(-4, "参数为空"),
    TYPE_PASE_ERROR(-5, "数据解析失败"),
    TYPE_TIMEOUT(-6, "网络请求超时"),
    TYPE_NET_ERROR(-7, "网络请求失败");

    private final int code;
    private final String msg;

    ErrorResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
