/*
 * Builds the app's main four-tab screen and, for a logged-in user, starts the update check, push
 * service and account lookup. onContentViewCreated fills the tabs list in pager order, hands it to
 * TabPagerAdapter and installs a listener that sets the status bar and title bar for each tab.
 * When a session token exists, it fetches the user info through userInfoCallback. On finish, if no
 * phone is stored, the callback shows a dialog that cannot be dismissed and offers to bind a phone
 * or log out. Binding fetches the user info again through the same callback, so the check repeats
 * until a phone is present. Activity results are forwarded to every tab fragment.
 */
package com.baidu.duer.smartmate.main.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.cn.vm.version.VCCallback;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.view.DialogBuilder;
import com.baidu.duer.libcore.view.tab.indicator.OnIndicatorPageChangeListener;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.SmartApplication;
import com.baidu.duer.smartmate.base.ui.TabActivity;
import com.baidu.duer.smartmate.base.utils.StatusBarUtils;
import com.baidu.duer.smartmate.main.DeviceDisplayFragment;
import com.baidu.duer.smartmate.main.MainIntents;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.bean.UserInfo;
import com.baidu.duer.smartmate.user.ui.MineFragment;
import com.baidu.duer.smartmate.version.update.AppUpdater;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.WebBindWidgetCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.WebBindWidgetResult;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity {

    /**
     * Tabs in pager order (0 device, 1 skill store, 2 smart home, 3 mine). The page listener
     * indexes into this list, and onActivityResult walks it, so it must be filled before the
     * adapter and listener are used.
     */
    private List<TabItem> tabs = new ArrayList<>();
    TabPagerAdapter pagerAdapter;

    @Override
    protected void onNewIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        // Only the "intent-push-message" extra is read; an intent without it is ignored, and the
        // new intent is not stored with setIntent.
        String weather = (String) intent.getStringExtra("intent-push-message");
        if (weather != null) {
            MainIntents.showAllMessages(this, weather);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_main, container, false);
    }

    @Override
    public void onContentViewCreated(final View view) {
        super.onContentViewCreated(view);
        setExit_App(true);
        // Each tab pairs an icon selector and a title with one fragment instance, which the list
        // keeps for the activity's lifetime.
        TabItem tab1 = new TabItem();
        tab1.setIconRes(R.drawable.tab_device_selector);
        tab1.setTitle(getString(R.string.tab_device));
        tab1.setFragment(new DeviceDisplayFragment());
        tabs.add(tab1);

        TabItem tab2 = new TabItem();
        tab2.setIconRes(R.drawable.tab_skillstore_selector);
        tab2.setTitle(getString(R.string.tab_skillstore));
        tab2.setFragment(new SkillStoreFragmentWrap());
        tabs.add(tab2);

        TabItem tab3 = new TabItem();
        tab3.setIconRes(R.drawable.tab_smarthome_selector);
        tab3.setTitle(getString(R.string.tab_smarthome));
        tab3.setFragment(new SmartHomeFragmentWrap());
        tabs.add(tab3);

        TabItem tab5 = new TabItem();
        tab5.setIconRes(R.drawable.tab_mine_selector);
        tab5.setTitle(getString(R.string.tab_mine));
        tab5.setFragment(new MineFragment());
        tabs.add(tab5);
        // Passes the tab count, here 4, as the offscreen limit.
        setPageOffscreenLimit(tabs.size());
        pagerAdapter = new TabPagerAdapter(this, tabs);
        setPagerAdapter(pagerAdapter);
        // The list was filled before the adapter was set, so the pager and indicator are told to
        // refresh once all four tabs exist.
        notifyDataSetChanged();
        setOnItemSelectListener(new OnIndicatorPageChangeListener() {

            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                // Guards against a position outside the list before calling get.
                if (currentItem < tabs.size()) {
                    TabItem item = tabs.get(currentItem);
                    // Each branch matches the fragment's concrete class. The two web-view wrappers
                    // get their title bar titled with the tab name and the left view hidden. Only
                    // the skill store tab adds the status-bar top margin and dark status icons;
                    // every other tab clears both, so leaving the skill store resets them.
                    if (item.getFragment() instanceof SmartHomeFragmentWrap) {
                        ((SmartHomeFragmentWrap) item.getFragment()).getTitlebarLayout().setTitle
                                (item.getTitle());
                        ((SmartHomeFragmentWrap) item.getFragment()).getTitlebarLayout()
                                .setLeftViewVisibile
                                        (View.GONE);
                        StatusBarUtils.clearViewTopMargin(view);
                        StatusBarUtils.clearDarkStatusBarIcon(MainActivity.this);
                    } else if (item.getFragment() instanceof SkillStoreFragmentWrap) {
                        ((SkillStoreFragmentWrap) item.getFragment()).getTitlebarLayout().setTitle
                                (item.getTitle());
                        ((SkillStoreFragmentWrap) item.getFragment()).getTitlebarLayout()
                                .setLeftViewVisibile
                                        (View.GONE);
                        StatusBarUtils.setViewTopMargin(MainActivity.this, view);
                        StatusBarUtils.setDarkStatusBarIcon(MainActivity.this);
                    } else if (item.getFragment() instanceof DeviceDisplayFragment) {
                        StatusBarUtils.clearViewTopMargin(view);
                        StatusBarUtils.clearDarkStatusBarIcon(MainActivity.this);
                    } else if (item.getFragment() instanceof MineFragment) {
                        StatusBarUtils.clearViewTopMargin(view);
                        StatusBarUtils.clearDarkStatusBarIcon(MainActivity.this);
                    }
                }
            }
        });


        // Without a session token, none of the update check, push start or user info fetch runs.
        if (DuerApp.getInstance().hasBduss()) {
            initUpdateAndPush();
            SapiAccountManager.getInstance().getAccountService().getUserInfo(userInfoCallback,
                                                                             DuerApp.getInstance().getBduss());
        }

    }

    /**
     * One callback instance is shared by the first user info fetch and the refetch after binding,
     * so both end in the same onFinish phone check.
     */
    GetUserInfoCallback userInfoCallback = new GetUserInfoCallback() {
        @Override
        public void onBdussExpired(SapiResult result) {
            // The result is cast to GetUserInfoResult, so this callback must only be passed to
            // getUserInfo.
            handleBdussExpired((GetUserInfoResult) result);
        }

        @Override
        public void onFailure(SapiResult result) {
            handleFailure((GetUserInfoResult) result);
        }

        @Override
        public void onSuccess(SapiResult result) {
            saveUserInfo((GetUserInfoResult) result);
        }

        // Reports the expired session to the application with code 0 and an empty message; the
        // result is not read.
        public void handleBdussExpired(GetUserInfoResult result) {
            ((SmartApplication) getApplicationContext()).bdussHasExpired(0, "");
        }

        // Copies uid, portrait, display name and masked mobile into a new UserInfo that replaces
        // the stored one, which is what onFinish checks afterwards.
        public void saveUserInfo(GetUserInfoResult result) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(result.uid);
            userInfo.setPortrait(result.portrait);
            userInfo.setUname(result.displayname);
            userInfo.setPhone(result.secureMobile);

            DuerApp.getInstance().setUserInfo(userInfo);
        }

        @Override
        public void onFinish() {
            // An account without a bound phone must either bind one or log out
            if (TextUtils.isEmpty(DuerApp.getInstance().getUserInfo().getPhone())) {
                // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick
                // one of the two buttons.
                DialogBuilder.Builder builder = new DialogBuilder().createBuilder(MainActivity.this);
                builder.setCancelable(false);

                final AlertDialog dialog = builder.create();
                dialog.setTitle(R.string.remind_alertdialog_title);
                dialog.setMessage(getResources().getString(R.string.please_bind_phone_title));

                // The negative slot carries "bind phone" and the positive slot carries "log out".
                dialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE,
                                 getResources().getString(R.string.please_bind_phone),
                                 new DialogInterface.OnClickListener() {

                                     @Override
                                     public void onClick(final DialogInterface dialog, final int which) {
                                         bindPhone();
                                     }
                                 });

                dialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE,
                                 getResources().getString(R.string.please_logout),
                                 new DialogInterface.OnClickListener() {

                                     @Override
                                     public void onClick(final DialogInterface dialog, final int which) {
                                         logout();
                                     }
                                 });

                dialog.show();
            }

        }

        public void handleFailure(GetUserInfoResult result) {
        }

        @Override
        public void onStart() {
        }
    };


    /**
     * Opens the SDK's mobile-binding web widget for the current token. When it finishes, whether
     * or not a phone was bound, user info is fetched again, so an account still without a phone
     * sees the dialog again.
     */
    private void bindPhone() {
        PassportSDK.getInstance().loadBindWidget(new WebBindWidgetCallback() {

            @Override
            public void onFinish(WebBindWidgetResult result) {
                //☆☆☆☆☆☆☆☆☆☆重新获取userinfo更新手机号
                SapiAccountManager.getInstance().getAccountService().getUserInfo(userInfoCallback,
                                                                                 DuerApp.getInstance().getBduss());
            }
        }, BindWidgetAction.BIND_MOBILE, DuerApp.getInstance().getBduss());
    }

    /**
     * The order matters: the account SDK session and the app's state are cleared before the login
     * screen starts, and finishAffinity then closes this activity and those below it in the task,
     * so back does not return here. An exception is printed, and the activity stays open.
     */
    private void logout() {
        try {
            SapiAccountManager.getInstance().logout();
            DuerApp.getInstance().logout();
            DuerApp.getInstance().notifyBackground();
            AccountLauncher.startLogin(this);
            finishAffinity();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initUpdateAndPush() {
        // The update check's answer is only written to the debug log here.
        new AppUpdater().checkForUpdate(this, new VCCallback() {

            @Override
            public void hasUpdate(boolean updateAvailable) {
                ConsoleLog.debug(this.getClass(), String.format("%s", updateAvailable));

            }
        });


        // Start the push service
        PushManager.startWork(getApplicationContext(),
                              PushConstants.LOGIN_TYPE_API_KEY,
                              "YOUR_PUSH_API_KEY");
        // Notifications are removed when tapped
        BasicPushNotificationBuilder basicPushNotificationBuilder = new
                BasicPushNotificationBuilder();
        basicPushNotificationBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        // Makes the auto-cancel builder the default for notifications the push service shows.
        PushManager.setDefaultNotificationBuilder(this, basicPushNotificationBuilder);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing to forward before the tabs exist.
        if (tabs == null || tabs.isEmpty()) {
            return;
        }
        // Every tab fragment receives each result whatever its requestCode, so each fragment must
        // ignore codes it did not issue.
        for (TabItem item : tabs) {
            if (item.getFragment() != null) {
                item.getFragment().onActivityResult(requestCode, resultCode, data);

            }
        }
    }



}
