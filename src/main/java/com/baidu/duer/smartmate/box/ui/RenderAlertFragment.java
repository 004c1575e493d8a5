/*
 * Shows the connected device's alarms and timers in a swipe-to-delete list and keeps the timer
 * countdowns ticking. Once the view is created it registers itself as the render observer and
 * registers alertObserver on the last device's controller manager. refreshData empties the lists
 * and requests both lists again. The answers arrive in onDataChanaged, which refills alarms or
 * timers and calls updateList to merge them into alerts, with alarms first. While timers exist, a
 * background thread posts a redraw every second unless a swipe menu is open. onDestroy unregisters
 * both observers and stops the thread.
 */
package com.baidu.duer.smartmate.box.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.libcore.util.ScreenUtils;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.libcore.view.swipe.SwipeMenuListView;
import com.baidu.duer.libcore.view.swipe.SwipeMenu;
import com.baidu.duer.libcore.view.swipe.SwipeMenuCreator;
import com.baidu.duer.libcore.view.swipe.SwipeMenuItem;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.SwipeListBaseFragment;
import com.baidu.duer.smartmate.box.view.RenderAlertNoDataLayout;
import com.baidu.duer.smartmate.out.DuerDevice;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.BaseRenderAlertBean;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderType;
import com.baidu.duer.smartmate.proxy.SendMessageStatus;
import com.baidu.duer.smartmate.proxy.callback.SendMessageCallback;
import com.baidu.duer.smartmate.proxy.bean.AlertMessage;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * DESC：闹钟 计时器显示界面
 */
