/*
 * Wraps one process-wide image loader behind a lazily created singleton: initImageLoader
 * configures the loader, then the displayImage overloads funnel into one call that skips null
 * views and empty URIs. The overload taking ImageDisplayOptions caches the last options it saw,
 * and the loader options built from them, in instance fields, and rebuilds only when a different
 * value arrives. Unless a caller supplies its own listener, loads go through a tracker that fades
 * each URI in the first time it completes, until clearDisplayedUris resets it.
 */
package com.baidu.duer.libcore.module.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.baidu.duer.libcore.util.ScreenUtils;
import com.baidu.duer.net.config.HostSetting;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageHelper {
    private static volatile ImageHelper instance;
    private ImageDisplayOptions options;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static ImageHelper getInstance() {
        if (instance == null) {
            synchronized (ImageHelper.class) {
                if (instance == null) {
                    instance = new ImageHelper();
                }
            }
        }
        return instance;
    }

    private ImageHelper() {
    }

    /**
     * Expected to run once, before any display call, since every display path uses the same loader
     * singleton configured here.
     */
    public static void initImageLoader(Context context) {

        // 初始化imageloader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 线程池的执行顺序
                .imageDownloader(createImageDownloader(context))
                .build();
        // The config keeps only one decoded size per URI in memory, names disk-cache files by the
        // MD5 of the URI, runs the most recently queued task first, and downloads through the
        // host-rewriting downloader below.
        ImageLoader.getInstance().init(config);

    }

    /**
     * The loader's HTTP downloader: with the stand-in setting on, a non-loopback host is replaced
     * by the setting's, path and query kept.
     */
    public static ImageDownloader createImageDownloader(Context context) {
        return new BaseImageDownloader(context) {
            @Override
            protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                URL to = new URL(url);
                if (HostSetting.get() != null && !to.getHost().startsWith("127.")) {
                    url = "http://" + HostSetting.get() + to.getFile();
                }
                return super.createConnection(url, extra);
            }
        };
    }

    public void bindScrollListener(AbsListView listView, AbsListView.OnScrollListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Pauses loading both while the list scrolls and while it flings, and passes scroll events
        // on to the caller's listener.
        listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true,
                listener));
        // Resumes the loader so that binding a list while the loader is paused does not leave
        // tasks waiting.
        imageLoader.resume();
    }

    /**
     * Starts as memory and disk caching with EXIF orientation and no placeholders; the
     * ImageDisplayOptions overload replaces it, and the replacement stays in force for later calls
     * that pass null.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .build();

    public void displayImage(ImageView imageView, String uri) {
        displayImage(imageView, uri, (ImageDisplayOptions) null);
    }

    public void displayImage(ImageView imageView, String uri, ImageDisplayOptions options) {
        // Null or equal options skip the rebuild and reuse whatever defaultOptions holds; because
        // this state lives on the singleton, a call with different options also changes the look
        // of later null-option calls.
        if (options != null && !options.equals(this.options)) {
            this.options = options;
            BitmapDisplayer displayer;

            // 1..359: rounded corners with that radius in dp, 360: circle, otherwise plain
            if (options.getRotation() > 0 && options.getRotation() < 360) {
                // The dp radius is converted with this view's context when the options are built,
                // and that pixel value is reused for every later call with equal options.
                displayer = new RoundedBitmapDisplayer(ScreenUtils.dp2px(imageView.getContext(), options.getRotation()));
            } else if (options.getRotation() == 360) {
                displayer = new CircleBitmapDisplayer();
            } else {
                displayer = new SimpleBitmapDisplayer();
            }
            defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .showImageOnLoading(options.getLoadingResId())
                    .showImageForEmptyUri(options.getEmptyResId())
                    .showImageOnFail(options.getFailResId())
                    .displayer(displayer).build();
        }

        // Always passes the cached defaultOptions, which then goes through the overload that
        // attaches the tracker.
        displayImage(imageView, uri, defaultOptions);

    }

    public void displayImage(ImageView imageView, String uri, DisplayImageOptions options) {
        // Attaches the fade-in tracker as listener; the overloads taking an explicit listener get
        // no fade-in unless they pass the tracker.
        displayImage(imageView, uri, options, tracker);
    }

    public void displayImage(ImageView imageView, String uri, DisplayImageOptions options, SimpleImageLoadingListener listener) {
        displayImage(imageView, uri, options, listener, null);
    }

    public void displayImage(ImageView imageView, String uri, DisplayImageOptions options, SimpleImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {

        // Null views and null or empty URIs return silently, so no placeholder is shown and no
        // listener is called.
        if (imageView == null || TextUtils.isEmpty(uri)) {
            return;
        }
        ImageLoader.getInstance()
                .displayImage(uri, imageView, options, listener, progressListener);
    }


    protected DisplayedImageTracker tracker = new DisplayedImageTracker();

    private class DisplayedImageTracker extends SimpleImageLoadingListener {
        /**
         * Grows by one entry per distinct URI until clearDisplayedUris empties it.
         */
        final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

        public List<String> getDisplayedUris() {
            return displayedUris;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A completed load with no bitmap neither animates nor records the URI, so a later
            // successful load can still fade in.
            if (loadedBitmap == null)
                return;
            // The view is cast to ImageView, so this listener only suits loads into image views.
            ImageView imageView = (ImageView) view;
            // Only the first visible completion per URI fades in, over 500 ms; a completion on a
            // hidden view records nothing, so that URI still fades in on a later visible load.
            if (imageView.getVisibility() == View.VISIBLE && !displayedUris.contains(imageUri)) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedUris.add(imageUri);
            }
        }
    }

    public void clearDisplayedUris() {
        // After clearing, every URI fades in again on its next completed load.
        if (tracker != null) {
            tracker.getDisplayedUris().clear();
        }
    }

    public enum ImageType {
        Normal, Circle, RoundRectangle
    }


}
