/*
 * Splash screen that ends by sending the user to the main screen or to web login and then closing
 * itself. onContentViewCreated hides the title bar, builds the view holder and presenter, hides
 * the welcome image, and starts a TimerWaitingThread with this activity as its callback.
 * onUIPostExecute does the routing and the finish. The view holder can also start that routing
 * early through getWaitingThread and onUIPostExecute. onDestroy releases the presenter and stops
 * the thread.
 */
package com.baidu.duer.smartmate.splash.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.duer.libcore.bridge.BridgeManager;
import com.baidu.duer.libcore.bridge.intent.IntentType;
import com.baidu.duer.libcore.bridge.model.ModuleBundler;
import com.baidu.duer.smartmate.DuerApp;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseActivity;
import com.baidu.duer.smartmate.splash.presenter.SplashContract;
import com.baidu.duer.smartmate.splash.presenter.SplashPresenterImpl;
import com.baidu.duer.smartmate.splash.bean.WelcomeBean;
import com.baidu.duer.smartmate.user.ui.LoginHelper;
import com.leon.core.TimerWaitingThread;

public class SplashActivity extends DecorBaseActivity implements SplashContract.SplashView,
        TimerWaitingThread.ITimerWaitingThreadInter {

    public SplashViewHolder viewHolder;
    public SplashPresenterImpl presenter;

    private TimerWaitingThread waitingThread;


    @Override
    public void onContentViewCreated(View view) {
        getTitlebarLayout().setVisibility(View.GONE);

        viewHolder = new SplashViewHolder(this, view);
        presenter = new SplashPresenterImpl(this, this);

        // The screen starts with the welcome image hidden; showWelcome hides it whatever bean it
        // is given.
        viewHolder.showWelcome(null);
        waitingThread = new TimerWaitingThread(this, 2000L, this);
        waitingThread.start();
    }

    public TimerWaitingThread getWaitingThread() {
        return waitingThread;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onUIPostExecute() {
        // When DuerApp reports hasBduss, the bridge dispatches an activity intent for the "main"
        // module's "mainView" action; otherwise web login starts.
        if (DuerApp.getInstance().hasBduss()) {
            ModuleBundler moduleBundler = new ModuleBundler();
            moduleBundler.setName("main");
            moduleBundler.setIntentType(IntentType.activity);
            moduleBundler.setContext(this);
            moduleBundler.setAction("mainView");
            BridgeManager.getInstance().dispatchIntent(moduleBundler);
        } else {
            LoginHelper.startWebLogin(this);
        }

        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public boolean onAysncPreExecute() {
        return false;
    }

    @Override
    public void onUIProgressParam(String message, long countTime) {

    }

    @Override
    public void showPreLoading() {

    }

    @Override
    public void showFailedError(int code) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_splash, container, false);
        return view;
    }

    @Override
    public void updateWelcomeData(WelcomeBean bean) {
        viewHolder.showWelcome(bean);
    }

    @Override
    protected void onDestroy() {
        // The presenter's pending welcome request is cancelled, and the waiting thread is
        // interrupted and released, before the base class tears down.
        if (presenter != null) {
            presenter.destroy();
        }
        if (waitingThread != null) {
            waitingThread.interruptRunnable();
            waitingThread = null;
        }
        super.onDestroy();
    }
}
