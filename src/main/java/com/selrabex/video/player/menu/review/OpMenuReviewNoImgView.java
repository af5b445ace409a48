/*
 * Builds, in code, a focusable menu row for one episode without a thumbnail. The row holds a title
 * of up to two lines with an optional leading icon, a duration line below it, and a corner-mark
 * image at the top right. Each constructor runs init, which builds the children and registers the
 * focus listener; setData then fills them from an OpPlayData. The shared isPlaying flag, set
 * through setPlaying, and the row's focus together pick the colours and icons. setPlaying and the
 * focus listener apply the same styling, so the row looks right whichever of the two changes last.
 */
package com.selrabex.video.player.menu.review;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.ViewUtils;
import com.selrabex.video.R;
import com.selrabex.video.detail.view.alignTextView.AutoBreakTextView;
import com.selrabex.video.opr.widget.OpBaseIconTextProvider;
import com.selrabex.video.opr.widget.OpIconTextView;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.utils.LogUtils;

public class OpMenuReviewNoImgView extends OpCompatRelativeLayout {

    private final String TAG = "Op/OpMenuReviewNoImgView";
    private OpCompatRelativeLayout mEpisodeLayout;
    private OpIconTextView mEpisodeNameTv;
    private AutoBreakTextView mEpisodeDurationTv;
    private OpCompatImageView mSubscriptIv;
    /**
     * Read by the focus listener on every focus change; it starts false, so a row keeps unplaying
     * styling until setPlaying(true) is called.
     */
    private Boolean            isPlaying = false;
    /**
     * Wraps mEpisodeLayout and mEpisodeNameTv to draw an optional icon beside the title; both the
     * title text and the playing icon are set through it rather than on the text view directly.
     */
    private OpBaseIconTextProvider iconTextProvider;

    public OpMenuReviewNoImgView(Context context) {
        super(context);
        this.init();
    }

    public OpMenuReviewNoImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public OpMenuReviewNoImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    /**
     * Runs in the constructor body, after field initialisers, so mFocusChangeListener already
     * exists when it is registered and isPlaying is already false.
     */
    private void init() {
        setBackgroundResource(R.drawable.scn_player_menu_content_item_bg);
        setFocusable(true);
        // The row takes focus ahead of its children, so focus lands on the whole item and the
        // listener sees row-level focus changes.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        addView();
        setOnFocusChangeListener(mFocusChangeListener);
    }

