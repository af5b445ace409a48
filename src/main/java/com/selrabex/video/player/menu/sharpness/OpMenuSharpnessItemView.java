/*
 * Draws one sharpness option as a focusable cell: a centred single-line name label plus a small
 * top-right image that setData always hides. The label colour depends on two things, focus and
 * whether the option is the one playing. setSharpnessSelected records the playing flag and
 * recolours the label, and the focus listener reads that flag again when focus leaves.
 */
package com.selrabex.video.player.menu.sharpness;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.ViewUtils;
import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.model.OpPlaySharpnessData;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.player.view.OpMarqueeTextView;
import com.selrabex.video.utils.LogUtils;

public class OpMenuSharpnessItemView extends OpCompatRelativeLayout {
    private final String TAG = "Op/OpMenuSharpnessItemView";
    protected static float DEFAULT_SCALE = 1.2f;
    private OpCompatTextView mSharpnessNameTv;
    private OpCompatImageView mSubscriptIv;
    /**
     * Lets the focus-loss handler restore the playing colour once focus leaves the cell.
     */
    private Boolean isSelected = false;

    public OpMenuSharpnessItemView(Context context) {
        super(context);
        init();
    }

    public OpMenuSharpnessItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpMenuSharpnessItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //Set Background
        setBackgroundResource(R.drawable.scn_player_menu_content_item_bg);
        setFocusable(true);
        // The cell itself takes focus before its children, so focus changes reach
        // mFocusChangeListener on this view.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // The child views are created before the listener is attached, because the listener
        // recolours mSharpnessNameTv.
        addView();
        setOnFocusChangeListener(mFocusChangeListener);
    }

    private void addView() {
        //Set View
        mSharpnessNameTv = new OpMarqueeTextView(getContext());
        mSharpnessNameTv.setTextColor(getColor(R.color.scn_color_EBEBEB));
        mSharpnessNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.dimen_20sp));
        mSharpnessNameTv.setSingleLine();
        mSharpnessNameTv.setEllipsize(TextUtils.TruncateAt.END);
        mSharpnessNameTv.setGravity(Gravity.CENTER);
        mSharpnessNameTv.setId(ViewUtils.generateViewId());
        // The label wraps its content and is centred both ways in the cell; long names are cut to
        // one line ending in an ellipsis.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(mSharpnessNameTv, titleLayoutParams);
        mSubscriptIv = new OpCompatImageView(getContext());
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(getDimen(R.dimen.dimen_33dp), getDimen(R.dimen.dimen_20dp));
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The negative top margin pushes the 33dp by 20dp image 5dp above the cell's top edge.
        imageLayoutParams.topMargin = -getDimen(R.dimen.dimen_5dp);
        addView(mSubscriptIv, imageLayoutParams);
    }

    private final OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A focused cell always shows scn_color_F8F8F8. On losing focus, the label shows
            // scn_color_4BC5FF if the cell is playing, otherwise scn_color_EBEBEB.
            if (hasFocus) {
                mSharpnessNameTv.setTextColor(getColor(R.color.scn_color_F8F8F8));
            } else {
                mSharpnessNameTv.setTextColor(isSelected ? getColor(R.color.scn_color_4BC5FF) : getColor(R.color.scn_color_EBEBEB));
            }
        }
    };

    public void setData(OpPlaySharpnessData sharpnessData) {
        LogUtils.i(TAG, "show sharpnessData=", sharpnessData);
        mSharpnessNameTv.setText(sharpnessData.getSharpnessName());
        // The subscript image is hidden every time data is bound.
        mSubscriptIv.setVisibility(View.GONE);
    }

    public void setSharpnessSelected(boolean isSel) {
        isSelected = isSel;
        // This sets the colour straight away, whatever the focus state. A non-playing cell gets
        // scn_color_FFF here but scn_color_EBEBEB after a later focus loss.
        if (isSel) {
            mSharpnessNameTv.setTextColor(getColor(R.color.scn_color_4BC5FF));
        } else {
            mSharpnessNameTv.setTextColor(getColor(R.color.scn_color_FFF));
        }
    }

    private int getPx(int px) {
        return OpResourceUtil.getPx(this.getContext(), px);
    }

    private int getColor(int colorId) {
        return OpResourceUtil.getColor(this.getContext(), colorId);
    }

    private Drawable getDrawable(int resId) {
        return OpResourceUtil.getDrawable(this.getContext(), resId);
    }

    private int getDimen(int dimensId) {
        return OpResourceUtil.getDimen(getContext(), dimensId);
    }
}
