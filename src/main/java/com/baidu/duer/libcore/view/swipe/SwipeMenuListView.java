/*
 * Wraps the caller's adapter so that each row becomes a SwipeRow, holding the adapter's view with
 * a button menu laid out past its right edge. The row's offset slides both together.
 * dispatchTouchEvent records the down point and the touched row, and a mostly sideways move then
 * becomes a swipe in onInterceptTouchEvent or onTouchEvent. The row is dragged while the finger
 * moves and snaps open or closed on release. openRow tracks the open row: setOpen changes it and
 * notifies the state listener, while rebinding a row clears it without notice.
 */
package com.baidu.duer.libcore.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to reveal a menu of buttons built by a SwipeMenuCreator. One row
 * is open at a time; a row slid past half its menu stays open.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnMenuStateChangeListener menuStateChangeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The touched row's offset at the down event, to which drag distances are added: an open row
     * at -200 dragged 50 px to the right goes to -150.
     */
    private int startOffset;
    private boolean swiping;
    /**
     * Null when the down lands on no SwipeRow, for example where pointToPosition finds no position
     * and getChildAt returns null.
     */
    private SwipeRow touchedRow;
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every view the list receives is therefore a SwipeRow, and getAdapter returns the
        // wrapper, whose getWrappedAdapter gives back the caller's adapter.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before children or interception see the down, so the start point and row are
        // recorded even when a child consumes the event.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            View child = getChildAt(position - getFirstVisiblePosition());
            touchedRow = child instanceof SwipeRow ? (SwipeRow) child : null;
            // A touch anywhere but the open row closes it at once.
            if (openRow != null && openRow != touchedRow) {
                setOpen(openRow, false);
            }
            startOffset = touchedRow == null ? 0 : touchedRow.offset;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the rest of the gesture away from the row's children and sends it
        // to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // startSwipe is checked here too, for moves that reach the list directly. From offset 0, a
        // finger 120 px to the left gives setOffset(-120), which is clamped to the menu width.
        if (action == MotionEvent.ACTION_MOVE && (swiping || startSwipe(ev))) {
            touchedRow.setOffset(startOffset + (int) (ev.getX() - downX));
            return true;
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
            swiping = false;
            // With a 300 px menu the threshold is -150, so -160 opens the row fully and -140
            // closes it.
            setOpen(touchedRow, touchedRow.offset < -touchedRow.menuView.getMeasuredWidth() / 2);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A mostly sideways move past the touch slop on a row turns the gesture into a swipe.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!swiping && touchedRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            swiping = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // The list's own handler gets a cancelled copy of the event so that it ends its
            // handling of this gesture, such as pressed state or a pending click. The copy is
            // recycled afterwards.
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return swiping;
    }

    private void setOpen(SwipeRow row, boolean open) {
        // The offset is always applied, so the row snaps back into place even when its open state
        // does not change.
        row.setOffset(open ? -row.menuView.getMeasuredWidth() : 0);
        // The listener fires only when openRow really changes, so closing a row that is already
        // closed reports nothing.
        if (open && openRow != row) {
            openRow = row;
            if (menuStateChangeListener != null) {
                menuStateChangeListener.onMenuOpen(row.position);
            }
        } else if (!open && openRow == row) {
            openRow = null;
            if (menuStateChangeListener != null) {
                menuStateChangeListener.onMenuClose(row.position);
            }
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    /**
     * A list row: the adapter's view with the menu laid out to its right, both shifted by offset.
     */
    private class SwipeRow extends ViewGroup {
        /**
         * Built by the creator once per row view and kept when the row is recycled for other
         * positions.
         */
        final SwipeMenu menu;
        final LinearLayout menuView;
        View content;
        /**
         * The adapter position from the last bind, reported to the click and open/close listeners.
         */
        int position;
        int offset;

        SwipeRow(Context context, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                // Each button's layout width is the item's width and its height fills the row. The
                // index i is what a click reports.
                menuView.addView(createButton(menu.getMenuItems().get(i), i),
                        new LinearLayout.LayoutParams(menu.getMenuItems().get(i).getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        private TextView createButton(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            if (item.getBackground() != 0) {
                button.setBackgroundResource(item.getBackground());
            }
            if (item.getTitle() != 0) {
                button.setText(item.getTitle());
            }
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            if (item.getTitleColor() != 0) {
                button.setTextColor(item.getTitleColor());
            }
            button.setPadding(item.getPadding(), 0, item.getPadding(), 0);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click closes the row unless the listener returns true, and with no
                    // listener every click closes it.
                    if (menuItemClickListener == null
                            || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        setOpen(SwipeRow.this, false);
                    }
                }
            });
            return button;
        }

        void setContent(View view) {
            // A recycled row often gets its own content back from the adapter, and adding a view
            // that already has a parent throws. Index 0 draws the content before the menu.
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        void setOffset(int value) {
            // With a 300 px menu, -400 becomes -300 and 50 becomes 0. requestLayout is needed
            // because the offset only takes effect in onLayout.
            offset = Math.max(-menuView.getMeasuredWidth(), Math.min(0, value));
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams() == null
                            ? LayoutParams.WRAP_CONTENT : content.getLayoutParams().height));
            int height = content.getMeasuredHeight();
            // The menu takes the natural width of its buttons and exactly the content's height, so
            // the buttons are as tall as the row.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            // With a row width of 1080 and a 300 px menu at offset -300, the content spans
            // -300..780 and the menu 780..1080.
            content.layout(offset, 0, offset + width, content.getMeasuredHeight());
            menuView.layout(width + offset, 0, width + offset + menuView.getMeasuredWidth(), b - t);
        }
    }

    /**
     * Wraps every row of the given adapter into a SwipeRow; rows bound again start closed.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // A recycled row keeps its menu and passes its old content to the wrapped adapter as
            // convertView. The creator runs only when a new SwipeRow is made.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                row.setContent(adapter.getView(position, row.content, parent));
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), menu);
                row.setContent(adapter.getView(position, null, parent));
            }
            // A rebound row may now stand at another position, so it starts closed and is no
            // longer the open row.
            if (openRow == row) {
                openRow = null;
            }
            row.position = position;
            row.offset = 0;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so the list recycles rows only among positions of the same
            // wrapped type, and the content handed back as convertView is of the matching kind.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
