/*
 * Final screen of a successful setup. With the title bar hidden, its next-step button saves a
 * last-device record under a fixed client id and name, broadcasts DEVICE_LIST_CHANGED_ACTION, and
 * finishes.
 */
package com.baidu.ravenh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.base.ui.DecorBaseActivity;
import com.baidu.duer.smartmate.R;

public class RavenHConfigSucceedActivity extends DecorBaseActivity {

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_raven_h_config_succeed, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        if (getTitlebarLayout() != null) {
            getTitlebarLayout().setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is saved before the broadcast is sent, so it is already in place when
                // receivers run.
                DuerApp.getInstance().saveLastDevice("YOUR_RAVENH_CLIENT_ID", "raven H");
                Intent intent = new Intent();
                // The action is a plain string, so only receivers registered for exactly this text
                // get the intent.
                intent.setAction("DEVICE_LIST_CHANGED_ACTION");
                RavenHConfigSucceedActivity.this.sendBroadcast(intent);
                finish();
            }
        });
    }
}
