/*
 * Shows a city list with an A–Z index bar, headed by the located city and a row of hot cities.
 * onContentViewCreated builds the adapters, the headers, the index decoration and the index bar
 * around the empty cities list. It then starts CityLoadTask, which parses the bundled city JSON
 * off the main thread. applyCities sorts the cities, feeds them to the adapter and the index data,
 * and fills the hot-city header by id. Taps on a list row or a hot city go to the
 * CitySelectCallback set by setCallback.
 */
package com.baidu.duer.smartmate.location.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.location.bean.CityBean;
import com.baidu.duer.smartmate.location.bean.CityHeaderBean;
import com.baidu.duer.smartmate.location.adapter.CityAdapter;
import com.baidu.duer.smartmate.location.adapter.CityItemListener;
import com.baidu.duer.smartmate.location.adapter.HeaderAdapterWrapper;
import com.baidu.duer.smartmate.location.adapter.RecyclerViewHolder;
import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;
import com.baidu.duer.smartmate.view.IndexBar.decoration.IndexBarDecoration;
import com.baidu.duer.smartmate.view.IndexBar.widget.IndexBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CitySelectorFragment extends DecorBaseFragment {

    private RecyclerView recyclerView;
    private CityAdapter cityAdapter;
    private HeaderAdapterWrapper headerAdapter;
    private LinearLayoutManager layoutManager;
    private IndexBarDecoration indexDecoration;
    private TextView hintView;
    private IndexBar indexBar;
    private CitySelectCallback callback;

    /**
     * Index entries in display order: the hot-city header, followed by the sorted cities once they
     * are loaded.
     */
    private List<IndexItem> indexSourceData = null;                 //索引数据源
    private List<CityHeaderBean> headerList = null;                 //HeaderView的数据源
    /**
     * Shared with cityAdapter. applyCities refills it in place.
     */
    private List<CityBean> cities = new ArrayList<>();      //城市选择数据

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.layout_city_selector, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {

        recyclerView = (RecyclerView)contentView.findViewById(R.id.recyclerView);

        //初始化recyclerView
        layoutManager = new LinearLayoutManager(getMActivity());
        recyclerView.setLayoutManager(layoutManager);



        //构造HeaderView数据源（热门城市）
        indexSourceData = new ArrayList<>();
        headerList = new ArrayList<>();
        // "★" is the index label for the hot-city header. Its city list starts empty until the hot
        // cities are matched.
        headerList.add(new CityHeaderBean(new ArrayList<CityBean>(), "热门城市", "★"));
        indexSourceData.addAll(headerList);


        //构造城市选择adapter
        cityAdapter = new CityAdapter<CityBean>(getMActivity(), R.layout.item_select_city, cities) {
            @Override
            public void convert(RecyclerViewHolder viewHolder, CityBean item) {
                viewHolder.setText(R.id.tvCity, item.getCity());
            }
        };

        //使用HeaderAdapterWrapper包装CityAdapter
        headerAdapter = new HeaderAdapterWrapper(cityAdapter) {
            @Override
            protected void convert(RecyclerViewHolder viewHolder, int position, final int viewType, Object item) {
                switch (viewType) {
                    case R.layout.item_city_header_top:
                        viewHolder.setText(R.id.tvCurrent, ((CityBean)item).getCity());
                        break;
                    case R.layout.item_city_header:
                        final CityHeaderBean headerBean = (CityHeaderBean)item;
                        RecyclerView cityRv = viewHolder.getView(R.id.rvCity);
                        // An empty hot-city list leaves the nested RecyclerView without an
                        // adapter, so nothing is drawn until applyCities fills it.
                        if (headerBean.getCityList() == null || headerBean.getCityList().isEmpty()) {
                        } else {
                            // The nested adapter is rebuilt on each bind, so it always reflects
                            // the current hot-city list.
                            CityAdapter cityAdapter = new CityAdapter<CityBean>(getMActivity(), R.layout.item_city_header_item, headerBean.getCityList()) {
                                @Override
                                public void convert(RecyclerViewHolder viewHolder, final CityBean city) {
                                    viewHolder.setText(R.id.tvName, city.getCity());
                                    viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(callback != null) {
                                                callback.onCityChosen(city);
                                            }
                                        }
                                    });
                                }
                            };
                            cityRv.setAdapter(cityAdapter);
                            cityAdapter.notifyDataSetChanged();
                        }
                        cityRv.setLayoutManager(new LinearLayoutManager(getMActivity()));
                        break;
                }

            }
        };
        //预先添加HeaderView的数据显示（定位城市一项）
        CityBean currentCityBean = new CityBean();

        // The located city comes from the activity intent extras under "intent-key". If the key is
        // absent, the cast value is null and the top header is skipped.
        if (getMActivity().getIntent() != null) {
            Bundle bundle = getMActivity().getIntent().getExtras();
            if (bundle != null) {
                currentCityBean = (CityBean)bundle.getSerializable("intent-key");
            }
        }
        if(currentCityBean != null) {
            headerAdapter.addHeader(R.layout.item_city_header_top, currentCityBean);
        }

        //添加Header数据（热门城市）
        headerAdapter.addHeader(R.layout.item_city_header, headerList.get(0));
        recyclerView.setAdapter(headerAdapter);

        //初始化IndexBarDecoration
        indexDecoration = new IndexBarDecoration(getMActivity(), indexSourceData)
                .setItemHeight((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics()))//设置Header高度
                .setBackgroundColor(0xffefefef)
                .setIndexTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources()
                        .getDisplayMetrics()))
                .setHintTextSize((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources()
                        .getDisplayMetrics()))
                .setIndexTextColor(getMActivity().getResources().getColor(R.color._999999))
                .setHeaderCount(headerAdapter.getItemCount() - headerList.size());

        recyclerView.addItemDecoration(indexDecoration);

        //实现城市选择Item点击事件
        cityAdapter.setItemListener(new CityItemListener() {
            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object data, int position) {
                return onItemLongClick(parent, view, (CityBean)data, position);
            }

            @Override
            public void onItemClick(ViewGroup parent, View view, Object data, int position) {
                onItemClick(parent, view, (CityBean)data, position);
            }


            public void onItemClick(ViewGroup parent, View view, CityBean t, int position) {
                if(callback != null) {
                    callback.onCityChosen(t);
                }
            }

            public boolean onItemLongClick(ViewGroup parent, View view, CityBean t, int position) {
                return false;
            }
        });


        //右则索引bar初始化（A-Z）
        hintView = (TextView)contentView.findViewById(R.id.sideBarHint); // 右侧「A-Z」快速索引提示字母
        indexBar = (IndexBar)contentView.findViewById(R.id.indexBar);   // 右侧「A-Z」快速索引Bar
        // Tapping the bar scrolls through layoutManager and shows the letter in hintView. Its
        // header offset is computed the same way as the decoration's.
        indexBar.setmPressedShowTextView(hintView)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(layoutManager)//设置RecyclerView的LayoutManager
                .setHeaderViewCount(headerAdapter.getItemCount() - headerList.size());


        // Started last, because applyCities uses indexBar, indexDecoration and headerAdapter,
        // which must already exist.
        CityLoadTask task = new CityLoadTask();
        task.execute(new String[0]);

    }

    /**
     * With no callback set, taps on cities and hot cities do nothing.
     */
    public void setCallback(CitySelectCallback callback) {
        this.callback = callback;
    }

    /**
     * doInBackground parses the file off the main thread, and onPostExecute applies the result on
     * it.
     */
    private class CityLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCities((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyCities((List<CityBean>)o);
        }

        protected List<CityBean> loadCities(String... params) {
            List<CityBean> cities = null;
            InputStream inputStream = null;

            try {
                inputStream = getResources().openRawResource(R.raw.city);

                // The whole resource is read in one call, using available() as its length.
                int len = inputStream.available();
                byte[] buffer = new byte[len];
                inputStream.read(buffer);
                // Decoded with the platform default charset.
                String res = new String(buffer);
                if (TextUtils.isEmpty(res)) {
                    return null;
                }
                Type type = new TypeToken<List<CityBean>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(res, type);
            } catch (Exception e) {
                ConsoleLog.logThrowable(CityLoadTask.class, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        ConsoleLog.logThrowable(CityLoadTask.class, e);
                    }
                }
            }
            // Reached only after an exception, and returns null, so applyCities leaves the screen
            // unchanged.
            return cities;
        }

        protected void applyCities(List<CityBean> cityBeans) {
            if(cityBeans != null) {
                cities.clear();
                cities.addAll(cityBeans);
                // Sorting comes first so that the adapter, the index bar and the decoration all
                // see the same order.
                indexBar.getDataHelper().sortSourceDatas(cities);//先排序
                cityAdapter.setData(cities);
                headerAdapter.notifyDataSetChanged();

                // Appended after the hot-city header that is already in the index data.
                indexSourceData.addAll(cities);

                //更新索引数据源
                indexBar.setmSourceDatas(indexSourceData).invalidate();
                indexDecoration.setData(indexSourceData);

                CityHeaderBean cityHeaderBean = headerList.get(0);   //获取热门城市

                List<CityBean> hotcities = new ArrayList<>();   //热门城市Bean的集合
                //热门城市的id集合
                int[] hotCityIdArray = new int[]{131, 332, 340, 289, 132, 75};

                int index;
                CityBean cityBean;
                //循环遍历集合，将cities中的CityBean实体类与id集合的id进行比较
                for (int i = 0; i < hotCityIdArray.length; i++) {
                    //数据集的CityBean实体类
                    cityBean = new CityBean(hotCityIdArray[i]);

                    //获取cities中当前cityBean的索引
                    index = cities.indexOf(cityBean);

                    //下标不为-1表示该城市在cities集合中，将搜索到的cityBean添加到hotCity集合中
                    if(index != -1){
                        hotcities.add(cities.get(index));
                    }
                }
                cityHeaderBean.setCityList(hotcities);//添加热门城市集合
                // Rebinds the header so that the nested hot-city adapter is built with the new
                // list.
                headerAdapter.notifyDataSetChanged();
            }
        }
    }
}
