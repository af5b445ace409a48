/*
 * Stand-in for the image provider's request: the url and the caller's cookie.
 */
package com.norlelor.imageprovider.base;

public class ImageRequest {
    private final String url;
    private final Object cookie;

    public ImageRequest(String url, Object cookie) {
        this.url = url;
        this.cookie = cookie;
    }

    public String getUrl() {
        return url;
    }

    public Object getCookie() {
        return cookie;
    }
}
