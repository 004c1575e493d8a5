/*
 * Runs a location search screen: it hides the host's title bar and shows a header with a city
 * chooser and a search box. It embeds a BaiduMapPoisListFragment that is given the same arguments
 * bundle. The nested SearchLocView owns the views and reports text changes, city-row taps and
 * cancel taps through CitySearchContract.CitySearchListener, which the fragment implements. Each
 * text change or city choice calls poisFragment.search with the current text and the selected
 * city's name. The city selector is a CitySelectorFragment that the view creates when shown and
 * removes and discards when hidden, with a flag tracking the current state.
 */
package com.baidu.duer.smartmate.location.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.location.presenter.CitySearchContract;
import com.baidu.duer.smartmate.location.bean.CityBean;

public class SearchLocFragment extends DecorBaseFragment implements CitySearchContract.CitySearchListener {

    /**
     * This is created in onContentViewCreated, and the null checks before search cover callbacks
     * that arrive earlier.
     */
    private BaiduMapPoisListFragment poisFragment;
    private SearchLocView searchView;
    /**
     * This starts from the "intent-key" argument and is replaced by onCitySelected. It stays null
     * if neither supplies a city.
     */
    private CityBean selectedCity;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search_loc, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        if (getActivityProxy().getTitleBar() != null && getActivityProxy().getTitleBar().getVisibility() == View.VISIBLE) {
            getActivityProxy().getTitleBar().setVisibility(View.GONE);
        }
        searchView = new SearchLocView(this, view);
        // StatusBarUtils adjusts the header's top margin.
        StatusBarUtils.setViewTopMargin(getMActivity(), searchView.headerLayout);

        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedCity = (CityBean) bundle.getSerializable("intent-key");
        }
        poisFragment = new BaiduMapPoisListFragment();
        // The same bundle, possibly null, goes to the list fragment so both read the same
        // arguments.
        poisFragment.setArguments(bundle);
        searchView.showFragment(getChildFragmentManager(), poisFragment);


        if (selectedCity != null) {
            searchView.setCityName(selectedCity.getCity());
        }
    }

    @Override
    public void afterTextChanged(String text) {
        // Empty text is ignored, so clearing the search box does not start a search.
        if (text.length() <= 0) {
            return;
        }
        // The literal "北京" is used when no city is selected or its name is empty. Example: with
        // selectedCity null and text "cafe", the call is search("cafe", "北京").
        String cityName = selectedCity == null || TextUtils.isEmpty(selectedCity.getCity()) ? "北京" : selectedCity.getCity();
        if (poisFragment != null) {
            poisFragment.search(text, cityName);
        }
    }

    @Override
    public void onCancelBtnClicked() {
        getMActivity().onBackPressed();
    }

    @Override
    public void onCitylBtnClicked() {
        // The view's flag decides the branch, so each tap on the city row toggles the selector.
        if (searchView.isCitySelectorShown()) {
            searchView.hideCitySelector(getChildFragmentManager());
        } else if (!searchView.isCitySelectorShown()) {
            searchView.showCitySelector(getChildFragmentManager());
        }
    }

    @Override
    public void onCitySelected(CityBean city) {
        this.selectedCity = city;
        if (poisFragment != null && selectedCity != null) {
            String searchText = searchView.getSearchText();
            poisFragment.search(searchText, selectedCity.getCity());
        }
    }

    public static class SearchLocView extends BaseViewHolder {

        public View rootView;
        private RelativeLayout headerLayout;
        private CitySearchContract.CitySearchListener listener;
        public TextView cityNameView;
        public ImageView dropDownIcon;
        public LinearLayout cityLayout;
        public AutoCompleteTextView searchInput;
        public TextView cancelButton;
        public LinearLayout frameLayout;   // 城市选择列表，Fragment
        private ArrayAdapter<String> cityAdapter;


        private boolean citySelectorShown;  // 城市选择列表是否显示
        /**
         * This is null whenever the selector is hidden, because hideCitySelector discards it.
         */
        private CitySelectorFragment cityFragment;

        public SearchLocView(final CitySearchContract.CitySearchListener listener, final View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.listener = listener;

            headerLayout = (RelativeLayout) rootView.findViewById(R.id.mappoi_search_header_layout);
            cityNameView = (TextView) rootView.findViewById(R.id.city_view);
            dropDownIcon = (ImageView) rootView.findViewById(R.id.loc_drop_down_and_pull_up);
            cityLayout = (LinearLayout) rootView.findViewById(R.id.city_layout);
            searchInput = (AutoCompleteTextView) rootView.findViewById(R.id.baidu_map_search_ac_textv);
            cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
            frameLayout = (LinearLayout) rootView.findViewById(R.id.frame_layout);
            // The adapter starts empty, and nothing here adds items to it.
            cityAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.auto_complete_search_item);
            searchInput.setAdapter(cityAdapter);
            searchInput.setThreshold(1);  // 过“1”个字符之后，才开始进行自动匹配, 默认值为2

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (SearchLocView.this.listener != null){
                        SearchLocView.this.listener.afterTextChanged(editable.toString());
                    }
                }
            });

            cityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that FastClickGuard reports as too fast are dropped, so a quick double
                    // tap cannot toggle the selector twice.
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    if (SearchLocView.this.listener != null){
                        SearchLocView.this.listener.onCitylBtnClicked();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    if (SearchLocView.this.listener != null){
                        SearchLocView.this.listener.onCancelBtnClicked();
                    }
                }
            });
        }

        public void showFragment(FragmentManager fragmentManager, Fragment fragment) {
            setFragment(fragmentManager, fragment, R.id.fragment_layout, false);
        }

        public void showCitySelector(final FragmentManager fragmentManager) {
            // A new fragment is built on each show after a hide, so its callback captures the
            // fragmentManager of that call.
            if (cityFragment == null) {
                cityFragment = new CitySelectorFragment();
                cityFragment.setCallback(new CitySelectCallback() {
                    @Override
                    public void onCityChosen(CityBean city) {
                        // The selector is hidden and the label set before the listener is told, so
                        // onCitySelected sees the closed state.
                        hideCitySelector(fragmentManager);
                        setCityName(city.getCity());
                        if (listener != null) {
                            listener.onCitySelected(city);
                        }
                    }
                });
            }
            frameLayout.setVisibility(View.VISIBLE);
            // The flag is set before the fragment is added, so isCitySelectorShown already reports
            // true during the transaction.
            citySelectorShown = true;
            dropDownIcon.setImageResource(R.drawable.loc_pull_up);
            setFragment(fragmentManager, cityFragment, R.id.frame_layout, false);
        }

        public void hideCitySelector(FragmentManager fragmentManager) {
            // The flag is cleared even when no fragment exists. commitAllowingStateLoss lets the
            // removal go ahead after the host has saved its state.
            citySelectorShown = false;
            if (cityFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(cityFragment);
                fragmentTransaction.commitAllowingStateLoss();
                cityFragment = null;
            }
            dropDownIcon.setImageResource(R.drawable.loc_drop_down);
            frameLayout.setVisibility(View.GONE);
        }

        public boolean isCitySelectorShown() {
            return citySelectorShown;
        }

        public void setCityName(String cityName) {
            cityNameView.setText(cityName);
        }

        public String getSearchText() {
            // Trimmed text is returned, so a search after a city change ignores surrounding
            // spaces.
            return searchInput.getText().toString().trim();
        }
    }
}
