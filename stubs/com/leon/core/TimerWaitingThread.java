package com.leon.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

// Stand-in for the leon core library's waiting timer: counts down on the UI thread's looper in
// one-second steps and then calls onUIPostExecute there, unless interrupted or the activity is
// finishing.
public class TimerWaitingThread {

    public interface ITimerWaitingThreadInter {
        /** Runs on a worker thread when the wait starts. */
        boolean onAysncPreExecute();

        /** Each second of the wait, with the milliseconds left. */
        void onUIProgressParam(String message, long countTime);

        void onUIPostExecute();
    }

    private static final long STEP = 1000L;

    private final Activity activity;
    private final ITimerWaitingThreadInter inter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long left;
    private boolean interrupted;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (interrupted || activity.isFinishing()) {
                return;
            }
            if (left <= 0) {
                inter.onUIPostExecute();
                return;
            }
            inter.onUIProgressParam(String.valueOf((left + STEP - 1) / STEP), left);
            long step = Math.min(STEP, left);
            left -= step;
            handler.postDelayed(this, step);
        }
    };

    public TimerWaitingThread(Activity activity, long time, ITimerWaitingThreadInter inter) {
        this.activity = activity;
        this.left = time;
        this.inter = inter;
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                inter.onAysncPreExecute();
            }
        }.start();
        handler.post(tick);
    }

    public void interruptRunnable() {
        interrupted = true;
        handler.removeCallbacks(tick);
    }
}
