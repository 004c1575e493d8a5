package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stand-in for Fresco's SimpleDraweeView (Fresco needs its native initialisation, which the app
 * never does): an ImageView that hands web images to the app's image loader.
 */
public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (("http".equals(scheme) || "https".equals(scheme))) {
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(uri.toString(), this);
            }
            return;
        }
        super.setImageURI(uri);
    }
}
