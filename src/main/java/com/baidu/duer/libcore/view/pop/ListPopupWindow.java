/*
 * Shows a popup menu whose items sit one after another in a LinearLayout, vertical by default or
 * horizontal when requested. Each insertItem call immediately inflates a row view, binds its icon
 * and title, and wires a click handler, so the items list and the container's views are kept in
 * parallel. A click notifies the ListItemClickListener with the item's id and, unless the item is
 * checked, sets itemClicked and dismisses, which keeps the ListDismissListener from firing for
 * that dismissal. The dismiss listener is reached only after setDismissListener registers this
 * object with the base class.
 */
package com.baidu.duer.libcore.view.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡(横/竖排列)窗口
 *
 */
public class ListPopupWindow extends PopupWindows implements PopupWindow.OnDismissListener {
    /**
     * 气泡（横或竖向）菜单项点击监听类
     *
     */
    public interface ListItemClickListener {
        /**
         * 条目被点击后触发回调方法
         *
         * @param source   本窗口
         * @param itemView 条目视图
         * @param position 条目ID
         */
        void onItemClick(ListPopupWindow source, View itemView, int position);
    }

    /**
     * 窗口消失监听类
     *
     */
    public interface ListDismissListener {
        /**
         * 窗口消失后触发回调方法
         */
        void onDismissed();
    }

    /**
     * 动画风格
     */
    private int animationStyle;

    /**
     * 点击条目监听器
     */
    private ListItemClickListener itemClickListener;

    /**
     * 窗口消失监听器(针对非点击条目导致窗口消失的场景)
     */
    private ListDismissListener dismissListener;

    /**
     * 根容器
     */
    protected LinearLayout listContainer;

    /**
     * 菜单条目集
     */
    private List<ListItem> items = new ArrayList<ListItem>();

    /**
     * 气泡排列方向
     */
    private static int orientation = LinearLayout.VERTICAL;
    /**
     * 动画类型
     */
    public static final int ANIM_LEFT2 = 1;
    /**
     * These repeat the values 1 to 5 of the base class constants ANIM_LEFT through ANIM_AUTO.
     */
    public static final int ANIM_RIGHT2 = 2;
    public static final int ANIM_CENTER2 = 3;
    public static final int ANIM_REFLECT2 = 4;
    public static final int ANIM_AUTO2 = 5;
    /**
     * 默认(竖向)排列构造方法
     *
     * @param context 上下文
     */
    public ListPopupWindow(Context context) {
        // Delegates with a vertical layout.
        this(context, LinearLayout.VERTICAL);
    }

    /**
     * 指定气泡排列方向的构造方法
     *
     * @param context     上下文
     * @param orientation 排列方向
     */
    public ListPopupWindow(Context context, int orientation) {
        super(context);
        // orientation is static and shared by all instances; createContentView, run inside super,
        // has already built the container with the last stored value (VERTICAL before any
        // assignment), so the value passed here is applied again on the next line.
        this.orientation = orientation;
        this.listContainer.setOrientation(this.orientation);
        animationStyle = ANIM_AUTO;
    }

