/*
 * Frame layout that logs each dispatched key event and handles D-pad up itself: on key down it
 * moves focus to the view that focusSearch finds above this layout. All other keys take the normal
 * dispatch path.
 */
package com.selrabex.video.detail.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.utils.LogUtils;

public class DetailCardFrameLayout extends OpCompatFrameLayout {

	private static final String TAG = "Op/DetailCardFrameLayout";

	public DetailCardFrameLayout(Context context) {
		super(context);
	}

	public DetailCardFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtils.d(TAG,"dispatchKeyEvent   keycode =", event.getKeyCode(),"   action = ", event.getAction());

		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
			View v = focusSearch(this, FOCUS_UP);
			if (v != null) {
				v.requestFocus();
			}
			// Returns true even when no view is found, so the up press never reaches the children;
			// the matching key up still goes to super.
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

}