    /**
     * Order matters here: mEpisodeLayout must get its id before the duration view's BELOW rule
     * reads that id.
     */
    private void addView() {
        mEpisodeLayout = new OpCompatRelativeLayout(getContext());
        mEpisodeLayout.setId(ViewUtils.generateViewId());
        mEpisodeLayout.isDuplicateParentStateEnabled();
        RelativeLayout.LayoutParams episodeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDimen(R.dimen.dimen_45dp));
        episodeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        episodeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The 17dp left margin equals the duration view's leftMargin, so the title and the
        // duration line start at the same x.
        episodeLayoutParams.setMargins(getDimen(R.dimen.dimen_17dp), getDimen(R.dimen.dimen_31dp), getDimen(R.dimen.dimen_10dp), getDimen(R.dimen.dimen_10dp));
        mEpisodeNameTv = new OpIconTextView(getContext());
        mEpisodeNameTv.setTextColor(getColor(R.color.scn_color_EBEBEB));
        mEpisodeNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.dimen_20sp));
        mEpisodeNameTv.setGravity(Gravity.TOP);
        mEpisodeNameTv.setLineSpaceIs(getDimen(R.dimen.dimen_2dp));
        mEpisodeNameTv.setId(ViewUtils.generateViewId());
        mEpisodeNameTv.isDuplicateParentStateEnabled();
        mEpisodeNameTv.setMaxLines(2);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mEpisodeNameTv.setLayoutParams(titleLayoutParams);
        mEpisodeLayout.addView(mEpisodeNameTv);
        this.addView(mEpisodeLayout, episodeLayoutParams);

        // Created only after mEpisodeNameTv sits inside mEpisodeLayout; it uses a 25dp icon width
        // and the same two-line cap as the text view.
        iconTextProvider = new OpBaseIconTextProvider(getContext(), mEpisodeLayout, mEpisodeNameTv);
        iconTextProvider.setIconWidth(OpResourceUtil.getDimen(R.dimen.dimen_25dp));
        iconTextProvider.setTextMaxLines(2);

        mEpisodeDurationTv = new AutoBreakTextView(getContext());
        mEpisodeDurationTv.setTextColor(getColor(R.color.scn_color_99EBEBEB));
        mEpisodeDurationTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.dimen_15sp));
        mEpisodeDurationTv.setGravity(Gravity.CENTER_VERTICAL);
        mEpisodeDurationTv.setSingleLine();
        mEpisodeDurationTv.setId(ViewUtils.generateViewId());
        // The time drawable sits to the left of the text and is swapped with the playing state in
        // setPlaying and the focus listener.
        mEpisodeDurationTv.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.scn_time_logo),null,null,null);
        RelativeLayout.LayoutParams durationTVLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durationTVLayoutParams.addRule(RelativeLayout.BELOW,mEpisodeLayout.getId());
        durationTVLayoutParams.leftMargin = getDimen(R.dimen.dimen_17dp);
        this.addView(mEpisodeDurationTv,durationTVLayoutParams);

        mSubscriptIv = new OpCompatImageView(getContext());
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayoutParams.rightMargin = getDimen(R.dimen.dimen_3dp);
        imageLayoutParams.topMargin = getDimen(R.dimen.dimen_3dp);
        this.addView(mSubscriptIv,imageLayoutParams);
    }

    /**
     * Precondition: episodeData and its getData() must be non-null, or a NullPointerException is
     * thrown before any view is updated.
     */
    public void setData(OpPlayData episodeData) {
        setTitle(episodeData.getVideoTitle());
        // The two leading spaces keep the run time from touching the time drawable drawn to its
        // left.
        mEpisodeDurationTv.setText("  "+episodeData.getData().getRunTime());
        //显示角标
        CornerMarkUtils.setCornerMark(episodeData.getData().getProductCode(), mSubscriptIv);
    }

    /**
     * Stores the flag and restyles at once using the current focus. Playing and focused gives
     * light text, the plain time icon and playing_normal. Playing and unfocused gives 4BC5FF text,
     * the pressed time icon and playing_selected. Not playing gives F8F8F8 title text and no icon,
     * whatever the focus.
     */
    public void setPlaying(boolean isPlaying) {
        LogUtils.d(TAG,"isPlaying",isPlaying,",hasFocus() :",hasFocus());
        this.isPlaying = isPlaying;
        if (isPlaying){
            mEpisodeNameTv.setTextColor(hasFocus() ? getColor(R.color.scn_color_EBEBEB) : getColor(R.color.scn_color_4BC5FF));
            mEpisodeDurationTv.setTextColor(hasFocus() ? getColor(R.color.scn_color_99EBEBEB):getColor(R.color.scn_color_4BC5FF));
            mEpisodeDurationTv.setCompoundDrawablesWithIntrinsicBounds(hasFocus() ? getDrawable(R.drawable.scn_time_logo):getDrawable(R.drawable.scn_time_logo_press), null, null, null);
            iconTextProvider.setIconDrawable(hasFocus() ? getDrawable(R.drawable.scn_episode_playing_normal):getDrawable(R.drawable.scn_episode_playing_selected));
        }else{
            mEpisodeNameTv.setTextColor(getColor(R.color.scn_color_F8F8F8));
            mEpisodeDurationTv.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.scn_time_logo), null, null, null);
            mEpisodeDurationTv.setTextColor(getColor(R.color.scn_color_99EBEBEB));
            iconTextProvider.setIconDrawable(null);
        }
    }

    /**
     * mEpisodeNameTv is set in addView during construction, so the guard only matters if this were
     * called earlier.
     */
    private void setTitle(String title) {
        if (mEpisodeNameTv != null) {
            iconTextProvider.setText(title);
        }
    }

    /**
     * Mirrors setPlaying, but takes focus from the hasFocus argument, because hasFocus() may not
     * yet reflect the change; any edit to one branch must be copied to the other.
     */
    private final OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (isPlaying) {
                //播放
                mEpisodeNameTv.setTextColor(hasFocus ? getColor(R.color.scn_color_EBEBEB) : getColor(R.color.scn_color_4BC5FF));
                mEpisodeDurationTv.setTextColor(hasFocus ? getColor(R.color.scn_color_99EBEBEB):getColor(R.color.scn_color_4BC5FF));
                mEpisodeDurationTv.setCompoundDrawablesWithIntrinsicBounds(hasFocus ? getDrawable(R.drawable.scn_time_logo):getDrawable(R.drawable.scn_time_logo_press), null, null, null);
                iconTextProvider.setIconDrawable(hasFocus ? getDrawable(R.drawable.scn_episode_playing_normal):getDrawable(R.drawable.scn_episode_playing_selected));

            } else {
                //未播放
                mEpisodeNameTv.setTextColor(getColor(R.color.scn_color_F8F8F8));
                mEpisodeDurationTv.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.scn_time_logo), null, null, null);
                mEpisodeDurationTv.setTextColor(getColor(R.color.scn_color_99EBEBEB));
                iconTextProvider.setIconDrawable(null);
            }
        }
    };

    /**
     * Resolves a colour through OpResourceUtil with this view's context; getDrawable and getDimen
     * below do the same for drawables and pixel sizes.
     */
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
