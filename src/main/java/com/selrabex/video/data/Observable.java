/*
 * Empty marker type passed to Observer.onSubscribe.
 */
package com.selrabex.video.data;

public interface Observable {
}
