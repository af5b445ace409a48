/*
 * Text view that breaks its own lines by splitting the text into chunks that fit the content
 * width, joining them with line separators and showing that copy. setText keeps the caller's text
 * in mTextSource and clears the split copy, as does setTextSize. onMeasure rebuilds the copy when
 * it is missing or the width has changed, then measures again. While the copy is swapped in,
 * mAdjusting blocks requestLayout so the swap does not start another layout pass.
 */
package com.selrabex.video.detail.view.alignTextView;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrabex.video.opr.widget.compat.OpCompatCheckedTextView;
import com.selrabex.video.player.utils.OpResourceUtil;

public class AutoBreakTextView extends OpCompatCheckedTextView {
	private final String TAG = AutoBreakTextView.class.getSimpleName();

	private CharSequence mTextSource;
	/**
	 * Split copy of mTextSource; null means the next onMeasure rebuilds it.
	 */
	private CharSequence mTextAdjust;
	private TextView.BufferType mBufferType;

	/**
	 * Width used for the last split; a different measured width causes a new split.
	 */
	private int mWidthMeasured;
	private boolean mAutoBreakEnabled = true;
	private boolean mAdjusting = false;

	public AutoBreakTextView(Context context) {
		super(context);
		init(context, null, 0, 0);
	}

	public AutoBreakTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public AutoBreakTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AutoBreakTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Nothing happens only when the same text is set again while a split copy exists, so the
		// split text stays on screen; any other text resets the copy.
		if (!mAutoBreakEnabled ||
				TextUtils.isEmpty(mTextAdjust) ||
				TextUtils.isEmpty(mTextSource) ||
				!mTextSource.equals(text)) {
			super.setText(text, type);
			mTextSource = text;
			mTextAdjust = null;
			mBufferType = type;

			// Marks the view for a fresh measure so that onMeasure runs and rebuilds the split.
			forceLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mAutoBreakEnabled && !TextUtils.isEmpty(mTextSource)) {
			if (TextUtils.isEmpty(mTextAdjust) || mWidthMeasured != getMeasuredWidth()) {
				mTextAdjust = adjustText(mTextSource, getAdjustLines(), 0);
				if (!TextUtils.isEmpty(mTextAdjust)) {
					mAdjusting = true;
					// super.setText bypasses the override above, so mTextSource still holds the
					// caller's text.
					super.setText(mTextAdjust, mBufferType);
					mAdjusting = false;

					// Measures again so the size matches the split text.
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
				mWidthMeasured = getMeasuredWidth();
			}
		}
	}

	@Override
	public void requestLayout() {
		if (!mAdjusting) {
			super.requestLayout();
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		mTextAdjust = null;
	}

	public int getAdjustLines() {
		// getMaxLines needs API 16; -1 means adjustText never stops early.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? getMaxLines() : -1;
	}

	public String getLineSeparator() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? System.lineSeparator() : "\n";
	}

	public CharSequence adjustText(CharSequence textSource, int lines, int additionalWidth) {
		int widthElem = getMeasuredWidth() - getTotalPaddingLeft() - getTotalPaddingRight() - additionalWidth;

		if (widthElem > 0) {
			Paint paint = getPaint();
			int lineBreakCount = 0;

			String lineSeparator = getLineSeparator();

			StringBuilder sbText = new StringBuilder();
			int consumed = 0;
			int consumedAll = 0;

			while (consumedAll < textSource.length()) {
				consumed = paint.breakText(textSource, consumedAll, textSource.length(), true, widthElem, null);
				if (consumed != 0) {
					sbText.append(textSource, consumedAll, consumedAll + consumed);
					consumedAll += consumed;

					if (consumedAll < textSource.length()) {
						sbText.append(lineSeparator);
					}

					lineBreakCount++;
				}

				// A count of zero means not even one char fits, so the rest is added as it is and
				// the loop ends instead of spinning.
				if (consumed == 0 || lineBreakCount == (lines - 1)) {
					if (consumedAll < textSource.length()) {
						sbText.append(textSource, consumedAll, textSource.length());
					}

					break;
				}
			}

			return sbText.toString();
		} else {
			return null;
		}
	}

	@Override
	public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
		// Only the left drawable gets bounds here, from its intrinsic size passed through
		// OpResourceUtil.getPx; the other drawables keep their own bounds.
		if (left != null) {
			left.setBounds(0, 0, OpResourceUtil.getPx(left.getIntrinsicWidth()), OpResourceUtil.getPx(left.getIntrinsicHeight()));
		}

		super.setCompoundDrawables(left, top, right, bottom);
	}


}
