package com.duer.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the permission library's settings dialog: its positive button opens the app's
 * page in the system settings.
 */
public class SettingDialog {
    private final AlertDialog.Builder builder;

    SettingDialog(final Context context, int themeRes, int positiveTextRes, int negativeTextRes) {
        builder = new AlertDialog.Builder(context, themeRes)
                .setCancelable(false)
                .setPositiveButton(positiveTextRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(negativeTextRes, null);
    }

    public SettingDialog setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public SettingDialog setMessage(int messageRes) {
        builder.setMessage(messageRes);
        return this;
    }

    /**
     * The theme may leave the window transparent, so the dialog gets a plain white panel.
     */
    public void show() {
        builder.show().getWindow().setBackgroundDrawableResource(android.R.color.white);
    }
}
