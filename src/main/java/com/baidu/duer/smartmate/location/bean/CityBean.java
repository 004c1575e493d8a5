package com.baidu.duer.smartmate.location.bean;

import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;

/**
 * A city of the map service: its numeric city code and name. Two beans are the same city when
 * their ids are equal.
 */
public class CityBean extends IndexItem {

    private int id;
    private String city;

    public CityBean() {
    }

    public CityBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String getTarget() {
        return city;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CityBean && ((CityBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
