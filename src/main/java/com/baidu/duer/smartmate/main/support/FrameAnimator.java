/*
 * Plays a frame-by-frame animation in an ImageView from an XML resource whose item elements name a
 * drawable and a duration. loadFrames parses that XML, reads each frame's raw image bytes and
 * replaces the frames list; start then shows frame 0 and chains each later frame with a delayed
 * Handler post. Bitmaps are decoded only when needed: the next frame is decoded while the current
 * one is shown, and the previous one is recycled. The listener is told when the first frame
 * appears and when the last frame's duration has elapsed.
 */
package com.baidu.duer.smartmate.main.support;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FrameAnimator {
    public List<Frame> frames = new ArrayList<>();
    public ImageView imageView;
    public FrameListener listener;

    public FrameAnimator(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * data holds the encoded image bytes; drawable and loaded are set when the frame is decoded
     * and cleared when it is released after the following frame is shown.
     */
    public class Frame {
        byte[] data;
        int duration;
        Drawable drawable;
        boolean loaded;
    }

    public void start() {
        if (!frames.isEmpty() && null != imageView) {
            showFrames(frames, imageView);
        }
    }

    /**
     * The parsing Thread's run() is invoked directly, so the frames are in place by the time this
     * method returns, and start can be called right after it.
     */
    public void loadFrames(int resId, ImageView imageView) {
        this.imageView = imageView;
        loadResource(resId, imageView.getContext(), new FramesCallback() {
            @Override
            public void onLoaded(List<Frame> frameList) {
                // Both branches leave frames holding exactly the newly parsed list, which replaces
                // any earlier load.
                if (!frames.isEmpty()) {
                    frames.clear();
                    frames.addAll(frameList);
                } else {
                    frames.addAll(frameList);
                }
            }
        });
    }

    private void loadResource(int resId, Context context, FramesCallback callback) {
        parseFrames(resId, context, callback);
    }

    private void parseFrames(final int resId, final Context context, final FramesCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Frame> frames = new ArrayList<>();
                final Resources resources = context.getResources();
                XmlResourceParser xmlResourceParser = resources.getXml(resId);

                try {
                    int eventType = xmlResourceParser.getEventType();

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        switch (eventType) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                if (xmlResourceParser.getName().equals("item")) {
                                    byte[] data = null;
                                    // 80 ms is the default, kept when the item has no duration or
                                    // its value resolves to 0.
                                    int duration = 80;
                                    for (int index = 0; index < xmlResourceParser.getAttributeCount(); index ++) {
                                        if (xmlResourceParser.getAttributeName(index).equals("drawable")) {
                                            // attribute values are resource references of the form "@<id>"
                                            int did = Integer.parseInt(xmlResourceParser.getAttributeValue(index).substring(1));
                                            // Reads the whole referenced resource into memory; the
                                            // bytes are decoded into a bitmap only when the frame
                                            // is about to be shown.
                                            InputStream inputStream = resources.openRawResource(did);
                                            data = StreamUtils.readAll(inputStream);
                                            inputStream.close();
                                        } else if (xmlResourceParser.getAttributeName(index).equals("duration")) {
                                            // The duration attribute is also a reference, resolved
                                            // to an integer resource rather than parsed as a
                                            // number.
                                            int did = Integer.parseInt(xmlResourceParser.getAttributeValue(index).substring(1));
                                            int d = resources.getInteger(did);
                                            if (d != 0) {
                                                duration = d;
                                            }
                                        }
                                    }

                                    // Each item element adds one frame in document order, which is
                                    // also the playback order.
                                    Frame frame = new Frame();
                                    frame.data = data;
                                    frame.duration = duration;
                                    frames.add(frame);
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                            default:
                                break;
                        }
                        eventType = xmlResourceParser.next();
                    }
                } catch (IOException e) {
                    // After a parse or read error, the frames gathered so far are still passed to
                    // the callback below.
                    ConsoleLog.logThrowable(getClass(), e);
                } catch (XmlPullParserException e) {
                    ConsoleLog.logThrowable(getClass(), e);
                } finally {
                    xmlResourceParser.close();
                }

                if (null != callback) {
                    callback.onLoaded(frames);
                }
            }
        }).run();
    }

    public void showFrames(List<Frame> frames, ImageView imageView) {
        showFrame(frames, imageView, 0);
    }

    /**
     * Must run on a thread with a Looper, since it creates a Handler there to schedule the next
     * step.
     */
    private void showFrame(final List<Frame> frames, final ImageView imageView, final int index) {
        final Frame frame = frames.get(index);
        // Only the first frame is decoded here, in the default bitmap config; each later frame is
        // decoded in advance by the step before it.
        if (index == 0) {
            if (listener != null) {
                listener.onFirstFrame ();
            }
            frame.drawable = new BitmapDrawable(imageView.getContext().getResources(),
                    BitmapFactory.decodeByteArray(frame.data, 0, frame.data.length));
        } else {
            // release the previous frame's bitmap
            Frame frame1 = frames.get(index - 1);
            // Frees the previous frame's bitmap now that it is off screen; loaded goes back to
            // false, so the frame must be decoded again before it can be reused.
            Bitmap bitmap = ((BitmapDrawable) frame1.drawable).getBitmap();
            bitmap.recycle();
            frame1.drawable = null;
            frame1.loaded = false;
        }
        imageView.setImageDrawable(frame.drawable);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The step proceeds only if the view still shows this frame, so clearing the view
                // or setting another drawable in the meantime ends the chain; the chain also stops
                // if the next frame is not decoded yet. After the last frame's duration,
                // onAnimationEnd fires instead.
                if (imageView.getDrawable() == frame.drawable) {
                    if (index + 1 < frames.size()) {
                        Frame frame2 = frames.get(index + 1);
                        if (frame2.loaded) {
                            showFrame(frames, imageView, index + 1);
                        }
                    } else if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }
            }
        }, frame.duration);

        // decode the next frame ahead of time
        if (index + 1 < frames.size()) {
            // Decodes the next frame as ALPHA_8 and marks it loaded; run() is called directly, so
            // this finishes before showFrame returns and before the delayed step checks loaded.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ALPHA_8;

                    Frame frame2 = frames.get(index + 1);
                    frame2.drawable = new BitmapDrawable(imageView.getContext().getResources(),
                            BitmapFactory.decodeByteArray(frame2.data, 0, frame2.data.length, options));
                    frame2.loaded = true;
                }
            }).run();
        }
    }

    public interface FramesCallback {
        void onLoaded(List<Frame> frames);
    }

    public interface FrameListener {
        void onFirstFrame();

        void onAnimationEnd();
    }
}
