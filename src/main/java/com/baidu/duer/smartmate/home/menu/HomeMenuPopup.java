/*
 * Two-column grid popup on the home screen with alert and setting entries. Clicks are dispatched
 * by position: the first three call the listener, the fourth opens settings, and the popup then
 * closes.
 */
package com.baidu.duer.smartmate.home.menu;

import android.app.Activity;
import android.view.View;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.libcore.util.ScreenUtils;
import com.baidu.duer.libcore.view.pop.GridPopupWindow;
import com.baidu.duer.smartmate.home.HomeIntents;

/*
 * 主界面菜单
 *
 * */
public class HomeMenuPopup extends GridPopupWindow
        implements GridPopupWindow.GridItemClickListener{

	public static final int ACTION_FIRST = 0;
	public static final int ACTION_SECOND = 1;
	public static final int ACTION_THIRD = 2;
	public static final int ACTION_FOURTH = 3;
	HomeMenuListener listener;

	public HomeMenuPopup(Activity activity, HomeMenuListener listener){
		super(activity);
		this.listener = listener;
		addItem(new GridItem(ACTION_THIRD, activity.getResources().getString(R.string.feature_alert), R.drawable.du_menu_alert));
		addItem(new GridItem(ACTION_FOURTH, activity.getResources().getString(R.string.feature_setting), R.drawable.du_menu_setting));
		setColumnCount(2);
		addItemsToAdapter();
		setItemClickListener(this);
        final View v = getGridView();
        // Padding is given in dp and converted to pixels, 40 dp top and bottom and 15 dp left and
        // right, so it scales with screen density.
        final int paddingTopBottom = ScreenUtils.dp2px(context, 40);
        final  int paddingLeftRight = ScreenUtils.dp2px(context, 15);
        v.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        v.setBackgroundColor(v.getResources().getColor(R.color.vpi_white));
	}

	@Override
	public void onItemClick(GridPopupWindow popupWindow, View view, int position) {
		// Cases match the click position, not the ids given to the GridItems; the listener may be
		// null, and then those positions only dismiss.
		switch (position) {
			case ACTION_FIRST:
				if (listener != null) {
					listener.onAlertSelected();
				}
				break;
			case ACTION_SECOND:
				if (listener != null) {
					listener.onSettingSelected();
				}
				break;
			case ACTION_THIRD:
				if (listener != null) {
					listener.onThirdItemSelected();
				}
				break;
			case ACTION_FOURTH:
				// Casts the popup's context to Activity to start settings with request code 10000.
				HomeIntents.openSettings((Activity) context, 10000);
				break;
		}
		dismiss();
	}
}
