package com.baidu.duer.smartmate.splash.image;

import android.graphics.Bitmap;

/**
 * Receives the bitmaps ImageLoader downloads; the default ignores them.
 */
public class ImageLoadListener {

    public void onLoaded(String url, Bitmap bitmap) {
    }
}
