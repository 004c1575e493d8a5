package com.baidu.duer.smartmate.connect.bean;

/**
 * 产品类型
 */

public enum  ProductType {
    // 音箱
    speaker,
    //电视
    tv
}
