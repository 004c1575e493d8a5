/*
 * Serves as the common base of the popup menus: it owns the PopupWindow, asks the subclass for a
 * LinearLayout content view, and appends a full-size view after that content whose area acts as a
 * tap-to-close region. showAt resets itemClicked, configures a full-screen focusable window,
 * measures the content, decides whether the menu counts as opening upward, picks an animation from
 * animationMode, and shows the window as a drop-down under the anchor. Subclasses set itemClicked
 * and register dismiss listeners through setOnDismissListener to tell item clicks from other
 * dismissals.
 */
package com.baidu.duer.libcore.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.util.ScreenUtils;

/**
 * 抽象窗口类
 *
 */
public abstract class PopupWindows {
    /**
     * 动画类型PopUpMenu_Left
     */
    public static final int ANIM_LEFT = 1;

    /**
     * 动画类型PopUpMenu_Right
     */
    public static final int ANIM_RIGHT = 2;

    /**
     * 动画类型PopUpMenu_Center
     */
    public static final int ANIM_CENTER = 3;

    /**
     * 动画类型PopUpMenu_Reflect
     */
    public static final int ANIM_REFLECT = 4;

    /**
     * 动画类型PopUpMenu_Auto
     */
    public static final int ANIM_AUTO = 5;

    /**
     * 向下弹出菜单的动画类型PopDownMenu_Top
     */
    public static final int ANIM_TOP = 6;


    /**
     * 窗口上下文对象
     */
    protected Context context;

    /**
     * 窗口句柄
     */
    protected PopupWindow popupWindow;

    /**
     * 窗口管理器
     */
    protected WindowManager windowManager;

    /**
     * 根容器
     */
    protected LinearLayout contentView;

    /**
     * 点击条目标识
     */
    protected boolean itemClicked;

    /**
     * 窗口背景图
     */
    protected Drawable backgroundDrawable = null;

    /**
     * 内容宽度
     */
    private int contentWidth = 0;

    /**
     * 窗口消失触发区域
     */
    protected View dismissArea = null;

    /**
     * 动画模式
     */
    private int animationMode;

    /**
     * 抽象窗口构造方法
     *
     * @param ctx 窗口上下文
     */
    public PopupWindows(Context ctx) {
        // createContentView is called below, from inside this constructor, so subclass overrides
        // run before their own field initializers and constructor bodies.
        context = ctx;
        popupWindow = new PopupWindow(ctx);
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // Default mode; subclasses may replace it in their constructors.
        animationMode = ANIM_AUTO;
        contentView = createContentView();
        popupWindow.setContentView(contentView);
        // The dismiss area is added after whatever the subclass put in the container at creation,
        // and its top edge marks where touches start closing the window.
        dismissArea = new View(context);
        dismissArea.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.contentView.addView(dismissArea);
    }

    /**
     * setter 动画模式
     *
     * @param mode 动画模式
     */
    public void setAnimationMode(int mode) {
        animationMode = mode;
    }

    /**
     * 准备窗口
     */
    protected void prepareWindow(int topAnchor) {
        if (contentView == null)
            throw new IllegalStateException("setContentView was not called with a view to display.");
        // A null background is replaced by an empty BitmapDrawable; otherwise the custom drawable
        // is used.
        if (backgroundDrawable == null) popupWindow.setBackgroundDrawable(new BitmapDrawable());
        else popupWindow.setBackgroundDrawable(backgroundDrawable);

        // Full size here; showAt then sets the height to rootHeight after this method returns.
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        // Focusable and outside-touchable so the window takes focus and receives ACTION_OUTSIDE
        // events.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);

        popupWindow.update();
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Closes the window on a touch outside it or on any touch below the dismiss area's top;
        // other touches return false and reach the items. With the dismiss area's top at 400, a
        // touch at y 450 dismisses and one at y 300 goes to the menu.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                if (event.getY() > dismissArea.getTop()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 回调钩子(默认空实现)
     */
    protected void onCreated() {

    }

    /**
     * 创建内容根容器
     */
    protected abstract LinearLayout createContentView();

    /**
     * setter 背景图
     *
     * @param background 背景图
     */
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = background;
    }

    /**
     * 窗口是否显示
     *
     * @return 是否显示
     */
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * 显示菜单窗口
     *
     * @param anchor 锚点
     */
    public void show(View anchor) {
        // A null direction lets showAt choose up or down from the space around the anchor.
        showAt(anchor, null);
    }

