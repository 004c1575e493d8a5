/*
 * Shows GIF data in an ImageView by decoding frames on a background thread and posting each frame
 * to the main thread for display. The public setters hand bytes to a new GifDecoder through
 * setBytes, and they fall back to the plain ImageView setters when decoding fails. startAnimation,
 * gotoFrame and setBytes all go through startAnimThread, which starts a thread only when
 * animThread is null. The thread and the main thread share currentBitmap, animThread and the
 * animating, frameRequested, stopRequested and clearPending flags. stopAnimation and clear end the
 * loop by clearing flags and interrupting the thread, and detaching from the window calls clear.
 */
package com.baidu.duer.libcore.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GifImageView extends ImageView {

    private static final String TAG = "GifDecoderView";

    /**
     * Replaced on every setBytes call and set to null after a decoding exception; gotoFrame,
     * resetAnimation and the size getters use it directly and need it set first.
     */
    private GifDecoder decoder;

    //main thread
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written by the animation thread and read by showFrameTask on the main thread; clearFrameTask
     * sets it to null.
     */
    private Bitmap currentBitmap;

    private volatile boolean animating;
    private volatile boolean stopRequested;
    /**
     * Asks the animation thread for one frame while not animating; the loop clears it after its
     * first pass.
     */
    private boolean frameRequested;
    /**
     * Set by clear so that a running animation thread posts clearFrameTask again when it exits.
     */
    private boolean clearPending;
    private boolean repeat = true;

    private OnFrameAvailableListener frameListener = null;
    /**
     * Values of 0 or less keep each frame's GIF delay; a positive value replaces the delay for
     * every sleep.
     */
    private long framesDisplayDuration = -1;

    /**
     * Cleared by stopAnimation, by clearFrameTask and by the thread itself on exit; a non-null
     * value blocks a new thread from starting.
     */
    private volatile Thread animThread;

    private OnAnimationStopListener stopListener = null;
    private OnAnimationStartListener startListener = null;

    // Public API start =============== ============== ============ ============

    public GifImageView(Context context) {
        super(context);
    }


    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置GIF数据
     *
     * @return success
     */
    public boolean setBytes(byte[] bytes) {
        // A fresh decoder is made on each call, so the previous GIF's frame index and status are
        // dropped.
        decoder = new GifDecoder();
        try {
            // status 1 means the data could not be decoded
            int status = decoder.read(bytes);
            if (status == 1) {
                return false;
            }
            // decoded properly
        } catch (Exception e) {
            decoder = null;
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
        // When already animating, a new thread starts only if none is recorded. Otherwise one
        // frame is requested, so the first image appears without starting playback.
        if (animating) {
            startAnimThread();
        } else {
            gotoFrame(0);
        }
        return true;
    }

    /**
     * 设置GIF数据，若解析失败，则作为普通图片显示
     */
    public void setGifImage(byte[] bytes) {
        if (!setBytes(bytes)) {
            // Fallback for data the GIF decoder rejects. decodeByteArray returns null for data it
            // cannot read, and the view then shows no image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(
                    bytes,
                    0,
                    bytes.length
            );
            super.setImageBitmap(bitmap);
        }
    }

    /**
     * 读取资源文件，若为GIF则显示，否则作为图片显示
     */
    public void setGifImageResource(int rawId) {
        // Any failure, such as an unknown id, is swallowed and leaves the view unchanged.
        try {
            final TypedValue value = new TypedValue();
            InputStream is = getResources().openRawResource(
                    rawId,
                    value
            );

            if (is != null) {
                try {
                    // The raw resource is read fully into memory first; if it does not decode as a
                    // GIF, the same id is shown as a normal image.
                    if (!setBytes(input2byte(is))) {
                        super.setImageResource(rawId);
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            // not exist
        }
    }

    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        // Copies in 100-byte chunks; for example, a 250-byte stream takes reads of 100, 100 and 50
        // before read reports no more data.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        return in2b;
    }

    /**
     * 读取drawable，若为GIF则显示，否则作为图片显示
     */
    public void setGifImageDrawable(Drawable drawable) {
        // A drawable with no intrinsic size (a ColorDrawable) can't be drawn to a bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || !setBytes(bitmap2Bytes(drawable2Bitmap(drawable)))) {
            super.setImageDrawable(drawable);
        }
    }

    /**
     * 读取bitmap，若为GIF则显示，否则作为图片显示
     */
    public void setGifImageBimtap(Bitmap bitmap) {
        if (!setBytes(bitmap2Bytes(bitmap))) {
            super.setImageBitmap(bitmap);
        }
    }

    /**
     * Bitmap→byte[]
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        // Copies raw pixel memory with no file header. For example, a 100×50 ARGB_8888 bitmap has
        // 400 row bytes and yields 20000 bytes.
        int bytes = bm.getRowBytes() * bm.getHeight();
        ByteBuffer buffer = ByteBuffer.allocate(bytes);
        bm.copyPixelsToBuffer(buffer);
        return buffer.array();
    }


    /**
     * Drawable→Bitamp
     */
    public Bitmap drawable2Bitmap(Drawable drawable) {
        // Opaque drawables get the 2-byte RGB_565 config; all others get ARGB_8888, which keeps
        // transparency.
        Bitmap bitmap = Bitmap
                .createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ?
                                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // canvas
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw so that the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 设置是否重复播放
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Get frames display duration
     *
     * @return <= 0 use gif separate duration <br>
     * > 0 user defined duration
     */
    public long getFramesDisplayDuration() {
        return framesDisplayDuration;
    }

    /**
     * 1.<= 0 use gif separate duration<br>
     * 2.> 0 user defined duration
     */
    public void setFramesDisplayDuration(long framesDisplayDuration) {
        this.framesDisplayDuration = framesDisplayDuration;
    }

    /**
     * Derived classes should call this method to start animation
     */
    public void startAnimation() {
        // Refuses when there is no decoder or its status is 1 or 2; status 1 is the undecodable
        // case checked in setBytes.
        if (decoder == null || decoder.getStatus() == 1 || decoder.getStatus() == 2) {
            Log.d("GifImageView", "gifDecoder.getStatus() != GifDecoder.STATUS_OK");
            return;
        }

        animating = true;
        // Clears a stop left by stopAnimation so the new loop is not ended at its first check.
        stopRequested = false;
        startAnimThread();
    }

    /**
     * Derived classes should call this method to find out if the view is
     * animating some frames.
     *
     * @return boolean
     */
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Derived classes should call this method to stop animation
     */
    public void stopAnimation() {
        animating = false;
        if (animThread != null) {
            stopRequested = true;
            // Turning repeat off keeps the exiting thread from restarting itself; a later start
            // then plays once unless setRepeat(true) is called again.
            repeat = false;
            // Interrupting ends a sleep early; the thread restores the flag and the loop check
            // sees it. animThread is nulled here, so the thread's own exit code leaves the field
            // alone.
            animThread.interrupt();
            animThread = null;
        }
    }

    /**
     * Derived classes should call this method to load a desired frame
     *
     * @param n frame number
     */
    public void gotoFrame(int n) {
        // Nothing happens if the decoder is already on frame n.
        if (decoder.getCurrentFrameIndex() == n) {
            return;
        }

        // Sets the index to n - 1 because the animation loop calls advance() before
        // getNextFrame(). When not animating, frameRequested makes the thread render just that one
        // frame.
        if (decoder.setFrameIndex(n - 1)) {
            if (!animating) {
                frameRequested = true;
                startAnimThread();
            }
        }
    }

    /**
     * Derived classes should call this method to reset animation
     */
    public void resetAnimation() {
        // gotoFrame(0) then queues the first frame unless playback is already running.
        decoder.resetFrameIndex();
        gotoFrame(0);
    }

    /**
     * Derived classes should call this method to stop animation and release
     * the current frame
     */
    public void clear() {
        animating = false;
        frameRequested = false;
        // Tells a still-running thread to post clearFrameTask when it exits; the post below also
        // clears on the main thread right away.
        clearPending = true;
        stopAnimation();
        if (mainHandler != null) {
            mainHandler.post(clearFrameTask);
        }
    }

    /**
     * Checks if all conditions are met for starting animation
     */
    private boolean shouldAnimate() {
        // The animThread null check keeps a second thread from starting while one is recorded.
        return (animating || frameRequested) && (decoder != null) && (decoder.getStatus() != 1) && (animThread == null);
    }

    /**
     * Returns the width of the GIF
     *
     * @return int
     */
    public int getGifWidth() {
        return decoder.getWidth();
    }

    /**
     * Returns the height of the GIF
     *
     * @return int
     */
    public int getGifHeight() {
        return decoder.getHeight();
    }

    public OnFrameAvailableListener getOnFrameAvailable() {
        return frameListener;
    }


    public void setOnFrameAvailable(OnFrameAvailableListener frameProcessor) {
        this.frameListener = frameProcessor;
    }


    public OnAnimationStopListener getOnAnimationStop() {
        return stopListener;
    }


    public void setOnAnimationStop(OnAnimationStopListener stopListener) {
        this.stopListener = stopListener;
    }


    public void setOnAnimationStart(OnAnimationStartListener startListener) {
        this.startListener = startListener;
    }


    // Public API end================================ ================================ ================================

    /**
     * Auto clear when the view is detached from its window
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops playback and drops the current frame when the view leaves its window.
        clear();
    }

    /**
     * Starts animation thread step by step
     */
    private void startAnimThread() {
        if (shouldAnimate()) {
            animThread = new Thread(animationTask);
            animThread.start();
        }
    }

    /**
     * Runs frame rendering task on main thread (in main message loop)
     */
    private final Runnable showFrameTask = new Runnable() {

        @Override
        public void run() {
            // Runs on the main thread and skips a frame that the frame listener turned into null
            // or that has been recycled.
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                setImageBitmap(currentBitmap);
            }
        }

    };

    /**
     * Runs clear task on main thread (in main message loop)
     */
    private final Runnable clearFrameTask = new Runnable() {

        @Override
        public void run() {
            // Drops the references on the main thread, after any showFrameTask that was posted
            // earlier.
            currentBitmap = null;
            animThread = null;
            clearPending = false;
        }

    };

    /**
     * Main animation loop
     */
    Runnable animationTask = new Runnable() {

        @Override
        public void run() {
            if (startListener != null) {
                startListener.onAnimationStart();
            }

            // Runs while playing, or makes a single pass when only frameRequested is set.
            while (animating || frameRequested) {
                // Advancing before decoding means the index set by gotoFrame is the one moved
                // from; a false result ends the loop after this frame is shown.
                boolean advance = decoder.advance();

                long beforeDecodeTime = 0;
                try {
                    long t = System.nanoTime();
                    currentBitmap = decoder.getNextFrame();

                    if (frameListener != null) {
                        // The bitmap the listener returns, which may be a different one, is the
                        // one displayed.
                        currentBitmap = frameListener.processFrame(currentBitmap);
                    }

                    long decodeTime = System.nanoTime() - t;
                    // Decode time in milliseconds is subtracted from the next delay so that frames
                    // keep their timing.
                    beforeDecodeTime = decodeTime / 1000000;

                    // render on main thread
                    if (mainHandler != null) {
                        mainHandler.post(showFrameTask);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.w(TAG, e);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, e);
                }

                // One pass satisfies a single-frame request.
                frameRequested = false;
                if (!animating || !advance) {
                    animating = false;
                    break;
                }

                // sleep between frames
                try {
                    // For example, a 100 ms delay with 30 ms of decoding sleeps 70 ms. A positive
                    // framesDisplayDuration replaces that value but only when ft > 0, so a frame
                    // that took longer than its delay is followed by no sleep.
                    int ft = (int) (decoder.getNextDelay() - beforeDecodeTime);

                    if (ft > 0) {
                        Thread.sleep(framesDisplayDuration > 0 ? framesDisplayDuration : ft);
                    }
                } catch (InterruptedException e) {
                    // suppress exception
                    Thread.currentThread().interrupt();
                }

                if (!animating || (decoder == null) || stopRequested
                        || Thread.currentThread().isInterrupted()) {
                    break;
                }
            }

            if (clearPending && mainHandler != null) {
                // clear on main thread
                mainHandler.post(clearFrameTask);
            }

            // Clears the field only if it still points at this thread, because stopAnimation may
            // have nulled it or a newer thread may already be recorded.
            if (animThread == Thread.currentThread()) {
                animThread = null;
            }
            if (stopListener != null) {
                stopListener.onAnimationStop();
            }

            // Restarts from this background thread: resetAnimation rewinds the decoder, and
            // startAnimation can start a new thread because animThread is now null.
            if (repeat) {
                resetAnimation();
                startAnimation();
            }
        }

    };


    /**
     * Called on the animation thread for each decoded frame; the returned bitmap replaces the
     * decoded one.
     */
    public interface OnFrameAvailableListener {
        Bitmap processFrame(Bitmap bitmap);
    }

    public interface OnAnimationStopListener {
        void onAnimationStop();
    }

    public interface OnAnimationStartListener {
        void onAnimationStart();
    }

}
