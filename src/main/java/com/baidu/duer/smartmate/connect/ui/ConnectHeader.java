/*
 * Binds the shared top bar of a connection screen. The constructor looks up the header, title,
 * subtitle, progress and close views in the given activity by fixed IDs, and makes the close
 * button finish that activity. Setters then restyle the bar, and showProgress and hideProgress
 * toggle the dot animation. Subclasses such as WifiConfigPage call this constructor first, so the
 * activity's layout must already be set when either one is built.
 */
package com.baidu.duer.smartmate.connect.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.connect.view.DotProgressView;

public class ConnectHeader {

    public Activity activity;

    public RelativeLayout headerLayout;
    public TextView titleView;
    public TextView subtitleView;
    public DotProgressView progressView;
    public ImageView closeButton;

    public ConnectHeader(final Activity activity) {
        this.activity = activity;

        headerLayout = (RelativeLayout) this.activity.findViewById(R.id.header_layout);

        titleView = (TextView) this.activity.findViewById(R.id.title_text_view);
        subtitleView = (TextView) this.activity.findViewById(R.id.subtitle_text_view);
        progressView = (DotProgressView) this.activity.findViewById(R.id.progress_view);
        closeButton = (ImageView) this.activity.findViewById(R.id.close_button);
        // Uses the constructor's activity parameter, so closing finishes the screen the header was
        // built for.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setHeaderBackground(int resId) {
        headerLayout.setBackgroundResource(resId);
    }

    public void setTitleText(int resId) {
        // The title and subtitle setters do nothing when the layout has no such view.
        if (titleView != null) {
            titleView.setText(resId);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setSubtitleTextRes(int resId) {
        if (subtitleView != null) {
            subtitleView.setText(resId);
        }
    }

    public void setSubtitleText(String text) {
        if (subtitleView != null) {
            subtitleView.setText(text);
        }
    }

    public void setSubtitleColor(int color) {
        if (subtitleView != null) {
            subtitleView.setTextColor(color);
        }
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        // Checked so that repeated showProgress calls don't start a second animation timer on the
        // dots.
        if (!progressView.isAnimating()) {
            progressView.startAnimation();
        }
    }

    public void hideProgress() {
        // INVISIBLE keeps the view's layout space, so hiding the dots doesn't shift neighbouring
        // views.
        progressView.setVisibility(View.INVISIBLE);
        if (progressView.isAnimating()) {
            progressView.stopAnimation();
        }
    }

}
