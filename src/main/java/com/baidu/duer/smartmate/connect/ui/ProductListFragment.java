/*
 * Shows the product catalogue as a two-column grid under a full-width title header. Tapping a
 * product starts the connection guide for it and closes the screen. refreshData loads the list
 * from ProductApi, replaces the shared products list and refreshes the adapter. The empty-data
 * view is shown only when the list is empty after a load. Pull-to-refresh and the first view
 * creation both call refreshData. Adapter position 0 is always the header, so product i sits at
 * adapter position i + 1.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.material.NestedScrollHost;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.connect.api.ProductApi;
import com.baidu.duer.smartmate.connect.bean.ProductBean;
import com.baidu.duer.smartmate.connect.bean.ProductListBean;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.main.ui.GridSpacingDecoration;
import com.baidu.duer.smartmate.main.view.DeviceListNoDataLayout;
import com.baidu.duer.net.result.ResultCallbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品列表
 */
public class ProductListFragment extends DecorBaseFragment {

    private ProductApi productService;
    /**
     * Shared by the fetch callback and the adapter; it is replaced in place, so the adapter always
     * reads the current contents.
     */
    private List<ProductBean> products = new ArrayList<>();
    private RecyclerView.Adapter adapter = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    
    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View in = inflater.inflate(R.layout.layout_product_list, container, false);

