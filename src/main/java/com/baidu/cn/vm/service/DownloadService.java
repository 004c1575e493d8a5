package com.baidu.cn.vm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads the file at the "URL" extra into DownloadStorage's path and broadcasts
 * com.cn.vm.service.progress with PROGRESS (1-100). PROGRESS 100 ends the download for
 * DownloadController; an end before 100 is broadcast as STATE = STATE_DONE.
 */
public class DownloadService extends Service implements ProgressListener {
    private boolean running;
    private boolean completed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("URL");
        if (url == null || running) {
            return START_NOT_STICKY;
        }
        running = true;
        completed = false;
        new DownloadTask(this, url).start();
        return START_NOT_STICKY;
    }

    private void send(int state, int progress) {
        Intent intent = new Intent("com.cn.vm.service.progress");
        intent.setPackage(getPackageName());
        intent.putExtra("STATE", state);
        intent.putExtra("PROGRESS", progress);
        sendBroadcast(intent);
    }

    @Override
    public void changgeProgress(int progress) {
        // 100 ends the download for the listener, so no further state is sent after it.
        completed = progress == 100;
        send(DownloadStorage.STATE_RUNNING, progress);
    }

    @Override
    public void end() {
        if (!completed) {
            send(DownloadStorage.STATE_DONE, 0);
        }
        running = false;
        stopSelf();
    }

    @Override
    public void error() {
        end();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
