package com.baidu.duer.smartmate.base.view;

/**
 * Desc: 头部视图样式类型
 */
public enum StypeType {

    /**
     * 不透明视图
     */
    black,
    /**
     * 普通风格
     */
    common
}
