/*
 * Shows toasts using a custom layout centred on the screen, with an optional icon above a message.
 * The success and warning helpers check for a context and non-empty text, then call showToast with
 * a fixed icon and a short duration. Their resource-id overloads resolve the string first and pass
 * it through the text overloads, so an empty resolved string shows nothing.
 */
package com.baidu.duer.libcore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.duer.smartmate.R;

/**
 * 文件名:Toast工具类
 * 描述:显示Toast
 *
 */
public class ToastUtils {

    /**
     * 显示自定义Toast
     *
     * @param context  上下文对象
     * @param resId    Toast图标资源ID
     * @param msg      显示的文本
     * @param duration 显示时长
     */
    @SuppressLint("InflateParams")
    public static void showToast(Context context, int resId, String msg, int duration) {
        // Performs no null checks, unlike the public helpers; context must be non-null.
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because a toast's view is not attached to any view group.
        View toastRoot = inflater.inflate(R.layout.du_my_toast, null);
        ImageView imageView = (ImageView) toastRoot.findViewById(R.id.MyToast_ImageView);
        TextView messageTv = (TextView) toastRoot.findViewById(R.id.MyToast_TextView);
        // A resId of 0 hides the icon, giving a text-only toast.
        if (resId == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(resId);
            imageView.setVisibility(View.VISIBLE);
        }
        messageTv.setText(msg);
        toast.setView(toastRoot);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The value is passed through as given; the helpers in this class always pass
        // Toast.LENGTH_SHORT.
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 显示成功Toast
     *
     * @param context 上下文对象
     * @param text    显示的文本
     */
    public static void showSuccessToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            showToast(context, R.drawable.du_toast_icon_success, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示警告Toast
     *
     * @param context 上下文对象
     * @param text    显示的文本
     */
    public static void showWarningToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            showToast(context, R.drawable.du_toast_icon_warnning, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示成功Toast
     *
     * @param context 上下文对象
     * @param resId   字符串资源ID
     */
    public static void showSuccessToast(Context context, int resId) {
        if (context != null) {
            // An unknown string id makes getString throw Resources.NotFoundException before any
            // toast is built.
            showSuccessToast(context, context.getResources().getString(resId));
        }
    }

    /**
     * 显示警告Toast
     *
     * @param context 上下文对象
     * @param resId   字符串资源ID
     */
    public static void showWarningToast(Context context, int resId) {
        if (context != null) {
            showWarningToast(context, context.getResources().getString(resId));
        }
    }
}
