/*
 * Shows a fixed list of four debug entries and opens the matching debug screen when one is tapped.
 * The list lives in items, which backs the adapter built by buildAdapter. loadData fills it on
 * first resume or on pull-to-refresh. onItemClick routes by row position through DebugLauncher and
 * passes the row text as the new screen's title.
 */
package com.baidu.duer.smartmate.debug.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.SwipeListBaseFragment;
import com.baidu.duer.smartmate.debug.DebugLauncher;

import java.util.ArrayList;
import java.util.List;

public class DebugFuncListFragment extends SwipeListBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Backing list shared with the adapter. It is changed in place, so the adapter must be
     * notified after each change.
     */
    private List<String> items = new ArrayList<>();

    @Override
    public void onViewCreated(View view) {
        setAdapter();
        setOnItemClickListener(this);

    }

    @Override
    public BaseAdapter buildAdapter() {
        return new BaseListAdapter<String>(getMActivity(), R.layout.item_debug, items) {

            @Override
            protected void convert(ListViewHolder listViewHolder, String s, int position) {
                listViewHolder.setText(R.id.title_view, s);

            }
        };
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when empty, so returning to this screen does not rebuild the list.
        if (items.isEmpty()) {
            loadData();
        }

    }

    @Override
    protected void loadData() {
        items.clear();
        // The order of these rows must match the position cases in onItemClick, or a tap opens the
        // wrong screen.
        items.add("基本参数");
        items.add("语音测试");
        items.add("bot列表");
        items.add("H5测试页");
        getAdapter().notifyDataSetChanged();
        onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String bindDevice = (String) parent.getItemAtPosition(position);
        switch (position) {
            case 0:
                DebugLauncher.openTestEntry(getMActivity(), bindDevice);
                break;
            case 1:
                DebugLauncher.openPlaceholder(getMActivity(), bindDevice);
                break;
            case 2:
                // The bot list is opened with an empty extras bundle.
                Bundle bundle = new Bundle();
                DebugLauncher.openBotList(getMActivity(), bindDevice, bundle);
                break;
            case 3:
                DebugLauncher.openWebTest(getMActivity(), bindDevice);
                break;
            default:
                break;

        }
    }


}
