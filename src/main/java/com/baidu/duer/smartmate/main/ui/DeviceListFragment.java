/*
 * Shows the user's devices in a two-column grid under a full-width title header, as the view side
 * of a presenter contract. The fragment owns the devices list that the inner adapter reads, with
 * adapter position p showing device p - 1 because the header takes position 0. refreshData clears
 * the list and asks the presenter to load; the presenter answers through onLoadingStarted,
 * onLoadingCompleted or onLoadingFailed. Taps on an item go to the presenter's selectDevice, which
 * replies through callbacks such as invalidStatusShow, showUpdateDialog or showErrorToast. Resume,
 * pause and destroy are forwarded to the presenter.
 */
package com.baidu.duer.smartmate.main.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.material.NestedScrollHost;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.main.DeviceDisplayFragment;
import com.baidu.duer.smartmate.main.MainIntents;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.main.devicelist.DeviceListPresenter;
import com.baidu.duer.smartmate.main.devicelist.DeviceListContract.DeviceListActions;
import com.baidu.duer.smartmate.main.devicelist.DeviceListContract.DeviceListView;
import com.baidu.duer.smartmate.main.view.DeviceListNoDataLayout;
import com.baidu.duer.smartmate.out.DuerDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends DecorBaseFragment implements DeviceListView {


    public static final int RESULT_CODE_DEVICE_SELECTED = 0;
    /**
     * Used for the spacing decoration, for the grid layout manager, and so as the width the header
     * spans.
     */
    private static final int SPAN_COUNT = 2;
    private DeviceListActions presenter = null;

    /**
     * Shared with the adapter: cleared and refilled here, read by bindItem and getItemCount.
     */
    private List<DeviceItem> devices = new ArrayList<DeviceItem>();
    private RecyclerView.Adapter adapter = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;


    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_device_list, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        RecyclerView recyclerView = (RecyclerView) getMActivity().findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new GridSpacingDecoration(SPAN_COUNT));
        final GridLayoutManager layoutManager = new GridLayoutManager(getMActivity(), SPAN_COUNT);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Every position after the header takes one column, so with two columns devices fill in
        // pairs beneath the header.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return layoutManager.getSpanCount(); // header view takes all columns
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // An existing adapter is kept if the view is created again; addHeaderView then gives it a
        // new header view.
        if (adapter == null) {
            adapter = new DeviceAdapter(getMActivity());
        }
        recyclerView.setAdapter(adapter);
        // Has to run after the adapter is set, because addHeaderView casts the adapter field to
        // DeviceAdapter.
        addHeaderView(recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) getMActivity().findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        // The host activity is finished after the product list opens, so this list does not stay
        // behind it.
        view.findViewById(R.id.add_device_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectNavigator.showProductList(getMActivity());
                getMActivity().finish(); // remove current
            }
        });
        // The presenter must exist before refreshData, which calls presenter.loadDevices with no
        // null check.
        presenter = new DeviceListPresenter(getMActivity(), this);
        refreshData();
        if (getActivityProxy() != null && getActivityProxy().getTitleBar() != null) {
            // clear the title
            getActivityProxy().getTitleBar().setTitle("");
        }

        if (getMActivity() instanceof NestedScrollHost) {
            ((NestedScrollHost) getMActivity()).setNestedScrollViewEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * The null checks cover lifecycle calls that come before onContentViewCreated has created the
     * presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * use header to display title
     */
    private void addHeaderView(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(getMActivity()).inflate(R.layout.recycler_header_view, recyclerView, false);
        TextView headerTextView = (TextView) headerView.findViewById(R.id.recycler_header_title);
        // Without arguments the header keeps its layout text; with arguments but no
        // "intent-title", the title becomes empty.
        if (getArguments() != null) {
            headerTextView.setText(getArguments().getString("intent-title", ""));
        }
        ((DeviceAdapter) adapter).setHeaderView(headerView);
    }

    @Override
    public View onCreateNodataView(Context context) {
        // The empty view's own button is hidden; setNodataViewEnable instead makes the whole
        // refresh layout clickable.
        DeviceListNoDataLayout emptyView = new DeviceListNoDataLayout(getContext());
        emptyView.setButtonVisibility(View.GONE);
        return emptyView;
    }

    @Override
    public void setNodataViewEnable(boolean enable) {
        super.setNodataViewEnable(enable);
        // Enabling the empty state makes a tap anywhere on the refresh layout open the product
        // list, without finishing the activity; disabling it removes that listener.
        if (enable) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // no data, click to add device
                        ConnectNavigator.showProductList(getMActivity());
                    }
                });
            }
        } else {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public void refreshData() {
        // The list is cleared and the adapter notified first, so old devices disappear while
        // loading and only the header stays.
        devices.clear();
        notifyAdapterDataChanged();
        presenter.loadDevices();
    }

    @Override
    public void notifyAdapterDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadingStarted() {
        setNodataViewEnable(false);
    }

    @Override
    public void onLoadingFailed() {
        ToastUtils.showWarningToast(getMActivity(), R.string.network_error);
        setNodataViewEnable(true);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadingCompleted(List<DeviceItem> items) {
        // A null list and an empty list both count as 0.
        int deviceCount = (items == null || items.isEmpty()) ? 0 : items.size();
        // -1 means no count has been recorded yet. For example, a stored 3 and a new count of 2
        // send the broadcast, but a first load with -1 only records the count.
        if (DeviceDisplayFragment.globalDeviceCount != -1
                && DeviceDisplayFragment.globalDeviceCount != deviceCount) {
            // device count changed
            Intent intent = new Intent();
            intent.setAction("DEVICE_LIST_CHANGED_ACTION");
            getMActivity().sendBroadcast(intent);
        }
        // set global device count
        DeviceDisplayFragment.globalDeviceCount = deviceCount;

        devices.clear();
        // A null result shows the empty state just like an empty list does.
        if (items == null) {
            setNodataViewEnable(true);
        } else {
            setNodataViewEnable(items.isEmpty());
            devices.addAll(items);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The refresh spinner is stopped on both completion and failure.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void invalidStatusShow(DeviceBean bean) {
        // The bean's name is passed along as the title of the error screen.
        MainIntents.showDeviceBoundError(getMActivity(), bean.getName(), bean);
    }

    @Override
    public void showErrorToast(String message) {
        ToastUtils.showWarningToast(getMActivity(), message);
    }

    @Override
    public void showUpdateDialog(final DeviceBean bean) {
        // The default prompt is swapped for the standard one only when the client id equals that
        // constant.
        int promptResId = R.string.update_hint_default;
        if ("YOUR_STANDARD_CLIENT_ID".equals(bean.getClientId())) {
            promptResId = R.string.update_hint_standard;
        }
        //弹出删除设备提示框
        DialogBuilder.Builder builder = new DialogBuilder().createBuilder(getMActivity());
        builder.create();
        builder.setTitle(R.string.remind_alertdialog_title);
        builder.setMessage(promptResId);
        builder.setNegativeButton(R.string.cancel, null);
        // The negative button has no listener; only the positive button leads to
        // presenter.unbindDevice.
        builder.setPositiveButton(R.string.unbind_device, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unbindDevice(bean);
            }
        });
        builder.show();
    }

    private void unbindDevice(DeviceBean bean) {
        if (presenter != null) {
            presenter.unbindDevice(bean);
        }
    }

    /**
     * RecyclerView.Adapter
     */
    class DeviceAdapter extends RecyclerView.Adapter {

        /**
         * Returned by getItemViewType, and used by createHolder to tell the header from device
         * cards.
         */
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;

        private Context context = null;
        private View headerView;

        public DeviceAdapter(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        public DeviceViewHolder createHolder(ViewGroup parent, int viewType) {
            // The header holder wraps the one shared headerView; every device holder inflates a
            // fresh item layout.
            if (headerView != null && viewType == TYPE_HEADER) {
                return new DeviceViewHolder(headerView);
            }
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
            return new DeviceViewHolder(contentView);
        }

        public View getHeaderView() {
            return headerView;
        }

        /**
         * Position 0 is notified so that a header set after the first layout is bound.
         */
        public void setHeaderView(View headerView) {
            this.headerView = headerView;
            notifyItemChanged(0);
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 counts as the header type only once a header view has been set.
            if (headerView == null) {
                return TYPE_ITEM;
            } else {
                if (position == 0) {
                    return TYPE_HEADER;
                } else {
                    return TYPE_ITEM;
                }
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DeviceViewHolder) holder, position);
        }

        public void bindItem(DeviceViewHolder holder, final int position) {
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }
            DeviceItem device = devices.get(position - 1); // header view takes one position
            if (device == null) {
                return;
            }
            ImageHelper.getInstance().displayImage(holder.imageView, device.getImageUrl());
            holder.nameText.setText(device.getName());
            holder.statusText.setText(device.isOnline() ? "设备在线" : "设备离线");
            // Hidden with INVISIBLE, so its space is kept for this one client id. Both branches
            // set the visibility because holders are recycled.
            if ("YOUR_HIDDEN_STATUS_CLIENT_ID".equals(device.getClientId())) {
                holder.statusText.setVisibility(View.INVISIBLE);
            } else {
                holder.statusText.setVisibility(View.VISIBLE);
            }

            // show current device
            holder.currentDeviceImage.setVisibility(View.GONE);
            DuerDevice lastDevice = DuerApp.getInstance().getLastDevice();
            if (lastDevice != null) {
                if (lastDevice.getDeviceId().equals(device.getDeviceId())) {
                    holder.currentDeviceImage.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return devices.size() + 1; // title is a header
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public TextView nameText;
            public TextView statusText;
            public ImageView currentDeviceImage;

            public DeviceViewHolder(View itemView) {
                super(itemView);
                // A header holder looks up no child views, so its fields stay null; bindItem
                // returns before it touches them.
                if (itemView == headerView) {
                    return; // header view
                }

                imageView = (ImageView) itemView.findViewById(R.id.image_view);
                nameText = (TextView) itemView.findViewById(R.id.name_text_view);
                statusText = (TextView) itemView.findViewById(R.id.status_text_view);
                currentDeviceImage = (ImageView) itemView.findViewById(R.id.is_current_device_image_view);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION clicks are ignored, since the holder then has no valid
                        // adapter position and the index would not map to a device.
                        if (presenter != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // The index passed is one less than getAdapterPosition(), matching the header offset in
                            // bindItem. For example, position 1 selects device 0.
                            presenter.selectDevice(getAdapterPosition() - 1);
                        }
                    }
                });
            }
        }

    }


    /**
     * DeviceItem data define
     */
    public static class DeviceItem {
        private String imageUrl; // image url
        private String name; // name
        private String clientId; // clientId
        private String deviceId; // deviceId
        private boolean online; // device is online or not

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }
    }


}
