/*
 * Loads the lines of the refer_query raw resource off the main thread and hands them to a
 * ResultCallback on the main thread. load starts a worker that reads the lines and posts them as
 * message 0 to a Handler bound to the main Looper, which then calls the callback. When the context
 * is null or reading fails, no message is sent and the callback is not called.
 */
package com.baidu.duer.smartmate.main.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.duer.smartmate.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReferLoader {
    private ResultCallback callback;
    private Context context;

    public ReferLoader(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load() {
        new Thread() {
            @Override
            public void run() {
                List<String> list = readLines(context, R.raw.refer_query);
                if (null != list && null != handler) {
                    Message message = handler.obtainMessage(0);
                    message.obj = list;
                    message.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * Returns one entry per line, without line terminators, decoded with the platform default
     * charset; returns null rather than a partial list on an IO error.
     */
    private List<String> readLines(Context context, int resId) {
        if (context == null) {
            return null;
        }
        List<String> data = new ArrayList<>();
        BufferedReader reader;
        try {
            InputStream is = context.getResources().openRawResource(resId);
            InputStreamReader inputReader = new InputStreamReader(is);
            reader = new BufferedReader(inputReader);
            String line;
            while ((line = reader.readLine()) != null) {
                data.add(line);
            }
            reader.close();
        } catch (IOException e) {
            return null;
        }
        return data;
    }

    // delivers the loaded lines on the main thread
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is handled; it carries the list built by readLines.
            if (msg.what == 0) {
                List<String> data = (List<String>) msg.obj;
                if (callback != null) {
                    callback.onResult(data);
                }
            }
        }
    };

    public interface ResultCallback {
        void onResult(List<String> data);
    }
}
