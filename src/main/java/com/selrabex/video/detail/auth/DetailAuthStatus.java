/*
 * Authorization state codes: positive means authorized, zero means a check is pending, and
 * negatives mark failure, no login or no result.
 */
package com.selrabex.video.detail.auth;

public interface DetailAuthStatus {

    int AUTH_REQUESTING                         = 0;
    int AUTH_SUCCESS                            = 1;
    int AUTH_FAILED                             = -1;
    int AUTH_NO_LOGIN                           = -2;
    int AUTH_NONE                               = -3;
}
