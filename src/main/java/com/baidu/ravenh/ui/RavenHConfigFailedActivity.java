/*
 * Shows why a device setup failed. The title bar is hidden and the reason comes from the
 * FAILED_REASON string extra. Close only finishes the screen, while the next-step button opens
 * RavenHConnectionGuideActivity to start the guided setup again and then finishes this screen.
 */
package com.baidu.ravenh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.smartmate.base.ui.DecorBaseActivity;
import com.baidu.duer.smartmate.R;

public class RavenHConfigFailedActivity extends DecorBaseActivity{
    /**
     * Extra key under which RavenHConfiguringActivity stores the failure text. That text can be
     * null, for example after a timeout.
     */
    public static final String FAILED_REASON = "key-failed-reason";

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_raven_h_config_failed, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        if (getTitlebarLayout() != null) {
            getTitlebarLayout().setVisibility(View.GONE);
        }

        // Stays null when the extra is absent, and the reason text view is then set to null.
        String reason = null;
        if (getIntent() != null && getIntent().hasExtra(FAILED_REASON)) {
            reason = getIntent().getStringExtra(FAILED_REASON);
        }
        contentView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contentView.findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing after starting the guide keeps this screen out of the back stack.
                startActivity(new Intent(RavenHConfigFailedActivity.this, RavenHConnectionGuideActivity.class));
                finish();
            }
        });
        TextView textView = (TextView) contentView.findViewById(R.id.failed_reason_text);
        textView.setText(reason);
    }
}
