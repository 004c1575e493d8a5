/*
 * Static entry points that each open one user screen. Each hands a title, a fragment class and
 * optional arguments to showFragmentAct, inherited from BaseIntent. Sign-in alone goes through
 * LoginHelper instead. Titles come from string resources, except for the web pages (the caller's
 * title or the WebType name) and contact detail (an empty title). Methods that read a title
 * resource call activity.getString, so their activity must not be null.
 */
package com.baidu.duer.smartmate.user;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.duer.smartmate.BaseIntent;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.connect.ui.UserGuideFragment;
import com.baidu.duer.smartmate.out.WebType;
import com.baidu.duer.smartmate.user.ui.AccountSettingFragment;
import com.baidu.duer.smartmate.user.ui.ContactDetailFragment;
import com.baidu.duer.smartmate.user.ui.ContactUsFragment;
import com.baidu.duer.smartmate.user.ui.DumiContactsFragment;
import com.baidu.duer.smartmate.user.ui.HelpAndAboutFragment;
import com.baidu.duer.smartmate.user.ui.LoginHelper;
import com.baidu.duer.smartmate.user.ui.OrderCenterFragment;
import com.baidu.duer.smartmate.user.ui.PhoneContactsFragment;
import com.baidu.duer.smartmate.user.ui.PrivacyPolicyFragment;
import com.baidu.duer.smartmate.user.ui.ResourceAccountFragment;
import com.baidu.duer.smartmate.user.ui.SearchContactFragment;
import com.baidu.duer.smartmate.user.ui.UserAgreementFragment;
import com.baidu.duer.smartmate.web.ui.CommWebFragment;

/**
 * Opens the user screens: sign-in, account, contacts, help and the user web pages.
 */
public class AccountLauncher extends BaseIntent {

    /** Request code of the search screen, whose result (2001) reloads the phone contacts. */
    public static final int REQUEST_SEARCH_CONTACT = 1;

    /**
     * Hands sign-in to LoginHelper's web login. No fragment is opened from here.
     */
    public static void startLogin(Activity activity) {
        LoginHelper.startWebLogin(activity);
    }

    /**
     * Opens the account settings screen under the personal-page title.
     */
    public static void startBindAccount(Activity activity) {
        showFragmentAct(activity, activity.getString(R.string.mine_personal_page), AccountSettingFragment.class);
    }

    public static void startResourceAccount(Activity activity) {
        showFragmentAct(activity, activity.getString(R.string.mine_resource_account), ResourceAccountFragment.class);
    }

    /**
     * A web page with the order center's handlers; the page is given as "extra-url".
     */
    public static void startWebPage(Activity activity, String title, String url) {
        // Uses a new Bundle, so the URL is the only argument the order center fragment receives.
        Bundle bundle = new Bundle();
        bundle.putString("extra-url", url);
        showFragmentAct(activity, title, OrderCenterFragment.class, bundle);
    }

    public static void startHelpAndAbout(Activity activity) {
        showFragmentAct(activity, activity.getString(R.string.mine_help_and_about), HelpAndAboutFragment.class);
    }

    public static void startXiaoduWhisper(Activity activity, Bundle bundle) {
        // Writes into the caller's bundle, so bundle must not be null. This changes the caller's
        // object and replaces any "extra-url" already in it.
        bundle.putString("extra-url", WebType.XIAODU_WHISPER.getUrl());
        // Uses WebType's name as the title, not a string resource.
        showFragmentAct(activity, WebType.XIAODU_WHISPER.getName(), CommWebFragment.class, bundle);
    }

    public static void startContacts(Activity activity, Bundle bundle) {
        // The bundle is passed on unchanged, carrying whatever arguments the caller put in it.
        showFragmentAct(activity, activity.getString(R.string.contacts), DumiContactsFragment.class, bundle);
    }

    public static void openAddContact(Activity activity, Bundle bundle) {
        // Adding a contact starts from the phone contacts screen.
        showFragmentAct(activity, activity.getString(R.string.phone_contacts), PhoneContactsFragment.class, bundle);
    }

    /**
     * bundle: "intent-feature-act" = the MineUserInfo or DumiContactInfo shown.
     */
    public static void openContactDetail(Activity activity, Bundle bundle) {
        // The only launcher that passes an empty string as its title.
        showFragmentAct(activity, "", ContactDetailFragment.class, bundle);
    }

    public static void startSearchContactByPhone(Activity activity, Bundle bundle) {
        // The only launcher that passes a request code. REQUEST_SEARCH_CONTACT lets the caller
        // tell this screen's result apart from others.
        showFragmentAct(activity, activity.getString(R.string.search_phone), SearchContactFragment.class, bundle,
                REQUEST_SEARCH_CONTACT);
    }

    public static void openUserGuide(Activity activity, Bundle bundle) {
        // The guide fragment lives in the connect package but opens the same way as the user
        // screens.
        showFragmentAct(activity, activity.getString(R.string.user_guide), UserGuideFragment.class, bundle);
    }

    public static void openUserAgreement(Activity activity, Bundle bundle) {
        // The agreement, privacy policy and contact-us launchers each pass the caller's bundle
        // through unchanged.
        showFragmentAct(activity, activity.getString(R.string.user_agreement), UserAgreementFragment.class, bundle);
    }

    public static void openPrivacyPolicy(Activity activity, Bundle bundle) {
        showFragmentAct(activity, activity.getString(R.string.privacy_policy), PrivacyPolicyFragment.class, bundle);
    }

    public static void openContactUs(Activity activity, Bundle bundle) {
        showFragmentAct(activity, activity.getString(R.string.contact_us), ContactUsFragment.class, bundle);
    }
}
