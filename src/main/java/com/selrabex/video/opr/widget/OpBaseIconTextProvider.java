/*
 * Places an icon beside text in an OpIconTextView. The text view reserves space for the icon and,
 * after drawing, reports where the icon belongs. The provider then adds an image view at that spot
 * inside the parent relative layout. Every setter does nothing unless both the layout and the text
 * view were non-null at construction. The draw callback reads the current width and drawable, so
 * set them before the text draws.
 */
package com.selrabex.video.opr.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.utils.LogUtils;

public class OpBaseIconTextProvider {
	private static final String TAG = "OpBaseIconTextProvider";
	protected Context mContext = null;
	protected OpCompatRelativeLayout mRelativeLayout;
	protected OpIconTextView mOpIconTextView;
	protected OpCompatImageView mImageView;
	private boolean isInit = false;
	private Drawable mDrawable = null;
	private int mIconWidth = 0;

	public OpBaseIconTextProvider(Context context, OpCompatRelativeLayout layout, OpIconTextView scnIconTextView) {
		mContext = context;
		this.mRelativeLayout = layout;
		this.mOpIconTextView = scnIconTextView;
		initView();
	}

	public void initLayout(ViewGroup layout) {
	}

	/**
	 * isInit is set only when both views exist, and every public setter checks it.
	 */
	private void initView() {
		if ((mRelativeLayout != null) && (mOpIconTextView != null)) {
			isInit = true;
			mImageView = new OpCompatImageView(mContext);
		}
	}

	public void setText(String text) {
		if (isInit) {
			mOpIconTextView.setText(text);
			// Each setText replaces the draw listener, and the callback re-places the image view
			// every time it is invoked.
			mOpIconTextView.setOnDrawCompleteListener(new OpDrawCompleteListener() {
				@Override
				public void onDrawComplete(int left, int top) {
					LogUtils.d(TAG, "draw position = ", left, ",", top);
					// The image view is removed before it is added again, because addView throws
					// when the child already has a parent.
					if (mImageView.getParent() != null) {
						mRelativeLayout.removeView(mImageView);
					}
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mIconWidth, mIconWidth);
					// The margins convert the draw offset inside the text view into the layout's
					// coordinates. For example, a text view left of 20, a draw left of 30 and a
					// layout left padding of 10 give a left margin of 40.
					params.setMargins(mOpIconTextView.getLeft() + left - mRelativeLayout.getPaddingLeft(), mOpIconTextView.getTop() + top - mRelativeLayout.getPaddingTop(), 0, 0);
					mImageView.setImageDrawable(mDrawable);
					// The drawable is started as an AnimationDrawable, so setIconDrawable must
					// supply one before this callback runs.
					mRelativeLayout.addView(mImageView, params);
					((AnimationDrawable) mDrawable).start();
				}
			});
		}
	}

	public void setIconWidth(int iconWidth) {
		if (isInit) {
			this.mIconWidth = iconWidth;
			mOpIconTextView.setIconWidth(iconWidth);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconWidth, iconWidth);
			mImageView.setLayoutParams(layoutParams);
		}
	}

	public void setIconDrawable(Drawable drawable) {
		if (isInit) {
			this.mDrawable = drawable;
			// A null drawable removes the icon and collapses its reserved width to 0. A non-null
			// drawable restores the width last passed to setIconWidth.
			if (mDrawable == null) {
				if (mImageView.getParent() != null) {
					mRelativeLayout.removeView(mImageView);
				}
				mOpIconTextView.setIconEnable(false);
				mOpIconTextView.setIconWidth(0);
			} else {
				mOpIconTextView.setIconEnable(true);
				mOpIconTextView.setIconWidth(mIconWidth);
			}
		}
	}

	public void setTextColor(int fontColor) {
		if (isInit) {
			mOpIconTextView.setTextColor(fontColor);
		}
	}

	public void setTextMaxLines(int maxLines) {
		if (isInit) {
			mOpIconTextView.setMaxLines(maxLines);
			mOpIconTextView.setMaxLineIs(maxLines);
		}
	}

	public void setTextLineSpace(int lineSpace) {
		if (isInit) {
			mOpIconTextView.setLineSpacing(lineSpace, 1.0F);
			mOpIconTextView.setLineSpaceIs(lineSpace);
		}
	}

	public void onDestroy() {
		if (isInit) {
			// Stops the animation started in the draw callback and releases the drawable; the
			// image view stays in the layout.
			if (mDrawable != null) {
				((AnimationDrawable) mDrawable).stop();
				mDrawable = null;
			}
		}
	}
}
