/*
 * Shows a list of POIs and returns the tapped one to the calling activity. The list starts from
 * POIs passed in the arguments, and search() can replace it with suggestion results that arrive in
 * onGetSuggestionResult. Both paths fill the same poiList that the adapter renders, and the source
 * field tells the adapter how to format each row. Tapping a row finishes the activity with result
 * code 1 and the PoiInfo.
 */
package com.baidu.duer.smartmate.location.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.SwipeListBaseFragment;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapPoisListFragment extends SwipeListBaseFragment implements AdapterView.OnItemClickListener, OnGetSuggestionResultListener {


    /**
     * Backing list handed to the adapter, so it is changed in place and then notified rather than
     * replaced.
     */
    private ArrayList<PoiInfo> poiList = new ArrayList<>();
    private static final String logTag = "BaiduMapPoisListFrag";

    /**
     * Either "pois" for the list from the arguments or "search" for suggestion results. It selects
     * the row format in buildAdapter.
     */
    private String source;

    private SuggestionSearch mSuggestionSearch;


    @Override
    public boolean openSwipeRefresh() {
        return false;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void onViewCreated(View view) {
        setAdapter();
        setOnItemClickListener(this);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Replaces the list with the POIs passed in by the caller, shown in the "pois" format.
            ArrayList list = arguments.getParcelableArrayList(ApiConstants.poisResultKey);
            poiList.clear();
            poiList.addAll(list);
            source = "pois";
            getAdapter().notifyDataSetChanged();
        }
    }


    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        // A missing result leaves the current list unchanged.
        if (res == null || res.getAllSuggestions() == null) {
            return;
        }
        List<PoiInfo> list = new ArrayList<>();

        List<SuggestionResult.SuggestionInfo> allSuggestions = res.getAllSuggestions();
        for (SuggestionResult.SuggestionInfo info : allSuggestions) {
            // Suggestions without a key or a point are dropped. The suggestion's district is stored
            // as the POI address.
            if (info.key != null && info.pt != null) {
                PoiInfo poiInfo = new PoiInfo();

                poiInfo.city = info.city;
                poiInfo.location = info.pt;

                poiInfo.name = info.key;
                poiInfo.address = info.district;
                list.add(poiInfo);
            }
        }

        // The suggestions replace the whole list, including the POIs passed in the arguments.
        poiList.clear();

        poiList.addAll(list);


        source = "search";

        getAdapter().notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Warns on each resume while the list is empty, for example when the arguments carried no
        // POIs.
        if (poiList.isEmpty()) {
            ToastUtils.showWarningToast(getMActivity(), R.string.loc_result_not_found);
        }

    }


    @Override
    public void onDestroyView() {
        // Set to null so that a later search() call returns instead of using the destroyed search
        // object.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
            mSuggestionSearch = null;
        }
        super.onDestroyView();
    }

    @Override
    public BaseAdapter buildAdapter() {
        return new BaseListAdapter<PoiInfo>(getMActivity(), R.layout.item_map_poi, poiList) {

            @Override
            protected void convert(ListViewHolder holder, PoiInfo item, int position) {


                // Search rows show city plus district, because the suggestion's district is stored
                // in address. Rows from the arguments show the address alone.
                if ("search".equals(source)) {
                    holder.setText(R.id.poi_name_text_v, item.name);
                    holder.setText(R.id.poi_street_text_v, item.city + item.address);
                } else {
                    holder.setText(R.id.poi_name_text_v, item.name);
                    holder.setText(R.id.poi_street_text_v, item.address);
                }

            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PoiInfo info = (PoiInfo)parent.getItemAtPosition(position);
        Log.d(logTag, "name:" + info.name + " address:" + info.address + " latitude:" + info.location.latitude + " longitude:" + info.location.longitude);

        Intent intent = new Intent();
        intent.putExtra(ApiConstants.poiInfoKey, info);
        // Result code 1 is the value that BaiduMapLocationFragment.onActivityResult checks before
        // reading the PoiInfo.
        getMActivity().setResult(1, intent);
        getMActivity().finish();
    }

    /**
     * The results arrive asynchronously in onGetSuggestionResult. This does nothing after the view
     * has been destroyed.
     */
    public void search(String str, String city) {
        if (mSuggestionSearch == null) {
            return;
        }

        mSuggestionSearch
                .requestSuggestion((new SuggestionSearchOption())
                        .keyword(str)
                        .city(city));
    }
}
