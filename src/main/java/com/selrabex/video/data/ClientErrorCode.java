/*
 * Groups the client-side error code strings for data responses: a failed auth check, an HTTP
 * response error and a price response error.
 */
package com.selrabex.video.data;

public class ClientErrorCode {

    public static class DataResponseCode {
        /**
         * The constant CLIENT_CHECK_AUTH_RESPONSE_ERROR.
         */
        public static final String CLIENT_CHECK_AUTH_RESPONSE_ERROR = "D00001";
        /**
         * The constant HTTP_RESPONSE_ERROR.
         */
        public static final String HTTP_RESPONSE_ERROR = "D00002";
        /**
         * The constant CLIENT_PRICE_RESPONSE_ERROR.
         */
        public static final String CLIENT_PRICE_RESPONSE_ERROR = "D00003";
    }
}
