package com.baidu.duer.libcore.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Compute the sample size as a function of minSideLength
     * and maxNumOfPixels.
     * minSideLength is used to specify that minimal width or height of a
     * bitmap.
     * maxNumOfPixels is used to specify the maximal size in pixels that is
     * tolerable in terms of memory usage.
     *
     * The function returns a sample size based on the constraints.
     * Both size and minSideLength can be passed in as -1
     * which indicates no care of the corresponding constraint.
     * The functions prefers returning a sample size that
     * generates a smaller bitmap, unless minSideLength = -1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // options must come from a bounds-only decode so that outWidth and outHeight hold the full
        // size. Example: 4000x3000 with maxNumOfPixels 1,000,000 gives lowerBound ceil(sqrt(12)) =
        // 4. minSideLength -1 leaves upperBound at 128, so 4 is returned.
        final float width = options.outWidth;
        final float height = options.outHeight;
        final float length = width * height;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) (Math.ceil(Math.sqrt(length / maxNumOfPixels)));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) (Math.min(Math.floor(width / minSideLength),
                        Math.floor(height / minSideLength)));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Rounds the computed sample size up to a power of 2, or to a multiple
     * of 8 above 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        // Examples: 3 becomes 4, 8 stays 8, 9 becomes 16, and 17 becomes 24.
        int initialSize = calculateSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static Bitmap decodeResource(Context context, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream is = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Any exception or OutOfMemoryError, including a missing file, yields null.
     */
    public static Bitmap decodeFile(String filePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // This size is not rounded to a power of two. The decoder itself rounds other values
            // down, so a result of 3 decodes at 2.
            options.inSampleSize = calculateSampleSize(options, -1, 0x200000);
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Decode a bitmap from file with target pixels and reduce memory snapshot.
     */
    public static Bitmap decodeFileSampled(String filePath, int pixelsWidth, int pixelsHeight) {
        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // The pixel budget is width times height, e.g. 1080x1920 allows 2,073,600 pixels.
        options.inSampleSize = computeSampleSize(options, -1, pixelsWidth * pixelsHeight);
        options.inJustDecodeBounds = false;
        try {
            result = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
        }
        return result;
    }

    /**
     * Convert to gray bitmap.
     */
    public static Bitmap toGrayscale(Bitmap sourceBitmap) {
        // A null source or running out of memory gives null. The result is always ARGB_8888, and
        // the source is not recycled.
        if (sourceBitmap != null) {
            int height = sourceBitmap.getHeight();
            int width = sourceBitmap.getWidth();
            try {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 reduces every pixel to its luminance.
                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(
                        colorMatrix);
                paint.setColorFilter(colorMatrixFilter);
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Convert a bitmap to round gray bitmap.
     */
    public static Bitmap toRoundedGrayscale(Bitmap sourceBitmap, int pixels) {
        // A null from toGrayscale passes through as null.
        return roundCorners(toGrayscale(sourceBitmap), pixels);
    }

    /**
     * Convert a bitmap to round corner bitmap.
     */
    public static Bitmap roundCorners(Bitmap sourceBitmap, int pixels) {
        Bitmap result = null;
        if (sourceBitmap != null) {
            try {
                final int width = sourceBitmap.getWidth();
                final int height = sourceBitmap.getHeight();
                // The corner radius is a tenth of the height, at least 1, e.g. 200 px high gives
                // 20.
                int rn = sourceBitmap.getHeight() / 10;
                int rn2 = rn < 1 ? 1 : rn;// 避免半径变成0
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);

                final int color = 0xff424242;
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, width, height);
                final RectF rectF = new RectF(rect);
                final float r = rn2;

                paint.setAntiAlias(true);
                paint.setColor(color);
                canvas.drawRoundRect(rectF, r, r, paint);

                // The mask is drawn first. SRC_IN then keeps bitmap pixels only where the mask is
                // opaque, so only the mask's alpha matters, not its color.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(sourceBitmap, rect, rect, paint);

            } catch (OutOfMemoryError e) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Convert a bitmap drawable to round border gray bitmap drawable.
     */
    public static BitmapDrawable roundDrawableCorners(BitmapDrawable gray, int pixels) {
      Bitmap bitmap = gray.getBitmap();
      return new BitmapDrawable(roundCorners(bitmap, pixels));
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Requires a BitmapDrawable; any other Drawable throws ClassCastException.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Compress the image loop to satisfy the max size.
     */
    public static Bitmap compressToSize(Bitmap bitmap, int maxKiB) {
         /* Compress target bitmap to make sure the size is under maxKiB */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        // Make sure it's all converted to data.
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Size is compared in whole KiB, so 128.9 KiB passes a 128 limit. The qualities tried are
        // 100 twice, then 90, 80, 70, 65, 60 and down by 5. The output is JPEG, so alpha is lost.
        while (baos.toByteArray().length / 1024 > maxKiB && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // step down by 10 while quality is above 70, by 5 afterwards
            options -= 5;
            if (options > 70) {
                options -= 5;
            }
        }
        // Convert the bitmap to a correct size.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    /**
     * Decode a bitmap fitting into a specific screen and rotate correctly.
     */
    public static Bitmap decodeFileForScreen(Context context, String filePath) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
        return decodeFileRotated(filePath, display.getWidth(), display.getHeight());
    }

    /**
     * Decode a bitmap from a target file and rotate correctly,
     * then compress the bitmap into 128KiB.
     */
    public static Bitmap decodeFileRotated(String srcPath, int targetWidth, int targetHeight) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmpOpts = new BitmapFactory.Options();
        bmpOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bmpOpts);
        bmpOpts.inJustDecodeBounds = false;
        // Determine how much to scale down the image
        int photoW = bmpOpts.outWidth;
        int photoH = bmpOpts.outHeight;
        int scaleFactor = 1;

        // Only the longer side is checked against its target, and only with an integer factor:
        // 4000x3000 to width 1080 gives ceil(3.70) = 4. Square images are never scaled down here.
        if (photoW > photoH && photoW > targetWidth) {
            scaleFactor = (int) Math.ceil((float) photoW / (float) targetWidth);
        } else if (photoW < photoH && photoH > targetHeight) {
            scaleFactor = (int) Math.ceil((float) photoH / (float) targetHeight);
        }
        // A negative target makes the factor negative, so it is clamped to 1.
        if (scaleFactor <= 0) {
            scaleFactor = 1;
        }

        // Decode the image file into a Bitmap sized to fill the view
        bmpOpts.inSampleSize = scaleFactor;
        Bitmap bm = BitmapFactory.decodeFile(srcPath, bmpOpts);
        if (bm == null) {
            return null;
        }

        // rotate image if necessary
        final int rotation = readExifRotation(srcPath);
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }

        // The result is always JPEG-recompressed to at most 128 KiB.
        return compressToSize(bm, 128);
    }

    /**
     * Returns 0 for unreadable files, a missing tag, and flipped or transposed orientations.
     */
    public static int readExifRotation(String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
        }

        if (exif != null) {
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        break;
                }
            }
        }

        // Default to no rotation
        return 0;
    }

    /**
     * Decode a bitmap from a target file and rotate correctly,
     * then save the bitmap into a file.
     * @param filePath target bitmap file path to save the new bitmap
     * @param srcPath source bitmap file path
     */
    public static Bitmap decodeAndSaveFile(String filePath, String srcPath,
            int targetWidth, int targetHeight) {
        Bitmap bitmap = decodeFileRotated(srcPath, targetWidth, targetHeight);
        saveBitmap(filePath, bitmap);
        return bitmap;
    }

    private static void saveBitmap(String filePath, Bitmap bitmap) {
        if (bitmap != null) {
            File f = new File(filePath);
            try {
                // createNewFile returns false when the file exists. The file is then deleted, and
                // FileOutputStream creates it again.
                if (!f.createNewFile()) {
                    f.delete();
                }
            } catch (IOException e1) {
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                return;
            }
            // Written as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
            }
            try {
                fOut.close();
            } catch (IOException e) {
            }
        }
    }

    public static Bitmap scaleAndSaveBitmap(String filePath, Bitmap bm,
            int targetWidth, int targetHeight) {
        Bitmap newBmp = scaleBitmap(bm, targetWidth, targetHeight);
        saveBitmap(filePath, newBmp);
        return newBmp;
    }

    public static Bitmap scaleBitmap(Bitmap bm, int targetWidth, int targetHeight) {
        // Get the dimensions of the bitmap
        int photoW = bm.getWidth();
        int photoH = bm.getHeight();
        int scaleFactor = 1;

        // Same integer-factor rule as decodeFileRotated: 1500x1000 to width 1000 gives ceil(1.5) =
        // 2, so the output is 750x500.
        if (photoW > photoH && photoW > targetWidth) {
            scaleFactor = (int) Math.ceil((float) photoW / (float) targetWidth);
        } else if (photoW < photoH && photoH > targetHeight) {
            scaleFactor = (int) Math.ceil((float) photoH / (float) targetHeight);
        }
        if (scaleFactor <= 0) {
            scaleFactor = 1;
        }

        if (scaleFactor > 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(1f / scaleFactor, 1f / scaleFactor);
            bm = Bitmap.createBitmap(bm, 0, 0, photoW, photoH, matrix, true);
        }
        return compressToSize(bm, 128);
    }

    public static Bitmap resizeBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Each axis scales independently, so aspect ratio is not kept: 200x100 to 100x100 scales x
        // by 0.5 and y by 1.
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return bm;
    }

    public static Bitmap cropToCircle(Bitmap bmp) {
        int b_w = bmp.getWidth();
        int b_h = bmp.getHeight();
        // 正方形
        float pic_w;// 右边界
        float pic_h;// 下边界
        float pic_xstart;// 左边界
        float pic_ystart = 0;// 上边界

        float pic_r;

        // Landscape images keep a centered square; portrait and square images keep the top square.
        // Example: 300x200 gives source (50,0)-(250,200) and a 200x200 output with radius 100.
        if (b_w > b_h) {
            // This uses integer division, so an odd difference drops half a pixel.
            pic_xstart = (b_w - b_h) / 2;
            pic_w = b_w - pic_xstart;
            pic_h = b_h;
            b_w = b_h;
        } else {
            pic_w = b_w;
            pic_h = b_w;
            pic_xstart = 0;
            b_h = b_w;
        }
        pic_r = b_w / 2;
        // 重新生产一张图片
        Bitmap output = Bitmap.createBitmap(b_w, b_h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);// 用于做图的类
        Paint paint = new Paint(); // 画笔
        Rect src = new Rect((int) pic_xstart, (int) pic_ystart, (int) pic_w, (int) pic_h);
        Rect dst = new Rect(0, 0, (int) pic_h, (int) pic_h);
        RectF rectF = new RectF(dst);
        // 抗锯齿
        paint.setAntiAlias(true);
        // Clears to fully transparent so pixels outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        final int color = 0xff424242;
        paint.setColor(color);
        canvas.drawRoundRect(rectF, pic_r, pic_r, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, src, dst, paint);
        return output;
    }
}
