/*
 * Callback through which a city picker reports the CityBean the user chose.
 */
package com.baidu.duer.smartmate.location.ui;

import com.baidu.duer.smartmate.location.bean.CityBean;

/**
 * 城市选择
 */

public interface CitySelectCallback {

    void onCityChosen(CityBean city);
}
