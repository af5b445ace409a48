/*
 * One row of the recommendation grid, built in code as a relative layout. It has a left indicator
 * icon, a single-line title to the right of it, and a corner tag icon at the top right. setData
 * fills the title from the entry's name and hides the tag, while setRecommendSelected records
 * whether this row is the playing one. The focus listener reads that record to choose the title
 * color, so focus state and playing state together decide how the title looks.
 */
package com.selrabex.video.player.menu.recommend;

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
import com.selrabex.video.player.model.OpPlayRecommendData;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

public class OpMenuRecommendItemView extends OpCompatRelativeLayout {
    private final String TAG = "Op/OpMenuRecommendItemView";

    private OpCompatTextView recommendNameTv;
    private OpCompatImageView selectionStatusIv;
    private OpCompatImageView subscriptIconIv;
    /**
     * Playing flag set by setRecommendSelected. Only the focus listener reads it, so it affects
     * the title color at the next focus change, not at once.
     */
    private Boolean isSelected = false;
    protected static float DEFAULT_SCALE = 1.2f;

    public OpMenuRecommendItemView(Context context) {
        super(context);
        init();
    }

    public OpMenuRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpMenuRecommendItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The row takes focus ahead of its children, so the focus listener and the grid's zoom act on
     * the whole row.
     */
    private void init() {
        setBackgroundResource(R.drawable.scn_player_menu_content_item_bg);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        addView();
        setOnFocusChangeListener(mFocusChangeListener);
    }

    private void addView() {
        //indicator
        selectionStatusIv = new OpCompatImageView(getContext());
        selectionStatusIv.setImageDrawable(getDrawable(R.drawable.scn_player_airecognize_icon));
        // A generated id is needed because the title's RIGHT_OF rule refers to this view by id.
        selectionStatusIv.setId(ViewUtils.generateViewId());
        // Centred vertically with a 43dp left margin; the width wraps the drawable and the height
        // comes from getPx(30).
        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getPx(30));
        imageLp.addRule(RelativeLayout.CENTER_VERTICAL);
        imageLp.leftMargin = getDimen(R.dimen.dimen_43dp);
        addView(selectionStatusIv, imageLp);

        //title
        recommendNameTv = new OpCompatTextView(getContext());
        recommendNameTv.setTextColor(getColor(R.color.scn_color_EBEBEB));
        recommendNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.dimen_23sp));
        // Single line with an end ellipsis, so a long name is cut inside the fixed 220dp by 27dp
        // box instead of growing the row.
        recommendNameTv.setSingleLine();
        recommendNameTv.setEllipsize(TextUtils.TruncateAt.END);
        recommendNameTv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        recommendNameTv.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(getDimen(R.dimen.dimen_220dp), getDimen(R.dimen.dimen_27dp));
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLp.addRule(RelativeLayout.RIGHT_OF, selectionStatusIv.getId());
        titleLp.leftMargin = getDimen(R.dimen.dimen_10dp);
        addView(recommendNameTv, titleLp);

        //tag
        subscriptIconIv = new OpCompatImageView(getContext());
        subscriptIconIv.setImageDrawable(getDrawable(R.drawable.scn_player_subscript));
        RelativeLayout.LayoutParams tagLp = new RelativeLayout.LayoutParams(getDimen(R.dimen.dimen_33dp), getDimen(R.dimen.dimen_20dp));
        tagLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The negative margin lifts the tag 5dp above the row's top edge, so it sits over the
        // corner border.
        tagLp.topMargin = -getDimen(R.dimen.dimen_5dp);
        addView(subscriptIconIv, tagLp);
    }

    /**
     * Runs on every bind, resetting the icon and hiding the tag each time, so a reused row keeps
     * none of its previous entry's look. recommendData must be non-null because its name is read
     * directly.
     */
    public void setData(OpPlayRecommendData recommendData) {
        LogUtils.i(TAG, "setEpisodeDataList=", recommendData);
        recommendNameTv.setText(recommendData.name);
        selectionStatusIv.setImageDrawable(getDrawable(R.drawable.scn_player_airecognize_icon));
        subscriptIconIv.setVisibility(View.GONE);
    }

    /**
     * Sets the same indicator drawable whether or not the row is playing, so only the stored flag
     * differs.
     */
    public void setRecommendSelected(boolean isPlaying) {
        LogUtils.d(TAG, "isPlaying", isPlaying, ",hasFocus() :", hasFocus());
        isSelected = isPlaying;
        selectionStatusIv.setImageDrawable(getDrawable(R.drawable.scn_player_airecognize_icon));
    }

    private final OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Example: a playing row shows scn_color_F8F8F8 while focused and scn_color_4BC5FF
            // after focus leaves. A row that is not playing drops back to scn_color_EBEBEB, the
            // same color addView set.
            if (hasFocus) {
                recommendNameTv.setTextColor(getColor(R.color.scn_color_F8F8F8));
            }else {
                recommendNameTv.setTextColor(isSelected ? getColor(R.color.scn_color_4BC5FF) : getColor(R.color.scn_color_EBEBEB));
            }
        }
    };

    /**
     * These helpers forward to OpResourceUtil with this view's context, so every resource lookup
     * in the row goes through one place.
     */
    private int getPx(int px) {
        return OpResourceUtil.getPx(getContext(), px);
    }

    private int getColor(int resId) {
        return OpResourceUtil.getColor(getContext(), resId);
    }

    private Drawable getDrawable(int resId) {
        return OpResourceUtil.getDrawable(getContext(), resId);
    }

    private int getDimen(int resId) {
        return OpResourceUtil.getDimen(getContext(), resId);
    }

}