    /**
     * 获取菜单项
     *
     * @param position 位置
     * @return 菜单项
     */
    public ListItem getItem(final int position) {
        // Positions follow the order of the items list; an out-of-range position throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    /**
     * 获取条目位置
     *
     * @param item 条目
     * @return 位置，不存在时为-1
     */
    public int getItemIndex(ListItem item) {
        // Lookup goes through ListItem.equals, which compares ids only, so a different object with
        // the same id is found too; with duplicate ids the first match wins.
        if (items.contains(item)) {
            return items.indexOf(item);
        }
        return -1;
    }

    /**
     * 创建内容视图
     */
    @Override
    protected LinearLayout createContentView() {
        // Runs from the base constructor before this class's field initializers, so listContainer
        // has no initializer of its own that could overwrite this value.
        listContainer = new LinearLayout(context);
        listContainer.setOrientation(orientation);
        listContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        // Padding is 0.5dp on the left and top, 15dp on the right and none at the bottom; dp2px
        // converts these to pixels for the screen.
        int padding = ScreenUtils.dp2px(context, 0.5f);
        listContainer.setPadding(padding, padding, ScreenUtils.dp2px(context, 15f), 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listContainer.setLayoutParams(params);
        return listContainer;
    }

    /**
     * setter: 背景色
     *
     * @param color 颜色
     */
    public void setBackgroundColor(int color) {
        if (listContainer != null) listContainer.setBackgroundColor(color);
    }

    /**
     * setter : 条目点击监听器
     *
     * @param listener 监听器
     */
    public void setItemClickListener(ListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 移除条目及其视图
     *
     * @param item 条目
     */
    public void removeItem(ListItem item) {
        // The same index is used for the container's children and for the list, so the two must be
        // in step; an item not in the list is ignored.
        int pos = getItemIndex(item);
        if (pos != -1) {
            listContainer.removeViewAt(pos);
            items.remove(pos);
        }
    }

    /**
     * 添加条目
     *
     * @param item 条目
     */
    public void addItem(ListItem item) {
        // -1 is the append marker understood by insertItem.
        insertItem(item, -1);
    }

    /**
     * 插入条目
     *
     * @param item     菜单项条目类
     * @param position 位置
     */
    public void insertItem(final ListItem item, int position) {
        // The item and its view go to `position` in items and in the container. -1 means append.
        if (position == -1) this.items.add(item);
        else this.items.add(position, item);
        // Title and icon are read once here, so later changes to the item do not reach the row
        // view.
        String title = item.getTitle();
        int iconResId = item.getIconResId();
        // Each call inflates a fresh row matching the container's current orientation.
        ListItemHolder holder = createViewHolder();

        // A non-negative position must lie between 0 and the container's child count, or addView
        // throws.
        if (position == -1) listContainer.addView(holder.container);
        else listContainer.addView(holder.container, position);
        // A resource id of 0 means no icon, so the image view is hidden and takes no space.
        if (iconResId != 0) {
            holder.icon.setImageResource(iconResId);
        } else holder.icon.setVisibility(View.GONE);
        // A null title hides the label in the same way.
        if (title != null) holder.label.setText(title);
        else holder.label.setVisibility(View.GONE);
        // The id is captured now; a later setId on the item does not change what the listener
        // receives.
        final int id = item.getId();
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(ListPopupWindow.this, v, id);
                // The item is looked up again by equality, so its current checked flag decides: a
                // checked item leaves the menu open, and any other item sets itemClicked so
                // onDismiss skips the dismiss listener, then closes the window.
                if (!getItem(getItemIndex(item)).isChecked()) {
                    itemClicked = true;
                    dismiss();
                }
            }
        });
        // Lets the row take focus and clicks so the handler above fires.
        holder.container.setFocusable(true);
        holder.container.setClickable(true);
    }

    /**
     * 创建条目视图持有者
     *
     * @return 视图持有者
     */
    protected ListItemHolder createViewHolder() {
        // The row is inflated without a parent, so no layout parameters from listContainer are
        // applied before addView.
        ListItemHolder holder = new ListItemHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout resource is chosen from the container's actual orientation at the moment the
        // row is built.
        if (listContainer.getOrientation() != LinearLayout.HORIZONTAL) {
            holder.container = (ViewGroup) inflater.inflate(R.layout.du_pop_list_horizonal_item, null);
        } else {
            holder.container = (ViewGroup) inflater.inflate(R.layout.du_pop_list_vertical_item, null);
        }
        holder.icon = (ImageView) holder.container.findViewById(R.id.menu_action_bar_item_image);
        holder.label = (TextView) holder.container.findViewById(R.id.menu_action_bar_item_text);
        return holder;
    }

    /**
     * setter: 窗口消失监听器
     *
     * @param dismissListener 监听器
     */
    public void setDismissListener(ListDismissListener dismissListener) {
        // Registers this object with the PopupWindow; without this call onDismiss never runs.
        super.setOnDismissListener(this);
        this.dismissListener = dismissListener;
    }

    /**
     * 窗口消失回调(onDismiss)
     */
    @Override
    public void onDismiss() {
        // Fires only for dismissals not caused by clicking an unchecked item, such as touches
        // outside or below the content; showAt resets itemClicked for each showing.
        if (!itemClicked && dismissListener != null) dismissListener.onDismissed();
    }

    /**
     * 气泡列表项
     *
     */
    public static class ListItem {
        /**
         * -1 is both the default id and the not-found value of getItemIndex.
         */
        private int id = -1;
        private String title;
        private int iconResId;
        private Bitmap icon;
        private boolean checked;

        private boolean selectable;

        public ListItem(int id, String title, int iconRes, boolean checked) {
            this.iconResId = iconRes;
            this.title = title;
            this.id = id;
            this.checked = checked;
        }

        public ListItem(int id, String title, int iconRes) {
            this.title = title;
            this.iconResId = iconRes;
            this.id = id;
        }

        public ListItem(int id) {
            this(id, null, 0);
        }

        public ListItem(int id, int iconRes) {
            this(id, null, iconRes);
        }

        public ListItem(int id, String title) {
            this(id, title, 0);
        }

        public ListItem() {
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
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // A subclass instance never equals a plain ListItem, because exact classes are
            // compared.
            if (getClass() != obj.getClass())
                return false;
            ListItem other = (ListItem) obj;
            if (id != other.id)
                return false;
            return true;
        }
    }

    /**
     * 列表项持有者
     *
     */
    public static class ListItemHolder {
        /**
         * Filled by createViewHolder; container is the row root that carries the click handler.
         */
        public ImageView icon;
        public TextView label;
        public ViewGroup container;
    }
}