public class RenderAlertFragment extends SwipeListBaseFragment implements
        DCSDataObserver<RenderPayload> {
    /**
     * Stays null when there is no last device or it has no controller manager; refreshing,
     * deleting and observer registration are then all skipped.
     */
    ControllerManager controllerManager;
    /**
     * alerts is the adapter's backing list, passed to BaseListAdapter in buildAdapter, and
     * updateList rebuilds it as alarms followed by timers; alarms and timers hold the latest
     * payload contents.
     */
    List<BaseRenderAlertBean> alerts = new ArrayList<>();
    List<RenderAlarmListPayload.Alarm> alarms = new ArrayList<>();
    List<RenderTimerListPayload.Timer> timers = new ArrayList<>();
    /**
     * Created lazily by updateList when timers appear and set to null when they run out or on
     * destroy, so each new run gets a fresh Thread, since a Thread cannot be started twice.
     */
    private Thread timerThread;
    private DuerDevice duerDevice;
    /**
     * timerRunning is set when the timer thread is started. timerListActive is the timer
     * thread's loop condition.
     */
    private volatile boolean timerRunning = false;
    private volatile boolean timerListActive = true;
    /**
     * Set by the swipe menu state listener; while it is true the per-second redraw posted by the
     * timer thread is skipped.
     */
    private boolean menuOpen = false;
    /**
     * Filled by format with zero-padded hours, minutes and seconds.
     */
    private static final String TIME_FORMAT = "%s:%s:%s";
    /**
     * Bound to the main looper so the timer thread can post adapter refreshes onto the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DCSDataObserver<AlertMessage> alertObserver = new
            DCSDataObserver<AlertMessage>() {
                @Override
                public void onDataChanaged(String s, AlertMessage alertMessage) {
                    handleAlert(s, alertMessage);
                }

                private void handleAlert(String s, AlertMessage alertMessage) {

                    // On AlertStarted, the first timer whose non-empty token matches gets its
                    // scheduled time set to now, so its remaining time clamps to 0 and shows
                    // 00:00:00.
                    if ("AlertStarted".equals(s)) {

                        for (RenderTimerListPayload.Timer timer : timers) {
                            if (!TextUtils.isEmpty(timer.getToken()) && timer.getToken().equals
                                    (alertMessage.getToken())) {
                                timer.setScheduledTimeInMillisecond(System
                                        .currentTimeMillis());
                                break;
                            }
                        }
                        updateList();
                    } else if ("AlertStopped".equals(s)) {
                        // A stopped alert triggers a full re-fetch of both lists rather than a
                        // local edit.
                        refreshData();
                    }
                }
            };

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView
            .OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            if (controllerManager != null) {
                // position indexes alerts directly because the adapter is built on that same list.
                final BaseRenderAlertBean alert = alerts.get(position);
                if (alert == null) {
                    return false;
                }
                if (alert instanceof RenderAlarmListPayload.Alarm) {
                    controllerManager.deleteRenderAlarm(alert.getToken(),
                            new SendMessageCallback() {
                                @Override
                                public void onSendResult(SendMessageStatus status, String message) {
                                    // The item is removed from both alerts and alarms only on
                                    // SUCCESS; removing it from alarms as well keeps it gone the
                                    // next time updateList rebuilds alerts. On failure the list is
                                    // just redrawn unchanged.
                                    if (status == SendMessageStatus.SUCCESS) {
                                        alerts.remove(alert);
                                        alarms.remove
                                                ((RenderAlarmListPayload.Alarm) alert);
                                    }

                                    if (!alerts.isEmpty()) {
                                        setNodataViewEnable(false);
                                    } else {
                                        setNodataViewEnable(true);
                                    }
                                    getAdapter().notifyDataSetChanged();
                                }
                            });
                } else if (alert instanceof RenderTimerListPayload.Timer) {
                    controllerManager.deleteRenderTimer(alert.getToken(),
                            new SendMessageCallback() {
                                @Override
                                public void onSendResult(SendMessageStatus status, String message) {
                                    // Same rule as for alarms: the timer is dropped from alerts
                                    // and timers only on SUCCESS, and the empty view follows
                                    // whatever remains.
                                    if (status == SendMessageStatus.SUCCESS) {
                                        alerts.remove(alert);
                                        timers.remove((RenderTimerListPayload.Timer) alert);
                                    }

                                    if (!alerts.isEmpty()) {
                                        setNodataViewEnable(false);
                                    } else {
                                        setNodataViewEnable(true);
                                    }
                                    getAdapter().notifyDataSetChanged();
                                }
                            });
                }
            }
            menuOpen = false;
            return false;
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setSwipeMenuOpen(true);
    }

    @Override
    public void onViewCreated(View view) {
        // The list always follows the most recently used device from DuerApp.
        duerDevice = DuerApp.getInstance().getLastDevice();
        if (duerDevice != null) {
            controllerManager = duerDevice.getControllerManager();
        }

        // 设置渲染数据监听
        if (controllerManager != null) {
            // Render payloads reach onDataChanaged and alert events reach alertObserver; onDestroy
            // undoes both registrations.
            controllerManager.registerRenderObserver(this);
            controllerManager.registerAlertObserver(alertObserver);
        }

        if (getListView() != null) {
            getListView().setSelector(R.color.tansparent);
            // 列表的滑动删除
            SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    SwipeMenuItem item = new SwipeMenuItem(getContext());
                    item.setBackground(R.color._ff3b30);
                    // The delete button is 90 dp wide, with a 16-size title and 10 dp padding.
                    item.setWidth(ScreenUtils.dp2px(getContext(), 90));
                    item.setTitle(R.string.delete);
                    item.setTitleSize(16);
                    item.setPadding(ScreenUtils.dp2px(getContext(), 10));
                    item.setTitleColor(getResources().getColor(R.color.vpi_white));
                    menu.addMenuItem(item);
                }
            };
            // set creator
            if (getListView() instanceof SwipeMenuListView) {
                ((SwipeMenuListView) getListView()).setMenuCreator(menuCreator);

                ((SwipeMenuListView) getListView()).setOnMenuItemClickListener
                        (menuItemClickListener);

                ((SwipeMenuListView) getListView()).setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
                    @Override
                    public void onMenuOpen(int position) {
                        menuOpen = true;
                    }

                    @Override
                    public void onMenuClose(int position) {
                        menuOpen = false;
                    }
                });
            }
        }
        // The empty view is shown until some data arrives.
        setNodataViewEnable(true);
        setAdapter();
    }

    @Override
    public View onCreateNodataView(Context context) {
        return new RenderAlertNoDataLayout(getMActivity());
    }

    @Override
    public BaseAdapter buildAdapter() {

        return new BaseListAdapter<BaseRenderAlertBean>(getMActivity(), R.layout.item_alert,
                alerts) {
            @Override
            protected void convert(ListViewHolder holder, BaseRenderAlertBean item, int position) {
                if (item instanceof RenderAlarmListPayload.Alarm) {
                    RenderAlarmListPayload.Alarm roomBean = (RenderAlarmListPayload.Alarm) item;
                    holder.setText(R.id.alert_time, roomBean.getFormattedTime());
                    holder.setText(R.id.alert_date, roomBean.getFormattedDate());
                    holder.setText(R.id.alert_type, roomBean.getMessage());
                } else if (item instanceof RenderTimerListPayload.Timer) {
                    RenderTimerListPayload.Timer roomBean = (RenderTimerListPayload.Timer)
                            item;
                    // Remaining time is the scheduled time minus now, clamped at 0; for example, a
                    // timer due 90,500 ms from now gives format(90500), which is "00:01:30". The
                    // timer thread redraws it each second.
                    long nowTime = System.currentTimeMillis();
                    long dis = roomBean.getScheduledTimeInMillisecond() - nowTime;
                    String formatTime = format(dis >= 0 ? dis : 0);
                    holder.setText(R.id.alert_time, formatTime);
                    holder.setText(R.id.alert_date, getResources().getString(R.string.time_left));
                    holder.setText(R.id.alert_type, getResources().getString(R.string.timer));
                }
            }
        };
    }

    public void loadDataIfNeeded() {
        setRefreshing(0);
    }

    @Override
    public void refreshData() {
        if (controllerManager != null) {
            // All three lists are emptied and redrawn before the requests are sent.
            setNodataViewEnable(true);
            // All three lists are emptied and redrawn before the requests, as the answers, which
            // come back through onDataChanaged, can arrive before the send result.
            alerts.clear();
            timers.clear();
            alarms.clear();
            updateList();
            // The alarm request has no send callback, so only the timer request's DISCONNECTED or
            // UNKNOWN status produces the disconnect toast.
            controllerManager.getRenderAlarmList();
            controllerManager.getRenderTimerList(new SendMessageCallback() {
                @Override
                public void onSendResult(SendMessageStatus status, String message) {
                    if (status == SendMessageStatus.DISCONNECTED || status == SendMessageStatus
                            .UNKNOWN) {
                        ToastUtils.showWarningToast(getMActivity(), R.string.disconnect_device);
                    }
                }
            });
            // The refresh indicator ends as soon as the requests are sent; updateList ends it
            // again when the data arrives.
            onRefreshComplete();
        }
    }

    @Override
    public void onDataChanaged(String s, RenderPayload renderPayload) {
        // A null payload only ends the refresh indicator and leaves the lists as they are.
        if (renderPayload == null) {
            onRefreshComplete();
            return;
        }
        // Render types other than the alarm list and timer list are ignored.
        if (renderPayload.getRenderType() == RenderType.REDNER_ALARM_LIST || renderPayload
                .getRenderType() == RenderType.RENDER_TIMER_LIST) {
            if (renderPayload instanceof RenderAlarmListPayload) {
                alarms.clear();
                // The local variable shadows the field; this.alarms is the field that gets
                // refilled.
                List<RenderAlarmListPayload.Alarm> alarms = ((RenderAlarmListPayload) renderPayload)
                        .getAlarms();
                this.alarms.addAll(alarms);
                updateList();
            } else if (renderPayload instanceof RenderTimerListPayload) {
                timers.clear();
                List<RenderTimerListPayload.Timer> timers = ((RenderTimerListPayload)
                        renderPayload).getTimers();
                // Each timer's ISO 8601 scheduledTime is parsed into epoch milliseconds for the
                // countdown. A timer whose string fails to parse keeps whatever millisecond value
                // it already had and is still listed.
                for (RenderTimerListPayload.Timer timer : timers) {
                    try {

                        long scheduledTimeInMillisecond = ISO8601Utils.parse(timer
                                .getScheduledTime(), new ParsePosition(0)).getTime();
                        timer.setScheduledTimeInMillisecond(scheduledTimeInMillisecond);
                    } catch (Exception e) {
                        //ignore
                    }
                }
                this.timers.addAll(timers);
                updateList();
            }
        }
    }

    /**
     * Merges the two source lists into alerts, then handles the timer thread in three cases
     * (create, start, stop), then switches the empty view and redraws.
     */
    private synchronized void updateList() {
        alerts.clear();
        alerts.addAll(alarms);
        alerts.addAll(timers);

        // Both the create step and the start step can run in the same call: when the first timers
        // arrive, the thread is created here and then started by the next block because
        // timerRunning is still false.
        if (!timers.isEmpty() && timerThread == null) {
            // 当前有计时器数据返回, 且线程还未初始化
            ConsoleLog.info(RenderAlertFragment.class, "Time running thread initialize");
            timerThread = createTimerThread();
            timerListActive = true;
        }
        if (!timers.isEmpty() && timerThread != null && !timerRunning) {
            // 当前有计时器数据返回, 线程已经初始化,但是还没开始运行
            ConsoleLog.info(RenderAlertFragment.class, "Time running thread started");
            // timerRunning turns true before start so the thread is never started twice.
            timerRunning = true;
            timerThread.start();
        }
        // Once no timers remain, clearing timerListActive ends the loop and interrupt wakes the
        // thread from its sleep. Dropping the reference lets a later timer list create a new
        // thread.
        if (timers.isEmpty() && timerThread != null && timerRunning && timerListActive) {
            // 当前计时器数据为空, 但是还有线程正在运行
            ConsoleLog.info(RenderAlertFragment.class, "TimerList have done");
            timerListActive = false;
            timerRunning = false;
            timerThread.interrupt();
            timerThread = null;
        }
        if (!alerts.isEmpty()) {
            setNodataViewEnable(false);
        } else {
            setNodataViewEnable(true);
        }
        getAdapter().notifyDataSetChanged();
        onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controllerManager != null) {
            controllerManager.unregisterRenderObserver(this);
            controllerManager.unregisterAlertObserver(alertObserver);
        }
        // Both flags are cleared before the interrupt so the loop exits even if the interrupt
        // lands outside sleep.
        timerListActive = false;
        timerRunning = false;
        if (timerThread != null) {
            timerThread.interrupt();
            timerThread = null;
        }
    }

    private Thread createTimerThread() {
        Thread runningTime = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sets the flag again from inside the thread; updateList has already set it before
                // start().
                timerRunning = true;
                while (timerListActive) {
                    // The check is on alerts, not timers, but the thread only runs while timers
                    // exist.
                    if (!alerts.isEmpty()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(!menuOpen ) {
                                    getAdapter().notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    try {
                        // One-second tick. An interrupt is swallowed, and the loop then re-checks
                        // timerListActive to decide whether to stop.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        return runningTime;
    }

    /**
     * Converts milliseconds to hours, minutes and seconds, each zero-padded to at least two
     * digits, with hours not capped and leftover milliseconds truncated. Here the variable second
     * holds the minutes and minute holds the seconds, and they are passed in that order. For
     * example, 3,725,000 ms is 3725 s, giving hour 1, second 2 and minute 5, so the result is
     * "01:02:05".
     */
    public static String format(long dis) {
        long seconds = dis / 1000;
        long hour = seconds / 3600;
        long second = (seconds % 3600 / 60) % 60;
        long minute = ((seconds % 3600) % 60) % 60;
        String houerEnd = hour < 10 ? "0" + hour : String.valueOf(hour);
        String secondEnd = second < 10 ? "0" + second : String.valueOf(second);
        String minuteEnd = minute < 10 ? "0" + minute : String.valueOf(minute);
        return String.format(TIME_FORMAT, houerEnd, secondEnd, minuteEnd);
    }

}
