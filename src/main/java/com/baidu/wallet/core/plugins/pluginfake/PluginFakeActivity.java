/*
 * This class stands in for an Activity inside a wallet plugin. Its lifecycle and input callbacks
 * only log or do nothing; the input callbacks return false, and subclasses override them. View,
 * navigation, result, service and dialog calls are forwarded to the BaseWalletProxyActivity given
 * to setActivityProxy, so that call must come before any of them. Dialogs follow the
 * managed-dialog pattern: onCreateDialog picks a dialog class for each id, then onPrepareDialog
 * sets the message, buttons and cancel behavior. Permission results are passed down the fragment
 * tree of the activity's support FragmentManager.
 */
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.LoadingDialog;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.PromptImageDialog;
import com.baidu.wallet.base.widget.dialog.PromptTipDialog;
import com.baidu.wallet.base.widget.dialog.listener.DelegateOnCancleListener;
import com.baidu.wallet.core.BaseFragment;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.PayCallBackManager;
import com.baidu.wallet.paysdk.ui.widget.IdentifyCodeGetFailDialog;

import java.util.List;

public class PluginFakeActivity extends PluginProxyContext implements NoProguard {
    private static final String TAG = "PluginFakeActivity";
    /**
     * Dialog ids shared by onCreateDialog and onPrepareDialog. Each value is distinct, and the
     * three wait ids are zero or negative.
     */
    public static final int DIALOG_ACCOUNT_LOCKED = 17;
    public static final int DIALOG_EXIT_CLIENT = 4;
    public static final int DIALOG_IMAGE_TIP = 2;
    public static final int DIALOG_ITP_SMS = 23;
    public static final int DIALOG_NO_NETWORK = 11;
    public static final int DIALOG_PROMPT = 3;
    public static final int DIALOG_PWDPAY_CONFIM = 18;
    public static final int DIALOG_TIP_CLOSE = 12;
    public static final int DIALOG_TIP_COMPLETE = 15;
    public static final int DIALOG_TIP_MOBILE = 13;
    public static final int DIALOG_WAIT_S0 = 0;
    public static final int DIALOG_WAIT_S1 = -1;
    public static final int DIALOG_WAIT_S2 = -2;
    /**
     * Text shown by DIALOG_PROMPT and DIALOG_TIP_CLOSE. onPrepareDialog reads it, so assign it
     * before the dialog is shown.
     */
    public String mDialogMsg = "";
    /**
     * Null until setActivityProxy runs. Every forwarding method below dereferences it.
     */
    private BaseWalletProxyActivity mProxyAct = null;
    
    public PluginFakeActivity() {
        // No base context is passed; PluginProxyContext serves package and system-service lookups
        // from the proxy's application context instead.
        super(null);
    }
    
    /**
     * Runs the action on the proxy activity's UI thread.
     */
    public final void runOnUiThread(Runnable action) {
        mProxyAct.runOnUiThread(action);
    }
    
    /**
     * The proxy is stored twice: as the application-context source in PluginProxyContext, and as
     * mProxyAct for forwarding.
     */
    public void setActivityProxy(BaseWalletProxyActivity proxy) {
        super.setPluginProxy(proxy);
        mProxyAct = proxy;
    }
    
    /**
     * Only logs the subclass name; subclasses override it to handle results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        LogUtil.d(TAG, "onActivityResult. class = " + PluginFakeActivity.this.getClass().getSimpleName());
        
        
    }
    
    public void onCreate(Bundle savedInstanceState) {

    }
    
    public void onResume() {
        LogUtil.d(TAG, "onResume. class = " + PluginFakeActivity.this.getClass().getSimpleName());
    }
    
    /**
     * Chooses the dialog class by id: LoadingDialog for the three wait ids, PromptImageDialog for
     * DIALOG_IMAGE_TIP, PromptTipDialog for DIALOG_TIP_MOBILE, IdentifyCodeGetFailDialog for
     * DIALOG_ITP_SMS, and PromptDialog for every other id, including unknown ones. It therefore
     * never returns null.
     */
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(int id) {
        
        LogUtil.d(TAG, "onCreateDialog. id = " + id);
        
        Dialog dialog = null;
        switch(id) {
        case DIALOG_PROMPT:
            dialog = new PromptDialog(mProxyAct);
            break;
        case DIALOG_PWDPAY_CONFIM:
            dialog = new PromptDialog(mProxyAct);
            break;
        case DIALOG_ACCOUNT_LOCKED:
            dialog = new PromptDialog(mProxyAct);
            break;
        case DIALOG_WAIT_S2:
            dialog = new LoadingDialog(mProxyAct);
            break;
        case DIALOG_WAIT_S1:
            dialog = new LoadingDialog(mProxyAct);
            break;
        case DIALOG_WAIT_S0:
            dialog = new LoadingDialog(mProxyAct);
            // 不允许点击Back键取消
            break;
        case DIALOG_EXIT_CLIENT:
            dialog = new PromptDialog(mProxyAct);
            break;
        case DIALOG_IMAGE_TIP:
            dialog = new PromptImageDialog(mProxyAct);
            break;

        case DIALOG_TIP_CLOSE:
        case DIALOG_TIP_COMPLETE:
            dialog = new PromptDialog(mProxyAct);
            break;

         case DIALOG_TIP_MOBILE: {
             dialog = new PromptTipDialog(mProxyAct);
             break;
         }
         
         case DIALOG_NO_NETWORK: {
             dialog = new PromptDialog(mProxyAct);
             break;
         }
         case DIALOG_ITP_SMS:
             dialog = new IdentifyCodeGetFailDialog(mProxyAct);
             break;
        // An unknown id still gets a PromptDialog, but onPrepareDialog has no case for it, so that
        // dialog is left unconfigured.
        default:
            dialog = new PromptDialog(mProxyAct);
        }
        return dialog;
    }

