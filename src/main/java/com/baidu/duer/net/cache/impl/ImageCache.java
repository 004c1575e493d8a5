/*
 * Contract shared by the memory, disk and composite image caches, keyed by image URL.
 */
package com.baidu.duer.net.cache.impl;

import android.graphics.Bitmap;

public interface ImageCache {

	Bitmap get(String url);

	void put(String url, Bitmap bitmap);

	void clear();
}
