/*
 * Debug screen with two toggles. One switches between rdtest and online mode, stored as a boolean
 * in the private "smatemate" preferences. The other turns logging on or off in DebugConfig2 and
 * NetManager together. onContentViewCreated reads the stored mode into the static rdtestMode and
 * sets both button labels; the click handlers in TestEntryViews then flip that shared value, write
 * it back and log the user out.
 */
package com.baidu.duer.smartmate.debug.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.duer.libcore.DebugConfig2;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.net.NetManager;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.sapi2.SapiAccountManager;

public class TestEntryFragment extends DecorBaseFragment {
    /**
     * Key of the mode flag inside the "smatemate" preferences file; an absent key reads as false,
     * which is online mode.
     */
    public static String IS_RDTEST_MODE_KEY = "is_rdtest_mode";
    /**
     * Static so the nested listener class can flip it. It is null until onContentViewCreated runs,
     * and that method sets it before the click listeners are attached.
     */
    private static Boolean rdtestMode;
    TestEntryViews views;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_test_entry, container, false);
        return root;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("smatemate", Context.MODE_PRIVATE);
        rdtestMode = sharedPreferences.getBoolean(IS_RDTEST_MODE_KEY, false);
        views = new TestEntryViews(contentView);
        // The label names the mode a tap would switch to, not the current one.
        if (rdtestMode) {
            views.modeButton.setText(R.string.switch_to_online_mode);
        } else {
            views.modeButton.setText(R.string.switch_to_rdtest_mode);
        }
        // The log label shows the current state as read from DebugConfig2.
        if (DebugConfig2.isLogEnabled()) {
            views.logButton.setText(R.string.log_opened);
        } else {
            views.logButton.setText(R.string.log_closed);
        }
    }

    /**
     * Signs the user out of SapiAccountManager and then DuerApp. Any exception is printed and
     * ignored, so a mode switch still completes.
     */
    private static void showConnectedPrompt() {
        try {
            SapiAccountManager.getInstance().logout();
            DuerApp.getInstance().logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class TestEntryViews {
        public View root;
        public Button modeButton;
        public Button logButton;


        public TestEntryViews(View root) {

            this.root = root;
            modeButton = (Button) root.findViewById(R.id.rdtest_mode_button);
            logButton = (Button) root.findViewById(R.id.log_button);
            modeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    SharedPreferences sharedPreferences = context.getSharedPreferences("smatemate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Flip the mode, then commit synchronously so the new value is on disk before
                    // the logout below.
                    rdtestMode = !rdtestMode;
                    editor.putBoolean(IS_RDTEST_MODE_KEY, rdtestMode);
                    editor.commit();
                    if (rdtestMode) {
                        modeButton.setText(R.string.switch_to_online_mode);
                    } else {
                        modeButton.setText(R.string.switch_to_rdtest_mode);
                    }
                    showConnectedPrompt();
                    ToastUtils.showSuccessToast(v.getContext(), R.string.mode_changed);
                }
            });
            logButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label is set to the new state before DebugConfig2.toggleLog flips it.
                    // NetManager debug is then set to match, which keeps both switches in step.
                    if (!DebugConfig2.isLogEnabled()) {
                        logButton.setText(R.string.log_opened);
                        DebugConfig2.toggleLog();
                        NetManager.getInstance().setDebug(true);
                    } else {
                        logButton.setText(R.string.log_closed);
                        DebugConfig2.toggleLog();
                        NetManager.getInstance().setDebug(false);
                    }
                }
            });

        }


    }
}
