/*
 * Shows a list screen with a header and six fixed guide entries built from resource ids, with
 * swipe refresh turned off. onViewCreated sets the title bar's ignore action, adds the header,
 * installs the adapter and then fills the shared guideItems list through loadData. The ignore
 * action opens MainActivity in a new task, closes this screen and broadcasts a device list change.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.SwipeListBaseFragment;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.main.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户引导Fragment
 */
public class UserGuideFragment extends SwipeListBaseFragment {

    /**
     * The same list instance is handed to the adapter, so the changes loadData makes show up after
     * a notify.
     */
    private List<GuideItem> guideItems = new ArrayList<>();

    @Override
    public boolean openSwipeRefresh() {
        return false;
    }

    @Override
    public void onViewCreated(View view) {
        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        // Without a title bar the method returns before the header, adapter and data are set up,
        // which leaves the list empty.
        if(titleBarView == null) {
            return;
        }

        titleBarView.setLeftViewVisibile(View.GONE);
        titleBarView.setRightActionTextView(R.string.ignore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getMActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getMActivity().finish();

                intent = new Intent();
                // After this screen is closed, the DEVICE_LIST_CHANGED_ACTION broadcast announces
                // the change to any registered receivers.
                intent.setAction("DEVICE_LIST_CHANGED_ACTION");
                getMActivity().sendBroadcast(intent);
            }
        });

        // Inflated without a parent and added as the list header above the guide entries.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_guide_top, null);
        addHeaderView(headerView);

        // The adapter must be installed before loadData, because loadData calls
        // notifyDataSetChanged on getAdapter().
        setAdapter();

        loadData();
    }

    @Override
    protected void loadData() {
        // Clearing first keeps repeated calls from duplicating the six entries.
        guideItems.clear();
        guideItems.add(new GuideItem(R.drawable.ic_device_detail_music, R.string.device_detail_item_title1, R.string.device_detail_item_desc_top_1, R.string.device_detail_item_desc_bottom_1));
        guideItems.add(new GuideItem(R.drawable.ic_device_detail_listen, R.string.device_detail_item_title2, R.string.device_detail_item_desc_top_2, R.string.device_detail_item_desc_bottom_2));
        guideItems.add(new GuideItem(R.drawable.ic_device_detail_news, R.string.device_detail_item_title3, R.string.device_detail_item_desc_top_3, R.string.device_detail_item_desc_bottom_3));
        guideItems.add(new GuideItem(R.drawable.ic_device_detail_weather, R.string.device_detail_item_title4, R.string.device_detail_item_desc_top_4, R.string.device_detail_item_desc_bottom_4));
        guideItems.add(new GuideItem(R.drawable.ic_device_detail_baike, R.string.device_detail_item_title5, R.string.device_detail_item_desc_top_5, R.string.device_detail_item_desc_bottom_5));
        guideItems.add(new GuideItem(R.drawable.ic_device_detail_time, R.string.device_detail_item_title6, R.string.device_detail_item_desc_top_6, R.string.device_detail_item_desc_bottom_6));

        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
    }

    /**
     * Binds each GuideItem into the item layout: the icon through the holder, then the title and
     * both description lines from their string resource ids.
     */
    @Override
    public BaseAdapter buildAdapter() {
        return new BaseListAdapter<GuideItem>(getMActivity(), R.layout.item_devide_detail, guideItems) {
            @Override
            protected void convert(ListViewHolder holder, GuideItem item, int position) {
                holder.setImageResource(R.id.device_detail_icon, item.getIconRes());
                ((TextView) holder.getView(R.id.device_detail_title)).setText(item.getTitleRes());
                ((TextView) holder.getView(R.id.device_detail_desc_top)).setText(item.getDescTopRes());
                ((TextView) holder.getView(R.id.device_detail_desc_bottom)).setText(item.getDescBottomRes());
            }
        };
    }

    /**
     * Holds only resource ids for an icon, a title and two description strings; the adapter
     * resolves them when binding.
     */
    private class GuideItem {
        int iconRes;
        int titleRes;
        int descTopRes;
        int descBottomRes;

        public int getIconRes() {
            return iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getDescTopRes() {
            return descTopRes;
        }

        public int getDescBottomRes() {
            return descBottomRes;
        }

        public GuideItem(int iconRes, int titleRes, int descTopRes, int descBottomRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.descTopRes = descTopRes;
            this.descBottomRes = descBottomRes;
        }
    }
}
