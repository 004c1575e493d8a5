/*
 * Builds its body from a fixed layout and holds one listener, set after construction, that the
 * confirm button forwards its click to. The title goes through the overridden setTitle(int) into
 * the layout's own text view, so the window title is never used.
 */
package com.baidu.duer.smartmate.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.smartmate.R;

/**
 * Asks to confirm a sign-out (or an unbind): the confirm button runs the listener, both buttons
 * close the dialog.
 */
public class LogoutDialog extends Dialog {

    private final TextView titleView;
    /**
     * Null until setLogoutListener is called; a confirm click with no listener only closes the
     * dialog.
     */
    private View.OnClickListener logoutListener;

    public LogoutDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_logout);
        titleView = (TextView) findViewById(R.id.logout_dialog_title);
        findViewById(R.id.logout_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is called, so it closes whatever the
                // listener then does, and the listener receives the confirm button as its view.
                dismiss();
                if (logoutListener != null) {
                    logoutListener.onClick(v);
                }
            }
        });
        findViewById(R.id.logout_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(int titleId) {
        // Only the layout's title text changes; the window title is left untouched because
        // super.setTitle is not called.
        titleView.setText(titleId);
    }

    public void setLogoutListener(View.OnClickListener listener) {
        this.logoutListener = listener;
    }
}
