/*
 * Stand-in for support-v4's ViewCompat (not served by the registry): the members the plug-in
 * calls, handed on to View.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
        view.postOnAnimationDelayed(action, delayMillis);
    }
}
