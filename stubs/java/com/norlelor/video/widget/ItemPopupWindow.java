/*
 * Stand-in for the launcher SDK's ItemPopupWindow (widget): a small popup that shows a text above
 * or below an item.
 */
package com.norlelor.video.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ItemPopupWindow extends PopupWindow {
    public enum VerticalPosition {
        DROPUP, DROPDOWN
    }

    private final TextView mTextView;

    public ItemPopupWindow(Context context) {
        super(context);
        mTextView = new TextView(context);
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setBackgroundDrawable(null);
    }

    /** The text view shown, for its background, size and colour. */
    public TextView getTextView() {
        return mTextView;
    }

    /** Shows text centred above (DROPUP) or below (DROPDOWN) the anchor; nothing while it has no window. */
    public void show(View anchor, CharSequence text, VerticalPosition position) {
        if (anchor.getWindowToken() == null) {
            return;
        }
        mTextView.setText(text);
        mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = (anchor.getWidth() - mTextView.getMeasuredWidth()) / 2;
        int y = position == VerticalPosition.DROPUP ? -anchor.getHeight() - mTextView.getMeasuredHeight() : 0;
        if (isShowing()) {
            update(anchor, x, y, -1, -1);
        } else {
            showAsDropDown(anchor, x, y);
        }
    }
}
