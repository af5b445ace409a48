/*
 * Stand-in for the image provider's error: a reply that is no image.
 */
package com.norlelor.imageprovider.exception;

public class ImageProviderException extends Exception {
    public ImageProviderException(String message) {
        super(message);
    }
}
