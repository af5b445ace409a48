/*
 * Stand-in for the launcher SDK's card focus view (uikit2): a plain view that a screen adds to
 * its layout and hands to the launcher's initCardFocus.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.view.View;

public class FocusView extends View {
    public FocusView(Context context) {
        super(context);
    }
}
