/*
 * Shows network images in an ImageView through a replaceable ImageCache, by default the
 * memory-over-disk composite. display checks the cache first; otherwise it requests the URL,
 * decodes the response downsampled to the view's size, caches the bitmap and sets it, falling back
 * to an error resource. setCacheDir stores a directory that DiskImageCache reads only in its
 * constructor, so it affects only caches created afterwards.
 */
package com.baidu.duer.net.cache2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.duer.net.cache.impl.CompositeImageCache;
import com.baidu.duer.net.cache.impl.ImageCache;
import com.baidu.duer.net.util.IoUtils;
import com.zhy.http.okhttp.b_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

public class ImageLoader {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	public static volatile ImageLoader instance;

	ImageCache imageCache = new CompositeImageCache();

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	public void display(ImageView imageView, String url, int errorResId, boolean useCache) {
		if (useCache) {
			// On a hit no request is made; with useCache false the cache is neither read nor
			// written.
			Bitmap bitmap = imageCache.get(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}
		b_2.d().a(url).a((Object) imageView.getClass().getSimpleName()).a().b(new com.zhy.http.okhttp.b.b() {

			@Override
			public Object a(Response response) throws Exception {
				// A null bitmap from decoding is not cached and leads to the error resource below.
				Bitmap bitmap = decodeResponse(response, imageView, url);
				if (useCache) {
					if (bitmap != null) {
						imageCache.put(url, bitmap);
					}
				}
				return bitmap;
			}

			@Override
			public void a(Call call, Exception e) {
				imageView.setImageResource(errorResId);
			}

			@Override
			public void a(Object response) {
				// A null result means decoding failed, so it is shown the same way as a failed
				// request.
				if (response == null) {
					imageView.setImageResource(errorResId);
				} else {
					Bitmap bitmap = (Bitmap) response;
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(errorResId);
					}
				}
			}
		});
	}

	private Bitmap decodeResponse(Response response, ImageView imageView, String url) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = response.body().byteStream();
			// The stream is reset afterwards so that the full decode starts from the beginning of
			// the image.
			int sampleSize = SampleSizeUtils.calculateInSampleSize(
					SampleSizeUtils.getImageSize(is),
					SampleSizeUtils.getViewSize(imageView));
			try {
				// If the stream cannot be rewound, the URL is fetched again and the fresh body is
				// decoded instead.
				is.reset();
			} catch (IOException e) {
				// 流无法重置时重新请求一次
				IoUtils.closeQuietly(is);
				is = b_2.d().a(url).a().d().body().byteStream();
			}
			// 不要直接下载原图，要解码缓存
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// inSampleSize shrinks each dimension by that factor; for example, 4 decodes a
			// 2000x1600 image as 500x400, using a sixteenth of the pixel memory.
			options.inSampleSize = sampleSize;
			// Any exception here is swallowed and leaves bitmap null.
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {

		} finally {
			if (is != null) {
				IoUtils.closeQuietly(is);
			}
		}
		return bitmap;
	}

	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}

	public void setCacheDir(String cacheDir) {
		// Null or empty paths are ignored, leaving the stored directory unchanged.
		if (TextUtils.isEmpty(cacheDir)) {
			return;
		}
		// 必须要有sdcard
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(cacheDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The path is stored only when external storage is mounted and the directory exists
			// after mkdirs.
			if (file.exists()) {
				CacheDirPrefs.setCacheDir(cacheDir);
			}
		}
	}

	public void cancel(String tag) {
		// display tags its requests with the ImageView's class simple name, for example
		// "ImageView", so that is the tag that matches them here.
		b_2.a().a((Object) tag);
	}
}
