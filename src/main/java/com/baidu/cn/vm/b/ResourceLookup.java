/*
 * Resolves resource ids by name at runtime, in this app's own package, one method for each
 * resource type.
 */
package com.baidu.cn.vm.b;

import android.content.Context;

public class ResourceLookup {

    public static int getLayoutId(Context context, String id) {
        // getIdentifier returns 0 when no resource with that name and type exists, so callers must
        // check for 0 before using the id. The same holds for every lookup below.
        return context.getResources().getIdentifier(id, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String id) {
        return context.getResources().getIdentifier(id, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String id) {
        return context.getResources().getIdentifier(id, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String id) {
        return context.getResources().getIdentifier(id, "style", context.getPackageName());
    }

    public static int getViewId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String id) {
        return context.getResources().getIdentifier(id, "color", context.getPackageName());
    }

    public static int getArrayId(Context context, String id) {
        return context.getResources().getIdentifier(id, "array", context.getPackageName());
    }
}
