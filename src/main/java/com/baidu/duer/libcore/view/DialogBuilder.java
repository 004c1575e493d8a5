/*
 * Hands out AlertDialog.Builder subclasses. Each factory method makes a fresh Builder for the
 * given context and keeps no state between calls.
 */
package com.baidu.duer.libcore.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Factory of the app's alert dialog builders. The factory names are aliases of one another.
 */
public class DialogBuilder {

    public Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Builder withContext(Context context) {
        return new Builder(context);
    }

    public Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public Builder with(Context context) {
        return new Builder(context);
    }

    public Builder setContext(Context context) {
        return new Builder(context);
    }

    public Builder create(Context context) {
        return new Builder(context);
    }

    /**
     * Adds nothing to AlertDialog.Builder, so callers get the platform builder's API unchanged
     * under this type.
     */
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
