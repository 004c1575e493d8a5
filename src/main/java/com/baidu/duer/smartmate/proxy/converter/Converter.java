package com.baidu.duer.smartmate.proxy.converter;

/**
 * 类功能描述: 基于 Convert 接口的方式，可以把 proxy-sdk 内部的各种转化方式提取
 */
public interface Converter {
}
