/*
 * Describes the album detail view as an activity lifecycle and key event observer that is created
 * with saved state and can consume key presses.
 */
package com.selrabex.video.detail.inter;

import android.os.Bundle;
import android.view.KeyEvent;

import com.selrabex.video.detail.controller.IActivityLifeCycle;
import com.selrabex.video.detail.controller.IKeyEventObserver;

public interface AlbumDetailContract {
    interface View extends IActivityLifeCycle, IKeyEventObserver {
        void onActivityCreate(Bundle savedInstanceState);

        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
