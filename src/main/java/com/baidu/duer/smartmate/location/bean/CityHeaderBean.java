package com.baidu.duer.smartmate.location.bean;

import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;

import java.util.List;

/**
 * A header row of the city picker (e.g. the hot cities), filed under its own index tag.
 */
public class CityHeaderBean extends IndexItem {

    private List<CityBean> cityList;
    private String title;

    public CityHeaderBean(List<CityBean> cityList, String title, String tag) {
        this.cityList = cityList;
        this.title = title;
        setIndexTag(tag);
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityBean> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String getTarget() {
        return title;
    }

    @Override
    public boolean isNeedToPinyin() {
        return false;
    }
}
