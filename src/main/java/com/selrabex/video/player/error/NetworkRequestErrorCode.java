package com.selrabex.video.player.error;

/**
 * The request error common codes on specific network sub modules.
 */

public class NetworkRequestErrorCode {
    public enum ErrorType {
        /** 0 - Common error */
        COMMON,
        /** 1 - Data type / response code */
        DATA_RESPONSE,
        /** 2 - Timeout error */
        TIMEOUT
    }

    /**
     * Checks whether is need to show the input error type.
     *
     * @param type Input error type.
     * @return TRUE - need to show this type error; otherwise, FALSE
     */
    public static boolean isNeedToShowType(ErrorType type) {
        // A null type is never shown.
        if (type == null) {
            return false;
        }
        // Only data/response and timeout errors are shown. COMMON and any type not listed here
        // fall to false.
        switch (type) {
            case DATA_RESPONSE:
            case TIMEOUT:
                return true;
            case COMMON:
            default:
                return false;
        }
    }
}
