/*
 * Holds the splash image view and handles taps on it. A tap acts only when the welcome field holds
 * a non-empty URL. It then stops the activity's waiting thread, runs the activity's normal
 * routing, and opens that URL in a web page titled "网页". showWelcome hides the image whatever bean
 * it gets.
 */
package com.baidu.duer.smartmate.splash.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.libcore.holder.BaseViewHolder;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.home.HomeIntents;
import com.baidu.duer.smartmate.splash.bean.WelcomeBean;
import com.baidu.duer.smartmate.splash.image.ImageLoadListener;

public class SplashViewHolder extends BaseViewHolder {
    public WelcomeBean welcome;
    public ImageView splashImage;
    Activity activity;
    public ImageLoadListener imageLoader;

    public SplashViewHolder(final SplashActivity activity, View _convertView) {
        super(_convertView);
        this.activity = activity;
        splashImage = (ImageView) _convertView.findViewById(R.id.splash_guide_image_view);
        imageLoader = new ImageLoadListener();


        setOnClickListener(splashImage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (welcome == null || welcome.getUrl() == null || welcome.getUrl().isEmpty()) {
                    return;
                }
                // The thread is interrupted before onUIPostExecute routes and finishes the
                // activity by hand; the web page is then opened with the activity as context.
                activity.getWaitingThread().interruptRunnable();
                activity.onUIPostExecute();
                HomeIntents.openWebFragment(activity, "网页",
                        welcome.getUrl());
            }
        });
    }

    public void showWelcome(final WelcomeBean bean) {
        splashImage.setVisibility(View.GONE);
    }
}
