/*
 * Shows a newer version as a dialog and follows its download as one of the updater's observers.
 * onNewVersion fills title and text and shows the dialog. The update button, or Wi-Fi with auto
 * download, swaps the buttons for the progress bar and calls download, and changgeProgress moves
 * the bar. end restores the buttons, closes the dialog unless forced and starts the install; error
 * only restores the buttons. manager is set in onNewVersion before show, so the buttons only act
 * once it is known.
 */
package com.baidu.cn.vm.version.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.cn.vm.b.AppInfoUtils;
import com.baidu.cn.vm.version.UpdateObserver;
import com.baidu.cn.vm.version.VersionManager;
import com.baidu.duer.smartmate.R;

/**
 * Update prompt: version and description with "update" and, unless forced, "later"; while the
 * package downloads it shows the progress, then starts the install.
 */
public class Style4Dialog extends Dialog implements UpdateObserver {
    private final boolean force;
    private VersionManager manager;
    private final TextView titleView;
    private final TextView messageView;
    private final ProgressBar progressBar;
    private final Button laterButton;
    private final Button updateButton;

    public Style4Dialog(Activity activity, boolean force, int theme,
                        DialogInterface.OnShowListener onShowListener) {
        // Every view is looked up once here, so the layout must contain each of these ids.
        super(activity, theme);
        this.force = force;
        setContentView(R.layout.vm_update_dialog);
        titleView = (TextView) findViewById(R.id.vm_title);
        messageView = (TextView) findViewById(R.id.vm_message);
        progressBar = (ProgressBar) findViewById(R.id.vm_progress);
        laterButton = (Button) findViewById(R.id.vm_later);
        updateButton = (Button) findViewById(R.id.vm_update);
        // A forced update cannot be dismissed by back or an outside tap, and has no later button.
        setCancelable(!force);
        setOnShowListener(onShowListener);
        laterButton.setVisibility(force ? View.GONE : View.VISIBLE);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later only closes the dialog; no download starts.
                dismiss();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    @Override
    public void onNewVersion(VersionManager manager) {
        this.manager = manager;
        VersionManager.Builder builder = manager.getBuilder();
        titleView.setText(getContext().getString(R.string.vm_new_version, builder.getVersionName()));
        messageView.setText(builder.getDescribe());
        show();
        // On Wi-Fi with auto download on, the download starts without waiting for a tap.
        if (builder.isAutoDownloadByWifi() && AppInfoUtils.isWifiConnected(getContext())) {
            startDownload();
        }
    }

    private void startDownload() {
        showProgress(true);
        manager.download();
    }

    private void showProgress(boolean downloading) {
        progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        updateButton.setVisibility(downloading ? View.GONE : View.VISIBLE);
        // Later stays hidden while downloading and whenever force is set, so a forced dialog never
        // shows it.
        laterButton.setVisibility(downloading || force ? View.GONE : View.VISIBLE);
    }

    @Override
    public void changgeProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void end() {
        showProgress(false);
        // A forced dialog stays open while the install starts.
        if (!force) {
            dismiss();
        }
        manager.install();
    }

    @Override
    public void error() {
        // The buttons come back so the user can start the download again; the dialog stays open.
        showProgress(false);
    }
}
