/*
 * Stand-in for the launcher SDK's waterfall menu panel: a vertical stack of rows, each a title
 * and, for the selected row only, its content view. D-pad UP/DOWN moves the selection.
 */
package com.norlelor.video.widget.waterfall;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;

import java.util.ArrayList;
import java.util.List;

public class WaterFallLayout extends LinearLayout {
    private final List<WaterFallItemMode> mItems = new ArrayList<>();
    private ISelectChangeListener mListener;
    private int mSelectPos;
    /** Height of an unselected row (its title only). */
    private int mDefaultBottomHeight;
    private int mDefaultTitleSize;
    private int mSelectTitleSize;
    /** Gap below the selected row's content. */
    private int mItemBottomHeight;
    /** Gap between the selected row's title and its content. */
    private int mTitlePaddingHeight;
    private int mDefaultTitleColor = 0x80F8F8F8;
    private int mSelectTitleColor = 0xFFFFFFFF;

    public WaterFallLayout(Context context) {
        this(context, null);
    }

    public WaterFallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Rebuilds the rows from items; a null item keeps its index but shows nothing. */
    public void refreshData(List<WaterFallItemMode> items) {
        mItems.clear();
        mItems.addAll(items);
        removeAllViews();
        for (WaterFallItemMode item : mItems) {
            if (item == null) {
                continue;
            }
            if (item.titleView == null) {
                item.titleView = new TextView(getContext());
                item.titleView.setGravity(Gravity.CENTER_VERTICAL);
            }
            item.titleView.setText(item.titleString);
            item.titleView.setPadding(item.titleLeftPadding, 0, 0, 0);
            addView(detach(item.titleView));
            if (item.contentView != null) {
                addView(detach(item.contentView), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.contentHeight));
            }
        }
        applySelection();
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private void applySelection() {
        for (int i = 0; i < mItems.size(); i++) {
            WaterFallItemMode item = mItems.get(i);
            if (item == null || item.titleView == null) {
                continue;
            }
            boolean selected = i == mSelectPos;
            item.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectTitleSize : mDefaultTitleSize);
            item.titleView.setTextColor(selected ? mSelectTitleColor : mDefaultTitleColor);
            LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    selected ? ViewGroup.LayoutParams.WRAP_CONTENT : mDefaultBottomHeight);
            titleParams.bottomMargin = selected ? mTitlePaddingHeight : 0;
            item.titleView.setLayoutParams(titleParams);
            if (item.contentView != null && item.contentView.getParent() == this) {
                item.contentView.setVisibility(selected ? VISIBLE : GONE);
                ((LayoutParams) item.contentView.getLayoutParams()).bottomMargin = mItemBottomHeight;
            }
        }
        requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mListener != null && mListener.dispatchKeyEvent(mSelectPos, event)) {
            return true;
        }
        int keyCode = event.getKeyCode();
        if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int step = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1;
            int pos = mSelectPos + step;
            while (pos >= 0 && pos < mItems.size() && mItems.get(pos) == null) {
                pos += step;
            }
            if (pos >= 0 && pos < mItems.size()) {
                mSelectPos = pos;
                applySelection();
                if (mListener != null) {
                    mListener.selectChange(pos, step < 0 ? View.FOCUS_UP : View.FOCUS_DOWN);
                }
            } else if (mSelectPos >= 0 && mSelectPos < mItems.size()) {
                WaterFallItemMode item = mItems.get(mSelectPos);
                if (item != null && item.enableEdgeShakeAnimation && item.contentView != null) {
                    ObjectAnimator.ofFloat(item.contentView, "translationY", 0, 8 * step, 0).setDuration(200).start();
                }
            }
        }
        return true;
    }

    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
        applySelection();
    }

    public int getSelectPos() {
        return mSelectPos;
    }

    public void setSelectChangeListener(ISelectChangeListener listener) {
        mListener = listener;
    }

    public void setDefaultBottomHeight(int height) {
        mDefaultBottomHeight = height;
    }

    public void setDefaultTitleSize(int size) {
        mDefaultTitleSize = size;
    }

    public void setSelectTitleSize(int size) {
        mSelectTitleSize = size;
    }

    public void setItemBottomHeight(int height) {
        mItemBottomHeight = height;
    }

    public void setTitlePaddingHeight(int height) {
        mTitlePaddingHeight = height;
    }

    /** Space below the last row. */
    public void setMarginBottom(int margin) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), margin);
    }

    public void setDefaultTitleColor(int color) {
        mDefaultTitleColor = color;
    }

    public void setSelectTitleColor(int color) {
        mSelectTitleColor = color;
    }
}