    /**
     * Empty hook run when the DIALOG_WAIT_S2 loading dialog is cancelled; override it to abort the
     * pending work.
     */
    protected void cancleRequest(){
        
    }
    
    public void onStart() {
        LogUtil.d(TAG, "onStart. class = " + PluginFakeActivity.this.getClass().getSimpleName());
    }
    
    /**
     * Empty hook run after DIALOG_PROMPT's button and after either DIALOG_NO_NETWORK button,
     * always after the dialog is dismissed.
     */
    protected void positiveBtnOnClick() {
    }
    
    /**
     * Each of these input callbacks returns false, marking the event as not handled here;
     * subclasses override them to consume events.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
    
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
    
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        return false;
    }
    
    /**
     * Unlike Activity.onBackPressed this returns a boolean, and the default of false reports that
     * the press was not handled.
     */
    public boolean onBackPressed() {
        return false;
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
    
    public void onStop() {
        LogUtil.d(TAG, "onStop. class = " + PluginFakeActivity.this.getClass().getSimpleName());
    }
    
    public void onPause() {
        LogUtil.d(TAG, "onPause. class = " + PluginFakeActivity.this.getClass().getSimpleName());
    }
    
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy. class = " + PluginFakeActivity.this.getClass().getSimpleName());
    }
    
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d(TAG, "onSaveInstanceState. class = " + PluginFakeActivity.this.getClass().getSimpleName());
    }
    
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onRestoreInstanceState. class = " + PluginFakeActivity.this.getClass().getSimpleName());
    }
    
    /**
     * Casts d to the class that onCreateDialog made for the same id, so the two switches must stay
     * in step. DIALOG_PWDPAY_CONFIM, DIALOG_ACCOUNT_LOCKED, DIALOG_IMAGE_TIP, DIALOG_TIP_COMPLETE,
     * DIALOG_TIP_MOBILE and DIALOG_ITP_SMS get no configuration here.
     */
    public void onPrepareDialog(int id, Dialog d) {
        LogUtil.d(TAG, "onPrepareDialog. id = " + id);
        PromptDialog dlg;
        switch(id) {
        // Exit confirmation: the negative button only dismisses, while the positive button
        // dismisses and then reports a client cancel to PayCallBackManager.
        case DIALOG_EXIT_CLIENT:
            dlg = (PromptDialog)d;
            
            dlg.setCanceledOnTouchOutside(false);
            
            dlg.setMessage(ResUtils.getString(mProxyAct, "ebpay_confirm_abandon_pay"));
            
            dlg.setNegativeBtn(ResUtils.string(mProxyAct, "ebpay_cancel"), new View.OnClickListener() {

                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_EXIT_CLIENT);
                }
            });
            
            dlg.setPositiveBtn(ResUtils.string(mProxyAct, "ebpay_abandon_pay"), new View.OnClickListener() {

                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_EXIT_CLIENT);
                    // The tag passed here reads "PluginFakeActivity.onPrepareDialog().1".
                    PayCallBackManager.callBackClientCancel(PluginFakeActivity.this, TAG + ".onPrepareDialog().1");
                }
            });
            break;
        // A cancellable wait dialog. Back or cancel is routed to the proxy activity's
        // onBackPressed.
        case DIALOG_WAIT_S1:
            LoadingDialog waitDlg = (LoadingDialog)d;
            
            waitDlg.setCancelable(true);
            waitDlg.setOnCancelListener(new DelegateOnCancleListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mProxyAct.onBackPressed();
                }
            }, waitDlg));
            
            break;
        // A cancellable wait dialog whose cancel calls cancleRequest instead of leaving the
        // screen.
        case DIALOG_WAIT_S2:
            LoadingDialog waitDlg2 = (LoadingDialog)d;
            
            waitDlg2.setCancelable(true);
            waitDlg2.setOnCancelListener(new DelegateOnCancleListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    cancleRequest();
                }
            }, waitDlg2));
            break;
            
        // This is where the no-Back rule noted at creation takes effect; this wait dialog cannot
        // be cancelled.
        case DIALOG_WAIT_S0:
            ((LoadingDialog)d).setCancelable(false);
            break;
        // A single-button prompt that uses the button's default label, shows mDialogMsg, and
        // dismisses before calling positiveBtnOnClick.
        case DIALOG_PROMPT:
            dlg = (PromptDialog)d;
            
            dlg.setMessage(mDialogMsg);
            
            dlg.setCanceledOnTouchOutside(false);
            
            dlg.setPositiveBtn(new View.OnClickListener() {

                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_PROMPT);
                    positiveBtnOnClick();
                }
            });
            dlg.hideNegativeButton();
            break;
            
        // Like DIALOG_PROMPT but with an explicit confirm label, and its button only dismisses
        // without calling positiveBtnOnClick.
        case DIALOG_TIP_CLOSE:
            dlg = (PromptDialog)d;
            dlg.setMessage(mDialogMsg);
            dlg.setCanceledOnTouchOutside(false);
            dlg.setPositiveBtn(ResUtils.string(mProxyAct, "ebpay_confirm"), new View.OnClickListener() {
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_TIP_CLOSE);
                }
            });
            dlg.hideNegativeButton();
            break;

        // Both buttons call positiveBtnOnClick; the positive one also opens the system settings
        // screen with request code 0.
        case DIALOG_NO_NETWORK: {
            dlg = (PromptDialog)d;
            dlg.setMessage(ResUtils.string(mProxyAct, "ebpay_no_network"));
            dlg.setCanceledOnTouchOutside(false);
            dlg.setNegativeBtn(ResUtils.string(mProxyAct, "ebpay_cancel"), new View.OnClickListener() {
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_NO_NETWORK);
                    positiveBtnOnClick();
                }
            });
            dlg.setPositiveBtn(ResUtils.string(mProxyAct, "ebpay_setting"), new View.OnClickListener() {
                public void onClick(View v) {
                    WalletGlobalUtils.safeDismissDialog(mProxyAct, DIALOG_NO_NETWORK);
                    // If the settings screen fails to start, the error is logged and
                    // positiveBtnOnClick still runs.
                    try {
                        PluginFakeActivity.this.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                    }
                    catch(Exception e) {
                        LogUtil.e(TAG, "onPrepareDialog. DIALOG_NO_NETWORK. onClick", e);
                    }
                    positiveBtnOnClick();
                }
            });
            break;
        }
        }
    }
    
    /**
     * Forwarded so the host proxy activity performs the launch.
     */
    @Override
    public void startActivity(Intent intent) {
        
        LogUtil.d(TAG, "onCreate. class = " + PluginFakeActivity.this.getClass().getSimpleName());
        
        mProxyAct.startActivity(intent);
    }
    
    @Override
    public ComponentName startService(Intent service) {
        
        LogUtil.d(TAG, "onCreate. class = " + PluginFakeActivity.this.getClass().getSimpleName());
        
        return mProxyAct.startService(service);
    }

    /**
     * The proxy makes this call, so Android returns the result to the proxy activity.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        LogUtil.d(TAG, "onCreate. class = " + PluginFakeActivity.this.getClass().getSimpleName());
        mProxyAct.startActivityForResult(intent, requestCode);
    }
    
    public void startActivityForResultWithoutAnim(Intent intent, int requestCode) {
        LogUtil.d(TAG, "onCreate. class = " + PluginFakeActivity.this.getClass().getSimpleName());
        mProxyAct.startActivityForResultWithoutAnim(intent, requestCode);
    }
    
    /**
     * The result is set on the proxy, so it is what the host activity returns to its caller.
     */
    public void setResult(int resultCode) {
        mProxyAct.setResult(resultCode);
    }
    
    public void setResult(int resultCode, Intent data) {
        mProxyAct.setResult(resultCode, data);
    }
    
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        mProxyAct.addContentView(view, params);
    }
    
    public void setContentView(int layoutResID) {
        mProxyAct.setContentView(layoutResID);
    }
    
    public void setContentView(View view) {
        mProxyAct.setContentView(view);
    }
    
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mProxyAct.setContentView(view, params);
    }

    /**
     * Returns the proxy; Plugin overrides this to return its own host field.
     */
    public BaseWalletProxyActivity getActivity() {
        return mProxyAct;
    }
    
    @Override
    public boolean bindService(Intent service, ServiceConnection conn,
            int flags) {
        
        return mProxyAct.bindService(service, conn, flags);
    }
    
    public final void dismissDialog(int id) {
        mProxyAct.dismissDialog(id);
    }
    
    /**
     * Searches the proxy's content view, so setContentView must be called before lookups succeed.
     */
    public View findViewById(int id) {
        return mProxyAct.findViewById(id);
    }
    
    public void finish() {
        mProxyAct.finish();
    }
    
    public void finishWithoutAnim() {
        mProxyAct.finishWithoutAnim();
    }
    
    /**
     * title is the name of a string resource resolved through ResUtils, not display text. Nothing
     * happens if the layout has no view with the id "bdactionbar". The back zone hides the
     * keyboard and then finishes the proxy.
     */
    public void initActionBar(String title) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mProxyAct, "bdactionbar"));
        if(actionBar != null) {
            actionBar.setTitle(ResUtils.string(mProxyAct, title));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GlobalUtils.hideKeyboard(mProxyAct.getActivity());
                    mProxyAct.finish();
                }
            });
        }

    }
    
    /**
     * Same lookup as initActionBar, but the left zone is hidden, so there is no back action.
     */
    public void initActionBarWithoutBack(String title) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mProxyAct, "bdactionbar"));
        if(actionBar != null) {
            actionBar.setTitle(ResUtils.string(mProxyAct, title));
            actionBar.hideLeftZone();
        }
    }
    
    /**
     * Currently the same behavior as initActionBar: the left zone hides the keyboard and finishes
     * the proxy.
     */
    public void initHomeActionBar(String title) {
        BdActionBar actionBar = (BdActionBar) findViewById(ResUtils.id(mProxyAct, "bdactionbar"));
        if(actionBar != null) {
            actionBar.setTitle(ResUtils.string(mProxyAct, title));
            actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GlobalUtils.hideKeyboard(mProxyAct.getActivity());
                    mProxyAct.finish();
                }
            });
        }
    }
    
    public String getPluginName() {
        return mProxyAct.getPluginName();
    }
    
    @Override
    public Context getApplicationContext() {
        return mProxyAct.getApplicationContext();
    }
    
    /**
     * A null view is ignored. Otherwise the soft-keyboard request is posted on the view's queue to
     * run 100 ms later, using the proxy's input method service.
     */
    protected void showKeyboard(final View view) {
        LogUtil.logd("showKeyboard");
        if(view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager)mProxyAct.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, 0);
            }
        }, 100);
    }
    
    /**
     * Uses the overridable getActivity, so in Plugin it walks the host set by setActivity. Any
     * throwable, for example a null fragment list reaching size(), is caught and logged at debug
     * level.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        LogUtil.d(TAG, "onActivityResult. class = " + PluginFakeActivity.this.getClass().getSimpleName());

        try{
            BaseWalletProxyActivity activity = getActivity();
            if(activity == null){
                return;
            }
            FragmentManager fmgr = activity.getSupportFragmentManager();
            if(fmgr == null){
                return;
            }
            
            List<Fragment> fragments = fmgr.getFragments();
            LogUtil.d(TAG, "has fragments:" + fragments.size());
            
            for(Fragment fragment : fragments){
                handleRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
            }
        }catch(Throwable e){
            if(e != null){
                LogUtil.d(TAG, e.getMessage());
            }
        }
    }
    
    /**
     * Visits depth-first, notifying a parent before its children. Only BaseFragment instances are
     * notified, and a fragment of any other type stops the walk into its subtree. For example,
     * with BaseFragment A holding a plain fragment B that holds BaseFragment C, A is notified but
     * neither B nor C is.
     */
    private void handleRequestPermissionsResult(Fragment parent, int requestCode, String[] permissions, int[] grantResults){
        if(parent == null){
            return;
        }
        if(parent instanceof BaseFragment){
            ((BaseFragment)parent).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else{
            return;
        }
        
        FragmentManager fmgr = parent.getChildFragmentManager();
        
        List<Fragment> fragments = fmgr.getFragments();
        
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null){
                    handleRequestPermissionsResult(fragment, requestCode, permissions, grantResults);
                }
            }
        }
    }
}
