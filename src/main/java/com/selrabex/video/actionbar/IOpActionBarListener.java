/*
 * Defines callbacks for the action bar: one click method per button, each given that button's
 * trimmed label, plus focus changes.
 */
package com.selrabex.video.actionbar;

import android.view.View;

public interface IOpActionBarListener {
    interface OnVipFocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }
    void onIndexBtnClick(String title);
    void onSearchBtnClick(String title);
    void onRecordBtnClick(String title);
    void onLoginBtnClick(String title);
    void onVipBtnClick(String title);

    void onActionBarFocusChange(View v, boolean hasFocus);
}
