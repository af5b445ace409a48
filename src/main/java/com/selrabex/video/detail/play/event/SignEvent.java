/*
 * Base for events stamped with the sign of the context that sent them, so a receiver handles only
 * events from its own context. getSignValue derives the sign from a context's identity hash, and
 * isAvailable compares it with the receiver's sign.
 */
package com.selrabex.video.detail.play.event;

import android.content.Context;

import com.selrabex.video.utils.LogUtils;

import io.reactivex.annotations.NonNull;

public abstract class SignEvent {

    private int senderSign;

    public SignEvent(int senderSign) {
        this.senderSign = senderSign;
    }

    public boolean isAvailable(int receiverSign) {
        // A sender sign of -1 never matches; for example, sender 42 and receiver 42 give true, but
        // sender -1 and receiver -1 give false.
        return (-1 != senderSign && senderSign == receiverSign);
    }

    public static int getSignValue(@NonNull Context context) {
        int value;
        if (null == context) {
            LogUtils.e(OpSwitchVideoEvent.class.getSimpleName(), "getIdentityHashCode: context is "
                    + "null, return -1");
            value = -1;
        } else {
            // Identity hashes usually differ between contexts, but they are not guaranteed to be
            // unique.
            value = System.identityHashCode(context);
        }

        return value;
    }
}
