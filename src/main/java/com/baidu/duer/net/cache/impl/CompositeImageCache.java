/*
 * Layers an in-memory cache over a disk cache behind one ImageCache: lookups try memory first and
 * fall back to disk, while each write and clear goes to both layers.
 */
package com.baidu.duer.net.cache.impl;

import android.graphics.Bitmap;

public class CompositeImageCache implements ImageCache {

	ImageCache memoryCache = new MemoryImageCache();

	DiskImageCache diskCache = new DiskImageCache();

	@Override
	public Bitmap get(String url) {
		Bitmap bitmap = memoryCache.get(url);
		// A disk hit is returned without being copied into memory.
		if (bitmap == null) {
			bitmap = diskCache.get(url);
		}
		return bitmap;
	}

	@Override
	public void put(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
		diskCache.put(url, bitmap);
	}

	@Override
	public void clear() {
		memoryCache.clear();
		diskCache.clear();
	}
}
