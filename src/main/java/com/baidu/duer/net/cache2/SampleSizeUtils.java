package com.baidu.duer.net.cache2;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Picks the inSampleSize that shrinks an image to about the size of the view showing it.
 */
public class SampleSizeUtils {

    public static class ImageSize {
        final int width;
        final int height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Reads only the bounds of the image in the stream. */
    public static ImageSize getImageSize(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /** The view's size, or its layout size before it is laid out. */
    public static ImageSize getViewSize(ImageView view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if ((width <= 0 || height <= 0) && view.getLayoutParams() != null) {
            width = view.getLayoutParams().width;
            height = view.getLayoutParams().height;
        }
        return new ImageSize(width, height);
    }

    public static int calculateInSampleSize(ImageSize image, ImageSize view) {
        int sampleSize = 1;
        if (view.width > 0 && view.height > 0) {
            while (image.width / (sampleSize * 2) >= view.width
                    && image.height / (sampleSize * 2) >= view.height) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }
}
