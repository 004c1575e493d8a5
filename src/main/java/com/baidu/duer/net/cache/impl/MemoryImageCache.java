package com.baidu.duer.net.cache.impl;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存缓存
 */
public class MemoryImageCache implements ImageCache {

	/**
	 * Size is counted in bytes, not entries, through sizeOf.
	 */
	private LruCache<String, Bitmap> cache;

	/**
	 * 根据手机所允许应用的最大Heap内存的大小，然后调用LruCache的构造方法来设置缓存大小
	 * 
	 * LruCache中Lru算法的原理： LRU是Least Recently Used 最近最久未使用算法
	 */
	@TargetApi(12)
	public MemoryImageCache() {
		// Get the Max available memory
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Use 1/8th of the available memory for this memory cache.
		int cacheSize = maxMemory / 8;

		// Limit is one eighth of the max heap, for example 256 MB gives a 32 MB cache.
		cache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return calculateSize(key, bitmap);
			}

			// Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so it costs 400 * 100 =
			// 40,000 bytes.
			protected int calculateSize(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of
				// items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap get(String path) {
		return cache.get(path);
	}

	@Override
	public void put(String path, Bitmap bitmap) {
		// An existing entry is never replaced, and a null bitmap is never stored.
		if (get(path) == null) {
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
	}

	@Override
	public void clear() {
		cache.evictAll();
	}
}
