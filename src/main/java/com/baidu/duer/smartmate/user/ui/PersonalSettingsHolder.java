/*
 * Builds the personal settings header: the user's portrait and nickname, plus a grid of seven
 * shortcut items. The items come from two parallel arrays of icon and title resource ids and feed
 * a SimpleAdapter that maps each map's "image" and "text" keys onto the item layout's image and
 * text views. A tapped cell calls the MineSettingContract listener method for its position, and
 * some positions also log a statistics event. The holder registers as a Callback2 listener on
 * DuerApp and refreshes the portrait and nickname from the stored UserInfo on construction and on
 * each onStart and onStop callback.
 */
package com.baidu.duer.smartmate.user.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.a.StatServiceProxy;
import com.baidu.duer.smartmate.base.callback.Callback2;
import com.baidu.duer.smartmate.user.presenter.MineSettingContract;
import com.baidu.duer.smartmate.user.bean.UserInfo;
import com.baidu.duer.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的-个人设置.
 */
public class PersonalSettingsHolder extends BaseViewHolder implements Callback2 {
    public View rootView;
    public CircleImageView portraitView;
    public TextView nicknameText;
    public MineSettingContract.MineSettingView listener;

    /**
     * Backing list the adapter reads; loadItems clears and refills this same instance, so the
     * adapter keeps pointing at the current data.
     */
    private List<Map<String, Object>> personalItems = new ArrayList<>();

    /**
     * Must stay index-aligned with itemTitles and with the position cases in setItemClick.
     * loadItems loops by itemIcons.length, so extra titles are ignored and a shorter itemTitles
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[] itemIcons = {R.drawable.mine_setting_account_logo_selector,
            R.drawable.mine_setting_resource_account_logo_selector,
            R.drawable.mine_setting_payment_logo_selector,
            R.drawable.mine_setting_location_logo_selector,
            R.drawable.mine_setting_tags_logo_selector,
            R.drawable.contact,
            R.drawable.mine_setting_help_and_about_logo_selector};
    private int[] itemTitles = {R.string.mine_personal_page, R.string.mine_resource_account,
            R.string.mine_order_center, R.string.loc_set_frag_title,
            R.string.mine_interest_tags, R.string.contacts,R.string.mine_help_and_about};

    private GridView gridView;

    private SimpleAdapter itemAdapter;


    public PersonalSettingsHolder(View itemView, MineSettingContract.MineSettingView listener) {
        super(itemView);
        this.rootView = itemView;
        // Registers before the views are looked up; the callbacks only call refreshUser, which
        // first checks that the views are non-null.
        DuerApp.getInstance().addListener(this);
        portraitView = (CircleImageView) itemView.findViewById(R.id.portrait_view);
        nicknameText = (TextView) itemView.findViewById(R.id.nickname_a);
        this.listener = listener;

        gridView = (GridView) itemView.findViewById(R.id.gridview_personal_setting);

        // Relies on rootView already being set, since item titles are resolved from its resources.
        loadItems();
        // These keys must match the map keys used in loadItems; each key's value is bound to the
        // view id at the same index in the following array.
        String[] keys = new String[] {"image", "text"};
        itemAdapter = new SimpleAdapter(itemView.getContext(), personalItems, R.layout.item_grid_personal_setting,
                keys, new int[] {R.id.imagev_personal_setting, R.id.textv_personal_setting});

        gridView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
        setItemClick();
        refreshUser();
    }

    public List<Map<String, Object>> loadItems() {
        personalItems.clear();
        for (int i = 0; i < itemIcons.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", itemIcons[i]);
            map.put("text", rootView.getResources().getString(itemTitles[i]));
            personalItems.add(map);
        }
        return personalItems;
    }

    public void setItemClick() {
        // One animation set is shared by every tapped cell and fades it from 30% to full opacity
        // over 300 ms.
        final AnimationSet set = new AnimationSet(true);
        AlphaAnimation a = new AlphaAnimation(0.3f,1.0f);
        a.setDuration(300);
        set.addAnimation(a);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops the tap entirely, including the animation, when FastClickGuard reports a
                // too-quick repeat.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                view.startAnimation(set);
                // Empty flag passed to the listener methods that take one.
                String cutFlag = "";
                switch (position) {
                    case 0:
                        listener.showBindAccount(cutFlag);
                        // Positions 0, 1, 2 and 6 also record a stat event, whose label is looked
                        // up from DuerApp by the same key passed as the event id; position 6
                        // reports under My_Place_3.
                        String eventId0 = DuerApp.getInstance().getText("My_Place_0");
                        StatServiceProxy.event(rootView.getContext(), "My_Place_0", eventId0, 1);
                        break;
                    case 1:
                        listener.showResourceAccount(cutFlag);
                        String eventId1 = DuerApp.getInstance().getText("My_Place_1");
                        StatServiceProxy.event(rootView.getContext(), "My_Place_1", eventId1, 1);
                        break;
                    case 2:
                        listener.showPaymentInfo(cutFlag);
                        String eventId2 = DuerApp.getInstance().getText("My_Place_2");
                        StatServiceProxy.event(rootView.getContext(), "My_Place_2", eventId2, 1);
                        break;
                    case 3:
                        // Positions 3, 4 and 5 navigate without recording an event.
                        listener.showLocSetting();
                        break;
                    case 4:
                        listener.showMusicTags();
                        break;
                    case 5:
                        listener.showContacts();
                        break;
                    case 6:
                        listener.showHelpAndAbout(cutFlag);
                        String eventId3 = DuerApp.getInstance().getText("My_Place_3");
                        StatServiceProxy.event(rootView.getContext(), "My_Place_3", eventId3, 1);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Does nothing until both views exist. With no stored user or an empty uid, it shows the
     * default portrait and the default nickname text.
     */
    public void refreshUser() {
        if (portraitView != null && nicknameText != null) {
            UserInfo info = DuerApp.getInstance().getUserInfo();
            if (info != null && !TextUtils.isEmpty(info.getUid())) {
                bindUser(info);
            } else {
                portraitView.setImageResource(R.drawable.robot_new_user_portrait);
                nicknameText.setText(rootView.getContext().getText(R.string.default_nick));
            }
        }
    }

    /**
     * Falls back to the default portrait when the portrait URL is empty. An exception from the
     * image loader is printed and the current image is left as is. The nickname is always set,
     * even when empty.
     */
    private void bindUser(UserInfo info) {
        String portrait = info.getPortrait();
        if (!TextUtils.isEmpty(portrait)) {
            try {
                ImageHelper.getInstance().displayImage(portraitView, portrait);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            portraitView.setImageResource(R.drawable.robot_new_user_portrait);
        }
        nicknameText.setText(info.getUname());
    }

    @Override
    public void onStart() {
        refreshUser();
    }

    @Override
    public void onStop() {
        refreshUser();
    }

    /**
     * Re-resolves the item titles from resources into the same list and reattaches the same
     * adapter so the grid redraws.
     */
    public void refreshGrid() {
        loadItems();
        gridView.setAdapter(itemAdapter);
        itemAdapter.notifyDataSetChanged();
    }
}
