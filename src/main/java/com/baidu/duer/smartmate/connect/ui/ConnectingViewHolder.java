/*
 * Builds the header and two-step progress list for the connecting screen: the constructor looks up
 * the list, progress layout and logo views in the activity and binds an adapter over a private
 * list of two ReferItems. Callers set a step's status with setItemStatus and then call
 * setCurrentStep, which refreshes the adapter so both changes appear. Each row shows its title, a
 * progress bar only while selected, an icon chosen from its status and step, and a darker title
 * while selected.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.smartmate.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectingViewHolder extends ConnectHeader {

    private List<ReferItem> items = new ArrayList<ReferItem>();
    public BaseListAdapter<ReferItem> adapter;
    public LinearLayout progressLayout;
    public ListView listView;
    public ImageView logoView;


    public ConnectingViewHolder(Activity activity) {
        super(activity);
        progressLayout = (LinearLayout) activity.findViewById(R.id.progress_layout);
        listView = (ListView) activity.findViewById(R.id.listview);
        logoView = (ImageView) activity.findViewById(R.id.logo_image_view);

        adapter = new BaseListAdapter<ReferItem>(activity, R.layout.item_connecting_refer, items) {
            @Override
            protected void convert(ListViewHolder holder, ReferItem item, int position) {
                holder.setText(com.baidu.duer.smartmate.R.id.title_view, item.getTitle());
                // Only the selected row shows its spinner and gets the darker title color below.
                holder.setVisible(com.baidu.duer.smartmate.R.id.progress_bar, item.isSelected());

                switch (item.getStatus()) {
                    case NORMAL: {
                        // A NORMAL row shows a numbered icon for step 0 or 1; any other step keeps
                        // whatever icon the recycled row already had.
                        if (item.getStep() == 0) {
                            holder.setImageResource(com.baidu.duer.smartmate.R.id.connecting_indicator_logo_imagev, com.baidu.duer.smartmate.R.drawable.duer_network_steps_1);
                        } else if (item.getStep() == 1) {
                            holder.setImageResource(com.baidu.duer.smartmate.R.id.connecting_indicator_logo_imagev, com.baidu.duer.smartmate.R.drawable.duer_network_steps_2);
                        }
                        break;
                    }
                    case SUCCESS: {
                        holder.setImageResource(com.baidu.duer.smartmate.R.id.connecting_indicator_logo_imagev, com.baidu.duer.smartmate.R.drawable.duer_network_status_success);
                        break;
                    }
                    case FAIL: {
                        holder.setImageResource(com.baidu.duer.smartmate.R.id.connecting_indicator_logo_imagev, com.baidu.duer.smartmate.R.drawable.duer_network_status_fail);
                        break;
                    }
                }

                holder.setTextColor(com.baidu.duer.smartmate.R.id.title_view, activity.getResources().getColor(item.isSelected() ? com.baidu.duer.smartmate.R.color._333333 : com.baidu.duer.smartmate.R.color.text_aaaaaa));
            }
        };

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Runs after the adapter is attached so the two steps are shown as soon as they are added.
        initItems();
    }


    /**
     * Rebuilds the list with step 0 and step 1, neither selected, each starting with NORMAL
     * status.
     */
    private void initItems() {
        items.clear();
        items.add(new ReferItem(0, activity.getString(R.string.connecting_step_1), false));
        items.add(new ReferItem(1, activity.getString(R.string.connecting_step_2), false));
        adapter.notifyDataSetChanged();
    }


    /**
     * Updates only the item's data; the list does not redraw until the adapter is notified, as
     * setCurrentStep does.
     */
    public void setItemStatus(int step, ReferItemStatus status) {
        if (step < 0) {
            return;
        }
        ReferItem item = items.get(step);
        if (item == null) {
            return;
        }
        item.setStatus(status);
    }

    /**
     * Selects the item whose index equals step and clears the rest; e.g. step 1 highlights the
     * second row, and step 2 (equal to the size) clears both.
     */
    public void setCurrentStep(int step) {
        if (items != null && items.size() >= step) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(step == i);
            }
        }

        adapter.notifyDataSetChanged();
    }

    public void resetStep(int step) {

    }

    public enum ReferItemStatus {
        NORMAL, SUCCESS, FAIL;
    }

    private class ReferItem {

        String title;
        boolean selected;
        int step;
        /**
         * NORMAL until setItemStatus assigns another.
         */
        ReferItemStatus status = ReferItemStatus.NORMAL;

        public ReferItem(int step, String title, boolean selected) {
            this.step = step;
            this.title = title;
            this.selected = selected;
        }


        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getTitle() {
            return title;
        }


        public ReferItemStatus getStatus() {
            return status;
        }

        public void setStatus(ReferItemStatus status) {
            this.status = status;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }
    }
}
