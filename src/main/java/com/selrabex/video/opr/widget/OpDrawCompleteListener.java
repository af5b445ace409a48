/*
 * Callback that receives the icon's drawing position in pixels. OpBaseIconTextProvider treats the
 * position as relative to the reporting text view.
 */
package com.selrabex.video.opr.widget;

public interface OpDrawCompleteListener {
	public void onDrawComplete(int left, int top);
}
