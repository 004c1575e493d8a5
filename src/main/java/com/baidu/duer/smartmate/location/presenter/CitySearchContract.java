/*
 * Holder for the listener through which the city search screen reports a chosen city, its two
 * buttons and typed search text.
 */
package com.baidu.duer.smartmate.location.presenter;

import com.baidu.duer.smartmate.location.bean.CityBean;

public class CitySearchContract {
    public interface CitySearchListener {

        public void onCitySelected(CityBean bean);

        public void onCitylBtnClicked();

        public void onCancelBtnClicked();

        public void afterTextChanged(String key);
    }

}