        return in;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        RecyclerView recyclerView = (RecyclerView) getMActivity().findViewById(R.id.recyclerView);
        // Adds spacing between the grid's cells, using the same two-column count as the layout
        // manager.
        recyclerView.addItemDecoration(new GridSpacingDecoration(SPAN_COUNT));
        final GridLayoutManager layoutManager = new GridLayoutManager(getMActivity(), SPAN_COUNT);
        // 1 is the vertical orientation constant of the support library layout managers.
        layoutManager.setOrientation(1);
        layoutManager.setOrientation(1);
        // Position 0 takes all spans, so the header fills a row and products fill the two columns
        // below it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the header spans the whole row
                if (position == 0) {
                    return layoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        
        // The adapter is reused when the view is rebuilt, so products loaded earlier show at once.
        if (adapter == null) {
            adapter = new ProductAdapter(getMActivity());
        }
        recyclerView.setAdapter(adapter);
        addHeaderView(recyclerView);

        swipeRefreshLayout = (SwipeRefreshLayout) getMActivity().findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshData();
            }
        });

        // 隐藏默认标题
        if (getActivityProxy() != null && getActivityProxy().getTitleBar() != null) {
            getActivityProxy().getTitleBar().setTitle("");
        }
        if (getMActivity() instanceof NestedScrollHost) {
            ((NestedScrollHost) getMActivity()).setNestedScrollViewEnabled(false);
        }
        refreshData();
    }

    private void addHeaderView(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(getMActivity()).inflate(R.layout.recycler_header_view, recyclerView, false);
        TextView titleView = (TextView) headerView.findViewById(R.id.recycler_header_title);
        if (getArguments() != null) {
            // The header text comes from the "intent-title" argument. It stays as the layout
            // default when there are no arguments, and is set to an empty string when the key is
            // missing.
            titleView.setText(getArguments().getString("intent-title", ""));
        }
        ((ProductAdapter) adapter).setHeaderView(headerView);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        if (productService == null) {
            productService = new ProductApi();
        }
        // Lifecycle: doBefore hides the empty view, doSuccess or doError runs, then doAfter
        // refreshes the grid, stops the spinner and shows the empty view if no products remain.
        productService.loadProductList(getContext(), new ResultCallbackAdapter() {
            @Override
            public void doSuccess(int code, boolean fromCache, Object object) {
                onProductsLoaded(code, fromCache, (ProductListBean) object);
            }

            public void onProductsLoaded(int code, boolean fromCache, ProductListBean object) {
                ProductListBean productListBean = object;
                // A null body leaves the previous list untouched; doAfter still runs.
                if (productListBean == null) {
                    return;
                }

                if (!products.isEmpty()) {
                    products.clear();
                }

                products.addAll(productListBean.getList());
            }

            @Override
            public void doBefore(int code) {
                setNodataViewEnable(false);
            }

            @Override
            public void doError(int code, int errorCode, String message) {
                // On error the old list stays visible and only a warning toast with the server
                // message appears.
                ToastUtils.showWarningToast(getContext(), message);
            }

            @Override
            public void doAfter(int code) {
                super.doAfter(code);
                adapter.notifyDataSetChanged();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                setNodataViewEnable(products.isEmpty());
            }
        });
    }

    @Override
    public View onCreateNodataView(Context context) {
        DeviceListNoDataLayout layout = new DeviceListNoDataLayout(getContext());
        layout.setButtonVisibility(View.GONE);
        return layout;
    }

    private static final int SPAN_COUNT = 2;

    /**
     * Inner class, because it reads the fragment's products list directly. Item count is
     * products.size() + 1 for the header. For example, 5 products give 6 rows, and position 3
     * binds products.get(2).
     */
    class ProductAdapter extends RecyclerView.Adapter {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;

        private Context context = null;
        private View headerView = null;

        public ProductAdapter(@NonNull Context context){
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemHolder(parent, viewType);
        }

        public ProductViewHolder createItemHolder(ViewGroup parent, int viewType) {
            ProductViewHolder holder = null;

            // The header holder wraps the single headerView instance instead of inflating a
            // layout.
            if (headerView != null && viewType == TYPE_HEADER) {
                holder = new ProductViewHolder(headerView);
            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
                holder = new ProductViewHolder(itemView);
            }

            return holder;
        }

        public View getHeaderView() {
            return headerView;
        }

        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            // Refreshes position 0, which is where the header sits; TYPE_HEADER's value happens to
            // be 0.
            notifyItemChanged(TYPE_HEADER);
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView == null) {
                return TYPE_ITEM;
            }

            if (position == 0) {
                return TYPE_HEADER;
            }

            return TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ProductViewHolder) holder, position);
        }

        public void bindItem(ProductViewHolder holder, int position) {
            // The header has no child views to bind, so binding stops here.
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }

            ProductBean product = products.get(position - 1);
            if (product == null) {
                return;
            }

            if (product.getPicDataObj() != null) {
                ImageHelper.getInstance().displayImage(holder.imageView, product.getPicDataObj().getPhysicalMap());
            }
            holder.nameView.setText(product.getName());
            if (product.getIntroObj() != null) {
                holder.descriptionView.setText(product.getIntroObj().getBriefIntroduction());
            }
        }

        @Override
        public int getItemCount() {

            return products.size() + 1;
        }
        

        class ProductViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView = null;
            public TextView nameView = null;
            public TextView descriptionView = null;

            public ProductViewHolder(View itemView) {
                super(itemView);

                // Header holders skip the view lookups and the click listener, so their image and
                // text fields stay null.
                if (itemView == headerView) {
                    return;
                }

                imageView = (ImageView) itemView.findViewById(R.id.image_view);
                nameView = (TextView) itemView.findViewById(R.id.name_text_view);
                descriptionView = (TextView) itemView.findViewById(R.id.description_text_view);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // NO_POSITION shows up when the row is mid-removal or mid-layout; without
                        // this check the lookup below would read index -2.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        openProduct(products.get(position - 1));
                    }
                });
            }

            /**
             * Wraps the product in a new DeviceBean, opens the connection guide, records a
             * "Device_Type_0" stat event with the product name as "type", and finishes so back
             * skips this list.
             */
            public void openProduct(ProductBean productBean) {
                DeviceBean deviceBean = new DeviceBean();
                deviceBean.setDuerfamilyProduct(productBean);
                ConnectNavigator.showConnectionGuide(getMActivity(), deviceBean);

                String type = productBean.getName();
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                String key = DuerApp.getInstance().getText("Device_Type_0");
                StatServiceProxy.eventWithParams(getMActivity(), "Device_Type_0", key, 1, params);

                getMActivity().finish();
            }
        }
    }
}
