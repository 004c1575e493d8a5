package com.baidu.duer.net.config;

/**
 * How a POST sends its params: form fields, or one string body.
 */
public enum ParamType {
    form, string
}
