/*
 * Holds one process-wide Context that must be set once through init before getApplicationContext
 * reads it. Calling either method out of that order throws IllegalStateException.
 */
package com.selrabex.video.env;

import android.content.Context;

public class OpAppRuntimeEnv {

    private Context mAppContext;

    public static OpAppRuntimeEnv getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        if (mAppContext != null) {
            throw new IllegalStateException("Op plugin can be setup only once.");
        }
        // The context is stored as given, and a null argument leaves the field unset, so init may
        // then be called again.
        mAppContext = context;
    }

    private void ensureAppContext() {
        if (mAppContext == null) {
            throw new IllegalStateException("Op plugin has not been setup.");
        }
    }

    public Context getApplicationContext() {
        ensureAppContext();
        return mAppContext;
    }

    private static final class Holder {
        private static final OpAppRuntimeEnv INSTANCE = new OpAppRuntimeEnv();
    }
}
