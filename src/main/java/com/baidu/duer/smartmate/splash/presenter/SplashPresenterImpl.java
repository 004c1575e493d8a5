/*
 * Loads the welcome data for the splash screen and passes it to the view. start sends the request
 * through WelcomeApi with an anonymous callback. doSuccess stores a non-null bean in the shared
 * welcome field, doError only logs, and doAfter hands the view whatever welcome currently holds,
 * which may be null. destroy cancels the activity's pending requests and clears the api.
 */
package com.baidu.duer.smartmate.splash.presenter;

import android.app.Activity;

import com.baidu.duer.libcore.util.ConsoleLog;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.splash.api.WelcomeApi;
import com.baidu.duer.smartmate.splash.bean.WelcomeBean;
import com.baidu.duer.smartmate.splash.presenter.SplashContract.SplashPresenter;
import com.baidu.duer.smartmate.splash.presenter.SplashContract.SplashView;

public class SplashPresenterImpl implements SplashPresenter {
    public SplashView view;
    /**
     * Last non-null welcome result; stays null until a request succeeds with data.
     */
    public WelcomeBean welcome;
    public WelcomeApi api;
    public Activity activity;

    public SplashPresenterImpl(SplashView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        api = new WelcomeApi();
    }

    @Override
    public void start() {
        api.requestWelcome(
                activity,
                new ResultCallbackAdapter<WelcomeBean>() {
                    @Override
                    public void doAfter(int what) {
                        view.updateWelcomeData(welcome);
                    }

                    @Override
                    public void doSuccess(int what, boolean isFromCache, WelcomeBean bean) {
                        saveWelcome(what, isFromCache, bean);
                    }

                    private void saveWelcome(int what, boolean isFromCache, WelcomeBean bean) {
                        // A null bean is ignored, so an earlier result is not overwritten.
                        if (bean == null) {
                            return;
                        }
                        welcome = bean;
                    }

                    @Override
                    public void doError(int what, int statusCode, String message) {
                        // Errors are only logged; welcome keeps its earlier value.
                        ConsoleLog.verbose(getClass(), message);
                    }
                }
        );
    }

    /**
     * Cancels the requests tied to the activity and drops the api. Calling start after this
     * would dereference a null api.
     */
    @Override
    public void destroy() {
        if (api != null) {
            api.cancelTask(activity);
        }
        api = null;
    }
}
