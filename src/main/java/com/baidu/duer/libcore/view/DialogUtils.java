/*
 * Builds AlertDialog instances through DialogBuilder.Builder with an optional icon, title and
 * message and one or two buttons, and returns them to the caller. The one-button helpers form a
 * chain. showDialog supplies a fixed label, showDialogWithButton adds a listener with an empty
 * body, showDialogWithListener makes the dialog cancelable, and showCancelableDialog does the
 * building. The two-button helpers put the confirm action on the positive button and a cancel
 * label on the negative one. Each call creates a new builder, so no state is shared between calls.
 */
package com.baidu.duer.libcore.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.KeyEvent;

import com.baidu.duer.smartmate.R;

public class DialogUtils {

    public static AlertDialog showDialog(Context cxt, int iconRes, String title, String msg) {
        return showDialogWithButton(cxt, iconRes, title, msg, "确 认");
    }

    public static AlertDialog showDialogWithButton(Context cxt, int iconRes, String title, String msg,
            String btnMsg) {
        // The listener's empty body means a click runs no caller code; the click lands on the
        // negative button set in showCancelableDialog.
        return showDialogWithListener(cxt, iconRes, title, msg, btnMsg, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    public static AlertDialog showDialogWithListener(Context cxt, int iconRes, String title, String msg,
            String btnMsg, OnClickListener listener) {
        // Fixes cancelable to true, so touching outside the dialog or pressing back can close it.
        return showCancelableDialog(cxt, iconRes, title, msg, btnMsg, true, listener);
    }

    /**
     * The single button is placed as the negative button. An icon of 0, a null title or a null
     * message leaves that part unset instead of passing it to the builder.
     */
    public static AlertDialog showCancelableDialog(Context cxt, int iconRes, String title, String msg,
            String btnMsg, boolean cancelable, OnClickListener listener) {

        DialogBuilder.Builder builder = new DialogBuilder().newBuilder(cxt);

        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }

        if (title != null) {
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        builder.setNegativeButton(btnMsg, listener);
        AlertDialog dialog = builder.create();
        // Both flags follow one argument: when it is false, neither an outside touch nor the back
        // key cancels the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        if (!cancelable) {
            // Only non-cancelable dialogs get this listener. Returning true for KEYCODE_SEARCH
            // consumes that key so it has no effect on the dialog; every other key returns false
            // and gets normal handling.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });
        }

        return dialog;
    }

    /**
     * Title and message are resource ids here, with 0 meaning absent. posi runs on the positive
     * button, and the negative button's listener does nothing. Only the outside-touch flag is set,
     * not setCancelable.
     */
    public static AlertDialog showResourceDialog(Context cxt, int iconRes, int title, int msg,
            OnClickListener posi) {
        DialogBuilder.Builder builder = new DialogBuilder().newBuilder(cxt);

        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }

        if (title != 0) {
            builder.setTitle(title);
        }

        if (msg != 0) {
            builder.setMessage(msg);
        }

        builder.setPositiveButton(R.string.ok, posi);

        builder.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public static AlertDialog showDialogWithResButton(Context cxt, int iconRes, String title, String msg,
            int btnMsg, OnClickListener listener) {
        DialogBuilder.Builder builder = new DialogBuilder().newBuilder(cxt);

        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }

        if (title != null) {
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        // A btnMsg of 0 falls back to R.string.ok, so passing 0 gives the standard OK label while
        // any other id is used as given.
        builder.setPositiveButton(btnMsg == 0 ? R.string.ok : btnMsg, listener);

        builder.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Same result as showDialogWithResButton with btnMsg 0.
     */
    public static AlertDialog showOkCancelDialog(Context cxt, int iconRes, String title, String msg,
            OnClickListener posi) {
        DialogBuilder.Builder builder = new DialogBuilder().newBuilder(cxt);

        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }

        if (title != null) {
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton(R.string.ok, posi);

        builder.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public static AlertDialog showTwoButtonDialog(Context cxt, int iconRes, String title, String msg,
            OnClickListener posiListener, OnClickListener negaListener) {
        return showCustomButtonDialog(
                cxt, iconRes, title, msg,
                R.string.ok, posiListener,
                R.string.cancel, negaListener);
    }

    /**
     * Label ids go straight to the builder with no 0 check, so callers must pass real string ids
     * for both buttons.
     */
    public static AlertDialog showCustomButtonDialog(Context cxt, int iconRes, String title, String msg,
            int posiMsg, OnClickListener posiListener,
            int negaMsg, OnClickListener negaListener) {

        DialogBuilder.Builder builder = new DialogBuilder().newBuilder(cxt);

        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }

        if (title != null) {
            builder.setTitle(title);
        }

        if (msg != null) {
            builder.setMessage(msg);
        }

        builder.setPositiveButton(posiMsg, posiListener);
        builder.setNegativeButton(negaMsg, negaListener);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
