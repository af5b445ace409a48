/*
 * Click listener that runs a wrapped listener only when OpNetworkStateLogic reports the network as
 * usable. onClicks returns whether the click was swallowed, so subclasses can skip their own
 * handling. clickHelper applies the same check to a callback.
 */
package com.selrabex.video.detail.view.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.selrabex.video.opr.network.OpNetworkStateLogic;

public class OpNoNetClickListener implements View.OnClickListener {
    /**
     * Null with the no-arg constructor, so a click with a usable network does nothing here.
     */
    private View.OnClickListener mOnClickListener = null;

    public OpNoNetClickListener() {
    }

    public OpNoNetClickListener(@NonNull View.OnClickListener l) {
        this.mOnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        this.onClicks(v);
    }

    /**
     * The wrapped listener runs only when checkNetworkUsable() is true. Otherwise the click is
     * reported as consumed and nothing runs.
     */
    public boolean onClicks(View v) {
        boolean isConsumed = false;
        if (OpNetworkStateLogic.getInstance().checkNetworkUsable()) {
            if (this.mOnClickListener != null) {
                this.mOnClickListener.onClick(v);
            }
        } else {
            isConsumed = true;
        }

        return isConsumed;
    }

    /**
     * Runs the callback only when the network is usable; otherwise nothing runs and the caller is
     * not told.
     */
    public static void clickHelper(Context context, @NonNull OpNoNetClickListener.onClickCallback callback) {
        if (OpNetworkStateLogic.getInstance().checkNetworkUsable()) {
            callback.onClick();
        }

    }

    public interface onClickCallback {
        void onClick();
    }
}
