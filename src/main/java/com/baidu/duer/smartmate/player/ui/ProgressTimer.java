/*
 * Simulates playback progress between real position reports and fans it out to registered
 * ProgressListener objects. One background thread wakes every second and, while started and
 * someone is listening, posts a tick to a main-thread Handler. The handler advances currentTime
 * and progress by fixed steps and calls each listener, so tick notifications run on the main
 * thread. init sets the song, length and starting position, updateTime corrects the position, and
 * stop makes the thread post one onInterrupt to each listener. An optional TickCallback fires
 * every few ticks through the same handler.
 */
package com.baidu.duer.smartmate.player.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.duer.libcore.util.ConsoleLog;

import java.util.ArrayList;
import java.util.List;

public class ProgressTimer {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ProgressTimer instance = null;

    private String songId;
    private long currentTime;
    private long totalTime;
    private long tickInterval = 5;
    private int tickCount = 1;
    private float progress;
    /**
     * Progress units added per tick, computed in init from maxProgress and totalTime.
     */
    private float progressStep = -1;
    private boolean stopped = false;
    private int maxProgress = 100;
    /**
     * Time added per tick, matching the one-second wait of the timer thread.
     */
    private long timeStep = 1000;
    /**
     * Ensures each stop produces only one onInterrupt; start clears it.
     */
    private boolean interruptSent = false;
    private Thread timerThread = new Thread(new Runnable() {
        public void run() {

            // Locks the Runnable itself so wait can serve as an interruptible one-second sleep;
            // release interrupts it to end the thread.
            synchronized (this) {
                while (true) {
                    if (!stopped && !listeners.isEmpty()) {
                        Message m = handler.obtainMessage();
                        m.what = 1;
                        m.sendToTarget();
                        // tickCount starts at 1 and the callback fires when it reaches
                        // tickInterval. With interval 5, it fires on every fourth tick, and the
                        // count then restarts at 1.
                        if (callback != null && tickInterval > 1) {
                            tickCount++;
                            if (tickCount >= tickInterval) {
                                tickCount = 1;
                                Message m2 = handler.obtainMessage();
                                m2.what = 3;
                                m2.sendToTarget();
                            }
                        }
                    }
                    if (stopped && !interruptSent) {
                        interruptSent = true;
                        Message m3 = handler.obtainMessage();
                        m3.what = 2;
                        m3.sendToTarget();
                    }
                    try {
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        // interrupted by release()
                        return;
                    }
                }
            }

        }
    });
    private TickCallback callback;

    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handler.obtainMessage();
            switch (msg.what) {
                case 1:  //平滑播放
                    // Ticks before a song id is set by init or updateTime are dropped.
                    if (listeners.isEmpty() || TextUtils.isEmpty(songId)) {
                        return true;
                    }
                    // Once the end is reached the values stop advancing, and every tick reports
                    // onSeekStop instead. A maxProgress of zero disables this check.
                    if (maxProgress != 0 && (progress >= maxProgress || currentTime >= totalTime)) {
                        for (ProgressListener l : listeners) {
                            l.onSeekStop();
                        }
                        return true;
                    }
                    // Example: after init with maxProgress 100, totalTime 200000 and current time
                    // 50000, progress is 25 and progressStep is 0.5. One tick then gives 25.5 and
                    // 51000, reported as 25.
                    progress += progressStep;
                    currentTime += timeStep;
                    // Clamped so the last tick never reports past the end.
                    if (progress > maxProgress) {
                        progress = maxProgress;
                    }
                    if (currentTime > totalTime) {
                        currentTime = totalTime;
                    }

                    for (ProgressListener l : listeners) {
                        l.notifyPosition((int) progress, currentTime);
                    }
                    break;
                case 2: //计时停止
                    for (ProgressListener l : listeners) {
                        l.onInterrupt(currentTime);
                    }
                    break;
                case 3:
                    if (callback != null) {
                        callback.onTick();
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    List<ProgressListener> listeners = new ArrayList<ProgressListener>();

    private ProgressTimer() {

    }

    public static ProgressTimer getInstance() {
        if (instance == null) {
            synchronized (ProgressTimer.class) {
                if (instance == null) {
                    instance = new ProgressTimer();
                }
            }
        }

        return instance;
    }

    public void addListener(ProgressListener listener) {
        // Duplicates are ignored, so a listener is notified once per tick.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProgressListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * interval counts ticks; a value of 1 or less keeps the callback from ever firing.
     */
    public void setCallback(TickCallback callback, long interval) {
        tickInterval = interval;
        this.callback = callback;
    }

    public void release() {
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
        instance = null;
    }

    public void init(String newSongId, int newMaxProgress, long newTotalTime, long newCurTime) {
        ConsoleLog.info(ProgressTimer.class, "init :::songId :" + newSongId + "--maxProgress---" + newMaxProgress + "---totalTime---" + newTotalTime + "---currTime--" + newCurTime);
        songId = newSongId;
        currentTime = newCurTime;
        totalTime = newTotalTime;
        maxProgress = newMaxProgress;
        // Step and starting progress both scale time into the 0..maxProgress range. The immediate
        // tick below shows the new position without waiting for the thread.
        progressStep = (float) (timeStep * maxProgress) / totalTime;
        progress = (int) ((float) (newCurTime * maxProgress) / totalTime);

        Message m = handler.obtainMessage();
        m.what = 1;
        m.sendToTarget();
    }

    public synchronized void updateTime(final String newSongId, long newCurTime) {
        ConsoleLog.info(ProgressTimer.class, "currSongId:" + songId + " songId:" + newSongId + " lastTime:" + currentTime + " revise:" + newCurTime);
        // The first report adopts its song id; later reports for a different song are ignored,
        // while a null id is accepted for the current song.
        if (songId == null) {
            songId = newSongId;
        } else if (newSongId != null && !newSongId.equals(songId)) {
            return; //not the current song
        }

        currentTime = newCurTime;
        // Without a known length progress cannot be computed, so only the time is stored.
        if (totalTime == 0) return;
        progress = (int) ((float) (newCurTime * maxProgress) / totalTime);
        // While stopped the thread sends no ticks, so listeners are told the corrected position
        // directly, on the calling thread.
        if (stopped) {
            for (ProgressListener l : listeners) {
                l.notifyPosition((int) progress, currentTime);
            }
        }
    }

    public synchronized void start() {
        stopped = false;
        interruptSent = false;
        tickCount = 1;
        ConsoleLog.info(ProgressTimer.class, " Thread.State.NEW " + Thread.State.NEW.equals(timerThread.getState()));
        // The thread is started only once; later calls just clear the stopped flag so ticking
        // resumes.
        if (Thread.State.NEW.equals(timerThread.getState())) {
            timerThread.start();
        }
    }

    public void stop() {
        stopped = true;
    }

    public interface TickCallback {
        void onTick();
    }
}
