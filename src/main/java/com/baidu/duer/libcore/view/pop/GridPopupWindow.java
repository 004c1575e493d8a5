/*
 * Shows a popup menu whose items are laid out in an unscrolled grid, four columns by default,
 * opening with the top drop-down animation. Callers build GridItem objects, add them with addItem,
 * then call addItemsToAdapter so that a GridAdapter over the same list fills the grid. A tap on a
 * cell goes through onItemClick to the GridItemClickListener with the item's id rather than its
 * grid position. The GridDismissListener is reached only after setDismissListener has registered
 * this object with the base class.
 */
package com.baidu.duer.libcore.view.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.libcore.view.UnScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡(网格)菜单窗口
 *
 */
public class GridPopupWindow extends PopupWindows implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * 网格菜单项点击监听器接口
     *
     */
    public interface GridItemClickListener {
        /**
         * 点击条目
         *
         * @param source   窗口
         * @param itemView 条目视图
         * @param position 条目ID
         */
        void onItemClick(GridPopupWindow source, View itemView, int position);
    }

    /**
     * 网格窗口消失监听器接口
     * Listener：监听者，听众
     */
    public interface GridDismissListener {
        /**
         * 窗口消失
         */
        void onDismissed();
    }

    /**
     * 条目集
     */
    private List<GridItem> items = new ArrayList<GridItem>();

    /**
     * 适配器
     */
    protected GridAdapter adapter;

    /**
     * 列表网格视图
     */
    protected UnScrollGridView gridView;

    /**
     * 点击条目监听器
     */
    private GridItemClickListener itemClickListener;

    /**
     * 窗口消失监听器
     */
    private GridDismissListener dismissListener;

    /**
     * 容器
     */
    protected LinearLayout container;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public GridPopupWindow(Context context) {
        // The base constructor calls createContentView before this class's field initializers run,
        // so the grid and container exist by then but items is only assigned after super returns.
        super(context);
        // Replaces the ANIM_AUTO mode set by the base constructor, so this menu always uses the
        // top drop-down style whichever direction it opens.
        setAnimationMode(ANIM_TOP);
    }

    /**
     * 获取条目
     *
     * @param position 位置
     * @return 条目
     */
    public GridItem getItem2(final int position) {
        // Positions follow insertion order; an out-of-range position throws
        // IndexOutOfBoundsException from the list.
        return items.get(position);
    }

    /**
     * Matching uses GridItem.equals, which compares ids only, so a different object with the same
     * id finds the stored one; with duplicate ids the first is returned, and -1 means no match.
     */
    public int getItemIndex(GridItem item) {
        if (items.contains(item)) {
            return items.indexOf(item);
        }
        return -1;
    }

    /**
     * 创建内容视图
     *
     * @return 内容容器
     */
    @Override
    protected LinearLayout createContentView() {
        // Fields assigned here must not have initializers, because those would run after this
        // method and overwrite the values.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        gridView = new UnScrollGridView(context);
        // Default column count; setColumnCount can change it later.
        gridView.setNumColumns(4);
        container.addView(gridView);
        // Taps on grid cells come back to this class's onItemClick.
        gridView.setOnItemClickListener(this);
        return container;
    }

    /**
     * setter 列数
     *
     * @param columnCount 列数
     */
    public void setColumnCount(int columnCount) {
        if (gridView != null) gridView.setNumColumns(columnCount);
    }

    /**
     * getter 网格视图
     *
     * @return 网格视图
     */
    public View getGridView() {
        return gridView;
    }

    /**
     * setter 容器背景色
     *
     * @param color 颜色
     */
    public void setContainerBackgroundColor(int color) {
        if (container != null) container.setBackgroundColor(color);
    }


    /**
     * setter 点击条目监听器
     *
     * @param listener 监听器
     */
    public void setItemClickListener(GridItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 添加条目
     *
     * @param item 条目
     */
    public void addItem(GridItem item) {
        // Only stores the item; nothing appears in the grid until addItemsToAdapter is called.
        this.items.add(item);
    }

    public void addItemsToAdapter() {
        // The adapter keeps a reference to this same list, not a copy, so it shows every item
        // added so far; each call builds a new adapter.
        adapter = new GridAdapter(this.items);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 条目项点击响应
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that the guard reports as too close together are dropped without notifying anyone.
        if (FastClickGuard.isFastClick()) return;
        GridItem item = (GridItem) parent.getItemAtPosition(position);
        // The listener gets the item's id in its position argument: an item built as new
        // GridItem(7, ...) in cell 0 reports 7.
        itemClickListener.onItemClick(this, view, item.getId());
    }

    /**
     * setter 窗口消失监听器
     *
     * @param dismissListener 监听器
     */
    public void setDismissListener(GridDismissListener dismissListener) {
        // Registers this object as the PopupWindow's dismiss listener; without this call onDismiss
        // is never invoked.
        super.setOnDismissListener(this);
        this.dismissListener = dismissListener;
    }

    /**
     * 窗口消失
     */
    @Override
    public void onDismiss() {
        // Notifies only while itemClicked, which each showAt resets to false, is still false.
        if (!itemClicked && dismissListener != null)
            dismissListener.onDismissed();
    }

    /**
     * 网格适配器
     *
     */
    private class GridAdapter extends BaseAdapter {
        List<GridItem> items;

        @Override
        public Object getItem(int position) {
            // Delegates to getItemAt, so the grid's getItemAtPosition yields the GridItem cast in
            // onItemClick.
            return getItemAt(position);
        }

        GridAdapter(List<GridItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, giving zero cells.
            return items == null ? 0 : items.size();
        }

        public GridItem getItemAt(int pos) {
            return items == null ? null : items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // Reports the item's own id rather than its position, so the id handed to AdapterView
            // click callbacks equals GridItem.getId().
            return items == null ? 0 : this.items.get(pos).getId();
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            GridItemHolder holder;
            // Recycles views: a fresh inflation stores its holder in the view's tag, and a reused
            // convert view hands that holder back, avoiding repeated findViewById calls.
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(GridPopupWindow.this.context);
                v = inflater.inflate(R.layout.du_pop_grid_item, parent, false);
                holder = new GridItemHolder(v);
                v.setTag(holder);
            } else {
                holder = (GridItemHolder) v.getTag();
            }

            GridItem item = getItemAt(pos);
            // Icon and title are rebound on every call because a recycled view still shows the
            // previous item's content.
            holder.icon.setImageResource(item.getIconResId());
            holder.label.setText(item.getTitle());
            return v;
        }

        /**
         * 网格项持有者
         *
         */
        class GridItemHolder {
            public ImageView icon;
            public TextView label;
            public LinearLayout layout;

            /**
             * Looks up the child views once per inflated cell.
             */
            public GridItemHolder(View v) {
                icon = (ImageView) v.findViewById(R.id.menu_action_bar_item_image);
                label = (TextView) v.findViewById(R.id.menu_action_bar_item_text);
                layout = (LinearLayout) v.findViewById(R.id.menu_bar_item_layout);
            }
        }
    }

    /**
     * 网格条目
     *
     */
    public static class GridItem {
        /**
         * Defaults to -1 when no id is given, the same value getItemIndex returns for not found.
         */
        private int id = -1;
        private String title;
        private Bitmap icon;
        private int iconResId;
        private boolean selectable;
        private boolean checked;

        public GridItem(int id, String title, int iconRes, boolean checked) {
            this.iconResId = iconRes;
            this.title = title;
            this.id = id;
            this.checked = checked;
        }

        /**
         * Leaves checked and selectable at false.
         */
        public GridItem(int id, String title, int iconRes) {
            this.title = title;
            this.iconResId = iconRes;
            this.id = id;
        }

        public GridItem(int id) {
            this(id, null, 0);
        }

        public GridItem(int id, int iconRes) {
            this(id, null, iconRes);
        }

        public GridItem(int id, String title) {
            this(id, title, 0);
        }

        public GridItem() {
            this(-1, null, 0);
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setIconResId(int iconResId) {
            this.iconResId = iconResId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        public boolean isSelectable() {
            return selectable;
        }

        public void setIcon(Bitmap icon) {
            this.icon = icon;
        }

        public Bitmap getIcon() {
            return icon;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + id;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            // Objects of different classes never match, even with equal ids, because exact classes
            // are compared rather than using instanceof.
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            GridItem other = (GridItem) obj;
            if (id != other.id)
                return false;
            return true;
        }
    }
}