    /**
     * 向上弹出、向下弹出菜单窗口
     *
     * @param anchor    锚点
     * @param direction 弹出方向
     */
    public void showAt(View anchor, DirectionEnum direction) {
        // Cleared for each showing, so a dismissal counts as an item click only if a subclass sets
        // the flag during this showing.
        itemClicked = false;
        int widthPixels = windowManager.getDefaultDisplay().getWidth();
        int heightPixels = windowManager.getDefaultDisplay().getHeight();
        int[] location = new int[2];
        // anchorRect starts at the anchor's top-left on screen and is as tall as the anchor; above
        // and below are measured from its top and bottom.
        anchor.getLocationOnScreen(location);
        Rect anchorRect =
                new Rect(location[0], location[1], location[0] + widthPixels,
                        location[1] + anchor.getHeight());
        prepareWindow(location[1]);

        contentView.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Height left for the window: screen height minus the anchor's measured height and the
        // status bar, e.g. 1920 - 144 - 72 = 1704. context must be an Activity here or the cast
        // throws ClassCastException.
        int rootHeight = heightPixels - anchor.getMeasuredHeight() - ScreenUtils.getStatusBarHeight((Activity) context);

        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupWindow.setHeight(rootHeight);
        int sHeight = contentView.getMeasuredHeight();

        // The width is measured only on the first showing and then kept for later calls.
        if (contentWidth == 0) {
            contentWidth = contentView.getMeasuredWidth();
        }
        int screenHeight = heightPixels;


        int above = anchorRect.top;
        int below = screenHeight - anchorRect.bottom;

        boolean showUp = true;
        // Without an explicit direction the menu counts as opening upward when more room lies
        // above the anchor than below: with screen height 1920, anchor top 1200 and bottom 1300,
        // above is 1200 and below 620, so it opens up.
        if (direction == null) {
            showUp = above > below;
        } else {
            showUp = direction == DirectionEnum.Up;
        }

        // Opening up, yOff is the anchor top when the content fits above it and the content height
        // otherwise; opening down it is the anchor bottom. It only feeds the animation choice.
        int yOff = showUp ? (sHeight <= above ? anchorRect.top : sHeight) : anchorRect.bottom;
        setAnimationStyleFor(contentWidth, yOff, showUp);

        // Both branches show the window as a drop-down under the anchor with no offset; the
        // four-argument overload with gravity exists from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            popupWindow.showAsDropDown(anchor, 0, 0, 0);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * 指定动画风格
     *
     * @param contentWidth 内容宽度
     * @param yOff         偏移量
     * @param showUp       是否向上弹出
     */
    protected void setAnimationStyleFor(int contentWidth, int yOff, boolean showUp) {
        // A mode outside the listed constants sets no animation style, leaving whatever was
        // applied before.
        switch (animationMode) {
            case ANIM_LEFT:
                popupWindow
                        .setAnimationStyle(showUp ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
                break;
            case ANIM_RIGHT:
                popupWindow
                        .setAnimationStyle(showUp ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;
            case ANIM_CENTER:
                popupWindow
                        .setAnimationStyle(showUp ? R.style.Animations_PopUpMenu_Center
                                : R.style.Animations_PopDownMenu_Center);
                break;
            case ANIM_REFLECT:
                popupWindow
                        .setAnimationStyle(showUp ? R.style.Animations_PopUpMenu_Reflect
                                : R.style.Animations_PopDownMenu_Reflect);
                break;
            case ANIM_AUTO:
                // ANIM_AUTO splits contentWidth into quarters: with contentWidth 400, i is 100, so
                // yOff up to 100 picks Left, 101 to 299 picks Center, and 300 or more picks Right.
                int i = contentWidth / 4;
                if (yOff <= i) {
                    popupWindow
                            .setAnimationStyle(showUp ? R.style.Animations_PopUpMenu_Left
                                    : R.style.Animations_PopDownMenu_Left);
                } else if (yOff > i && yOff < i * 3) {
                    popupWindow
                            .setAnimationStyle(showUp ? R.style.Animations_PopUpMenu_Center
                                    : R.style.Animations_PopDownMenu_Center);
                } else {
                    popupWindow
                            .setAnimationStyle(showUp ? R.style.Animations_PopUpMenu_Right
                                    : R.style.Animations_PopDownMenu_Right);
                }
                break;
            case ANIM_TOP:
                // ANIM_TOP ignores showUp and always uses the drop-down style.
                popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Top);
                break;
        }
    }

    /**
     * 窗口消失监听
     *
     * @param onDismissListener 监听器
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // The PopupWindow holds one listener, so a later call replaces an earlier one.
        popupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * 窗口消失
     */
    public void dismiss() {
        // Triggers the registered OnDismissListener, which subclasses use to tell item-driven
        // dismissals from the rest.
        popupWindow.dismiss();
    }

    /**
     * 向上弹出、向下弹出枚举
     *
     */
    public static enum DirectionEnum {
        /**
         * Up and Down force the direction; passing null to showAt instead lets it choose
         * automatically.
         */
        Up,
        Down;
    }


}
