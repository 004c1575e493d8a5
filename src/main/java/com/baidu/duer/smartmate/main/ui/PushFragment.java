/*
 * Shows pushed text as a one-row list. When the view is created, it reads the "intent-feature-act"
 * extra from the host activity's intent, stamps it with today's date and puts it at the top of
 * items, which backs the list adapter. Pull-to-refresh is turned off and refreshData does nothing,
 * so the list changes only when this view is created.
 */
package com.baidu.duer.smartmate.main.ui;

import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.SwipeListBaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushFragment extends SwipeListBaseFragment {
    private static final String TAG = "PushFragment";
    private BaseListAdapter<PushMessage> adapter = null;
    /**
     * Backing list for the adapter; new messages go in at index 0 so the newest row comes first.
     */
    private List<PushMessage> items = new ArrayList<>();
    @Override
    public void onViewCreated(final View view) {
        // Expects the host intent to carry extras; the value is logged and used as the row
        // content.
        String weather = (String) getMActivity().getIntent().getExtras().getString("intent-feature-act");
        Log.d(TAG, weather);
        PushMessage item = new PushMessage();
        item.setTime(getCurrentDate());
        item.setContent(weather);
        items.add(0, item);
        setAdapter();
        getAdapter().notifyDataSetChanged();
    }
    @Override
    public BaseAdapter buildAdapter() {

        // Binds each row: the time container is always visible, and the icon URL loads with
        // app_icon_large as its default drawable.
        adapter = new BaseListAdapter<PushMessage>(getMActivity(), R.layout.item_push, items) {
            @Override
            protected void convert(final ListViewHolder viewHolder, final PushMessage pushMessage,
                                   final int position) {

                viewHolder.setVisible(R.id.chat_time_container, true);
                viewHolder.setText(R.id.chat_time, pushMessage.getTime());
                viewHolder.setImageUrl(R.id.icon, pushMessage.getIcon(), R.drawable.app_icon_large);
                viewHolder.setText(R.id.content, pushMessage.getContent());
            }
        };
        return adapter;
    }

    /**
     * Plain holder for one list row; all three fields start null.
     */
    public static class PushMessage {

        private String icon;

        private String time;

        private String content;

        public String getIcon() {
            return icon;
        }

        public void setIcon(final String icon) {
            this.icon = icon;
        }

        public String getTime() {
            return time;
        }

        public void setTime(final String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(final String content) {
            this.content = content;
        }

    }

    private String getCurrentDate() {
        // Date only, with no time of day, so messages from the same day carry the same label.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));

    }
    @Override
    public boolean openSwipeRefresh() {
        return false;
    }

    @Override
    public void refreshData() {
    }
}
