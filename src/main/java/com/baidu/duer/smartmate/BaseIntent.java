package com.baidu.duer.smartmate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.duer.smartmate.base.material.MaterialCommonActivity;
import com.baidu.duer.smartmate.base.ui.CommonActivity;

/**
 * Opens a fragment in a host activity: CommonActivity, or MaterialCommonActivity for the material
 * style. The bundle becomes the host's intent extras, which the host hands to the fragment as its
 * arguments.
 */
public class BaseIntent {

    public static void showFragmentAct(Context context, String title, Class<? extends Fragment> fragment) {
        showFragmentAct(context, title, fragment, null);
    }

    public static void showFragmentAct(Context context, String title, Class<? extends Fragment> fragment,
                                       Bundle bundle) {
        showFragmentAct(context, title, fragment, bundle, -1);
    }

    public static void showFragmentAct(Context context, String title, Class<? extends Fragment> fragment,
                                       Bundle bundle, int requestCode) {
        showFragmentAct(context, title, fragment, bundle, requestCode, -1, false);
    }

    /**
     * A requestCode of 0 or more starts the host for a result when the context is an Activity.
     */
    public static void showFragmentAct(Context context, String title, Class<? extends Fragment> fragment,
                                       Bundle bundle, int requestCode, int exitAnim, boolean material) {
        Intent intent = new Intent(context, material ? MaterialCommonActivity.class : CommonActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("intent-fragment-type", fragment.getName());
        intent.putExtra("intent-title", title);
        if (exitAnim != -1) {
            intent.putExtra("intent-exit-transition", exitAnim);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
