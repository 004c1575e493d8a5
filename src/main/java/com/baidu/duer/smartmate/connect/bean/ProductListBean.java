/*
 * Holds the products of a list reply. list stays null until it is set, so callers must check it
 * before iterating.
 */
package com.baidu.duer.smartmate.connect.bean;

import java.util.List;

/**
 * The product list: data {"list":[product...]}.
 */
public class ProductListBean {
    private List<ProductBean> list;

    public List<ProductBean> getList() {
        return list;
    }

    public void setList(List<ProductBean> list) {
        this.list = list;
    }
}
