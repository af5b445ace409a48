package com.selrabex.video.player.auth;

import com.selrabex.video.detail.ifimpl.check.AuthCheckModel;

public class AuthCheckThrowable extends Throwable {

    /**
     * The failing model, public so the presenter can read it. May be null.
     */
    public AuthCheckModel authCheck;

    /**
     * Constructs a new {@code Throwable} that includes the current stack trace
     * and the specified detail message.
     *
     * @param message the detail message of this {@code Throwable}.
     */
    public AuthCheckThrowable(String message) {
        // The presenter passes the model's error code as the message.
        super(message);
    }
}
