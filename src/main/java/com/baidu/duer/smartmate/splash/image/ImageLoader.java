/*
 * Downloads an image over HTTP off the main thread and passes the decoded bitmap to a listener.
 * loadImage starts a fresh AsyncTask for each call. Its background step opens the connection and
 * decodes the stream. Its post-execute step, which AsyncTask runs on the main thread, calls the
 * listener with the bitmap and the URL it came from. A failed or non-200 download produces no
 * callback at all.
 */
package com.baidu.duer.smartmate.splash.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    // 图片加载完成监听
    public ImageLoadListener listener;

    public ImageLoader(ImageLoadListener listener) {
        this.listener = listener;
    }

    // 下载图片
    public void loadImage(String url) {
        new BitmapLoadTask().execute(url);
    }

    class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {

        /**
         * Set in the background step and read in the post-execute step, so the listener receives
         * the URL that belongs to this task's bitmap; each load runs in its own task, so loads
         * running at the same time keep their URLs apart.
         */
        private String url;

        @Override
        protected Bitmap doInBackground(Object... params) {
            return fetchBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverBitmap(result);
        }

        /**
         * Takes the URL from the task parameters and downloads the bitmap from it.
         *
         * @param data the URL of the bitmap
         * @return a bitmap or null
         */
        protected Bitmap fetchBitmap(Object... data) {
            url = (String) data[0];

            return downloadBitmap(url);
        }

        /**
         * Called when the threaded fetching is completed, to send the bitmap back to the caller.
         *
         * @param bitmap
         */
        protected void deliverBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                listener.onLoaded(url, bitmap);
            }
        }

        private Bitmap downloadBitmap(String url) {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            try {
                URL imageUrl = new URL(url);
                conn = (HttpURLConnection) imageUrl.openConnection();
                // Connect and read waits are each capped at 3000 ms.
                conn.setConnectTimeout(3 * 1000); // 超时设置
                conn.setReadTimeout(3 * 1000);
                conn.setRequestMethod("GET");
                // Any other status code leaves bitmap null, so deliverBitmap skips the listener.
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } catch (Exception e) {
                ConsoleLog.logThrowable(getClass(), e);
            } finally {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    ConsoleLog.logThrowable(getClass(), e);
                }
            }
            return bitmap;
        }
    }

}
