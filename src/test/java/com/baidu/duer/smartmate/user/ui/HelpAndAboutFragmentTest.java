/*
 * Tests for the help-and-about screen under Robolectric. Each test opens the screen from a bare
 * host activity through AccountLauncher and takes the started activity from UserTests.next(). The
 * first test checks the version text and that the developer-mode flag kept by DeviceUtils flips
 * only on the fifth tap of the version row, together with the developer container's visibility and
 * the toast. The second checks that the agreement and privacy rows each open a screen whose web
 * view loaded the matching ApiConstants URL.
 */
package com.baidu.duer.smartmate.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.smartmate.ApiConstants;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.user.AccountLauncher;
import com.baidu.duer.smartmate.user.UserTests;
import com.baidu.duer.smartmate.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutFragmentTest {

    /**
     * Starts the about screen from a freshly built host activity, so every call yields a new
     * screen rather than reusing one.
     */
    private Activity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AccountLauncher.startHelpAndAbout(from);
        return UserTests.next();
    }

    @Test
    public void showsTheVersionAndFiveQuickTapsOnItToggleDeveloperMode() {
        // a sign-out stores an empty contact cache beside the developer-mode flag
        DuerApp.getInstance().logout();
        // The flag is read before opening so the test accepts either stored starting state, and
        // all the later assertions are stated relative to it rather than assuming the mode starts
        // off.
        boolean before = DeviceUtils.getFlag();
        Activity about = open();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.app_version_textview)).getText().toString());
        View version = about.findViewById(R.id.version_number);
        // Four taps stay below the toggle count, so the flag must still equal its starting value
        // afterwards.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertEquals(before, DeviceUtils.getFlag());
        // The fifth tap flips the flag. The container becomes VISIBLE when the mode turns on and
        // GONE when it turns off, and the toast names the new state.
        version.performClick();
        assertEquals(!before, DeviceUtils.getFlag());
        assertEquals(before ? View.GONE : View.VISIBLE, about.findViewById(R.id.developer_container).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(before ? R.string.developer_mode_closed
                : R.string.developer_mode_opened), UserTests.lastToast());
    }

    @Test
    public void agreementAndPrivacyRowsLoadTheirPages() {
        Activity about = open();
        // Each row click starts another activity. UserTests.fragment pulls the fragment out of it
        // so its web view's last loaded URL can be read through the Robolectric shadow.
        about.findViewById(R.id.user_agreement_container).performClick();
        Activity agreement = UserTests.next();
        assertEquals(ApiConstants.lawUrl, shadowOf(UserTests.fragment(agreement, UserAgreementFragment.class)
                .getWebView()).getLastLoadedUrl());
        about.findViewById(R.id.privacy_policy_container).performClick();
        Activity privacy = UserTests.next();
        assertTrue(ApiConstants.privacyLawUrl.equals(shadowOf(UserTests.fragment(privacy, PrivacyPolicyFragment.class)
                .getWebView()).getLastLoadedUrl()));
    }
}
