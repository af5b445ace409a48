/*
 * Stand-in for the launcher SDK's waterfall menu listener: told when WaterFallLayout selects
 * another row, and offered each key before the layout handles it.
 */
package com.norlelor.video.widget.waterfall;

import android.view.KeyEvent;

public interface ISelectChangeListener {
    /** direction is View.FOCUS_UP or View.FOCUS_DOWN. */
    void selectChange(int selectPos, int direction);

    /** true when the key is consumed; the layout then leaves it alone. */
    boolean dispatchKeyEvent(int selectPos, KeyEvent keyEvent);
}
