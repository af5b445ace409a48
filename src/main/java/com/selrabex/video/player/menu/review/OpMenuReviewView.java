/*
 * Builds one focusable tile for a player menu list. The tile holds a poster, a title strip under
 * it, a background band and corner text drawn over the poster's bottom edge, and a corner-mark
 * image at the top right. setData fills these views from an OpPlayData. The focus listener
 * switches the title and corner-text styling between focused and unfocused looks. setPlaying adds
 * a play indicator on its first call, and the listener keeps that indicator's image in step with
 * focus afterwards.
 */
package com.selrabex.video.player.menu.review;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.norlelor.video.widget.util.ViewUtils;
import com.selrabex.video.R;
import com.selrabex.video.data.model.CmsDataParseTools;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.view.alignTextView.AutoBreakTextView;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.subject.view.OpSubjectLoadImagePolicy;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpImageUtils;

import pl.droidsonroids.gif.GifImageView;

public class OpMenuReviewView extends OpCompatRelativeLayout {
    /**
     * Log tag used only by setPlaying.
     */
    private final String TAG = "Op/OpMenuReviewView";
    private OpCompatImageView showImageView;
    private AutoBreakTextView mEpisodeNameTv;
    private OpCompatTextView leftCornerTextTv;
    private OpCompatImageView mSubscriptIv;
    /**
     * The possibly truncated title, kept so the focus listener can set the same text again after
     * it changes the line mode.
     */
    private String videoTitle;

    private GifImageView mPlayingGifView;
    /**
     * Last value passed to setPlaying. The focus listener reads it to pick the indicator image,
     * and it starts as false.
     */
    private Boolean isPlaying = false;
    private OpSubjectLoadImagePolicy loadImagePolicy;

    public OpMenuReviewView(Context context) {
        super(context);
        init();
    }

    public OpMenuReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public OpMenuReviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All constructors end here. Child views are built before the focus listener is attached
     * because the listener reads them. FOCUS_BEFORE_DESCENDANTS lets the tile itself take focus
     * before any child.
     */
    private void init() {
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        addView();
        setOnFocusChangeListener(mFocusChangeListener);
        loadImagePolicy = new OpSubjectLoadImagePolicy();
    }

    private void addView() {
        //剧集海报
        showImageView = new OpCompatImageView(getContext());
        showImageView.setScaleType(ScaleType.FIT_XY);
        showImageView.setId(ViewUtils.generateViewId());
        showImageView.setImageDrawable(OpImageUtils.getDefaultImageNoSkin(getContext()));
        // The poster fills the width at a fixed 133dp height, and the title strip is placed below
        // it.
        LayoutParams showLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDimen(R.dimen.dimen_133dp));
        showLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        showLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(showImageView, showLayoutParams);

        //剧集标题
        mEpisodeNameTv = new AutoBreakTextView(getContext());
        mEpisodeNameTv.setTextColor(getColor(R.color.scn_color_EBEBEB));
        mEpisodeNameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.dimen_20sp));
        mEpisodeNameTv.setSingleLine(true);
        mEpisodeNameTv.setMaxEms(11);
        mEpisodeNameTv.setEllipsize(TextUtils.TruncateAt.END);
        mEpisodeNameTv.setBackgroundResource(R.color.scn_color_1AFFFFFF);
        mEpisodeNameTv.setGravity(Gravity.BOTTOM);
        mEpisodeNameTv.setId(ViewUtils.generateViewId());
        mEpisodeNameTv.setPadding(getDimen(R.dimen.dimen_4dp),
                getDimen(R.dimen.dimen_4dp),
                getDimen(R.dimen.dimen_4dp),
                getDimen(R.dimen.dimen_4dp));
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.BELOW, showImageView.getId());
        titleLayoutParams.topMargin = getDimen(R.dimen.dimen_0dp);
        addView(mEpisodeNameTv, titleLayoutParams);

        //剧集背景图
        OpCompatImageView episodeIndexBgIv = new OpCompatImageView(getContext());
        episodeIndexBgIv.setScaleType(ScaleType.FIT_XY);
        episodeIndexBgIv.setId(ViewUtils.generateViewId());
        episodeIndexBgIv.setImageDrawable(getDrawable(R.drawable.scn_player_menu_view_bg));
        LayoutParams indexBgParams = new LayoutParams(LayoutParams.MATCH_PARENT, getDimen(R.dimen.dimen_40dp));
        // The band aligns its top to the title's top and then moves up by its own 40dp height.
        // This way it covers the poster's bottom 40dp and ends exactly where the title begins.
        indexBgParams.setMargins(0, -getDimen(R.dimen.dimen_40dp), 0, 0);
        indexBgParams.addRule(RelativeLayout.ALIGN_TOP, mEpisodeNameTv.getId());
        indexBgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(episodeIndexBgIv, indexBgParams);

        //剧集时长或者期号等
        leftCornerTextTv = new OpCompatTextView(getContext());
        leftCornerTextTv.setTextColor(getColor(R.color.scn_color_EBEBEB));
        leftCornerTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.dimen_17sp));
        leftCornerTextTv.setSingleLine(true);
        leftCornerTextTv.setEllipsize(TextUtils.TruncateAt.END);
        leftCornerTextTv.setId(ViewUtils.generateViewId());
        leftCornerTextTv.setGravity(Gravity.START | Gravity.BOTTOM);
        LayoutParams indexLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The corner text starts 31dp above the title's top and 5dp from the left, so it sits
        // inside the 40dp band. Bottom gravity keeps the text near the band's lower edge.
        indexLayoutParams.setMargins(getDimen(R.dimen.dimen_5dp), -getDimen(R.dimen.dimen_31dp), 0, 0);
        indexLayoutParams.addRule(RelativeLayout.ALIGN_TOP, mEpisodeNameTv.getId());
        indexLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(leftCornerTextTv, indexLayoutParams);

        //剧集角标
        mSubscriptIv = new OpCompatImageView(getContext());
        LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageLayoutParams.rightMargin = getDimen(R.dimen.dimen_3dp);
        imageLayoutParams.topMargin = getDimen(R.dimen.dimen_3dp);
        addView(mSubscriptIv, imageLayoutParams);
    }

    /**
     * Titles longer than 22 characters are cut to 22 and get an ellipsis appended. For example, a
     * 30-character title becomes 23 characters. The title view's single-line, 11-ems limit may
     * shorten it further on screen.
     */
    public void setData(OpPlayData episodeData, boolean isShowConfigImage) {
        videoTitle = episodeData.getVideoTitle();
        if (videoTitle.length() > 22) {
            videoTitle = videoTitle.subSequence(0, 22) + "…";
        }
        mEpisodeNameTv.setText(videoTitle);
        // 剧集右上角左下角角标信息
        setLeftCornerText(episodeData.getData());
        // The subject's horizontal config picture URL and the isShowConfigImage flag go to the
        // load policy together with the poster view, requested at the 480x270 size.
        String configUrl = CmsDataParseTools.getSubjectConfigHorPicUrl(episodeData.getData());
        loadImagePolicy.loadPosterBoardImage(episodeData.getData(),
                showImageView, CmsPictureSize.SIZE_480_270, isShowConfigImage, configUrl);
        // The corner mark image is chosen from the item's product code.
        CornerMarkUtils.setCornerMark(episodeData.getData().getProductCode(),mSubscriptIv);

    }

    /**
     * The image policy is created in init, so this can be called any time after construction.
     */
    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        loadImagePolicy.setLoadImageHelper(loadImageHelper);
    }

    /**
     * The first call creates and adds the indicator. While playing, a focused tile shows the
     * static play button and an unfocused tile shows the animated GIF. When not playing, resource
     * 0 clears the image, but the visibility set earlier stays as it is.
     */
    public void setPlaying(boolean isPlaying) {
        LogUtils.d(TAG, "isPlaying",isPlaying,",hasFocus() :",hasFocus());
        this.isPlaying = isPlaying;
        initGifView();
        if (isPlaying) {
            mPlayingGifView.setImageResource(hasFocus() ?  R.drawable.scn_play_button :  R.drawable.scn_playing_gif);
            mPlayingGifView.setVisibility(VISIBLE);
        } else {
            mPlayingGifView.setImageResource(0);
        }
    }

    /**
     * Runs once, because later calls find the view already created. The indicator is 60dp square
     * and aligned right. Its top is 41dp above the title's top, which puts it over the poster's
     * lower-right area. It is added last, so it draws above the other children.
     */
    private void initGifView() {
        if (mPlayingGifView == null) {
            mPlayingGifView = new GifImageView(getContext());
            mPlayingGifView.setFocusable(false);
            mPlayingGifView.setScaleType(ScaleType.FIT_XY);
            LayoutParams gifViewParams = new LayoutParams(getDimen(R.dimen.dimen_60dp),
                    getDimen(R.dimen.dimen_60dp));
            gifViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            gifViewParams.setMargins(getDimen(R.dimen.dimen_5dp),
                    -getDimen(R.dimen.dimen_41dp), 0, 0);
            gifViewParams.addRule(RelativeLayout.ALIGN_TOP, mEpisodeNameTv.getId());
            // This sets the same 5dp left margin that setMargins already applied.
            gifViewParams.leftMargin = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dimen_5dp);
            addView(mPlayingGifView, gifViewParams);
        }
    }

    /**
     * Both branches only change colors and line settings. Text content changes only through
     * setData, apart from setting videoTitle again.
     */
    private OnFocusChangeListener mFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Corner text in the highlight color FFB200 is left alone on focus changes. That
                // color is set only for single-type items in setLeftCornerText. Any other corner
                // text switches between F8F8F8 when focused and 80FFFFFF when not.
                if (leftCornerTextTv.getCurrentTextColor() != getResources()
                        .getColor(R.color.scn_color_FFB200)) {
                    leftCornerTextTv.setTextColor(getColor(R.color.scn_color_F8F8F8));
                }
                mEpisodeNameTv.setTextColor(getColor(R.color.scn_color_3C3C3C));
                mEpisodeNameTv.setBackgroundResource(R.color.scn_color_EBEBEB);
                // A focused title may wrap to two lines. The text is set again so the new line
                // settings are applied to the full stored title.
                mEpisodeNameTv.setSingleLine(false);
                mEpisodeNameTv.setMaxLines(2);
                mEpisodeNameTv.setEllipsize(TextUtils.TruncateAt.END);
                mEpisodeNameTv.setText(videoTitle);
            } else {
                if (leftCornerTextTv.getCurrentTextColor() != getResources()
                        .getColor(R.color.scn_color_FFB200)) {
                    leftCornerTextTv.setTextColor(getColor(R.color.scn_color_80FFFFFF));
                }
                mEpisodeNameTv.setTextColor(getColor(R.color.scn_color_EBEBEB));
                mEpisodeNameTv.setBackgroundResource(R.color.scn_color_1AFFFFFF);
                // Unfocused titles go back to one line. The END ellipsize set earlier still
                // applies.
                mEpisodeNameTv.setSingleLine(true);
            }
            // The play indicator exists only after the first setPlaying call and is only restyled
            // while it is on screen. While playing, a focus change shows the same image as setPlaying
            // here.
            if (mPlayingGifView != null && mPlayingGifView.isShown()) {
                if (isPlaying) {
                    mPlayingGifView.setImageResource(hasFocus ?
                            R.drawable.scn_play_button : R.drawable.scn_playing_gif);
                } else {
                    mPlayingGifView.setImageResource(0);
                }
            }
        }
    };

    /**
     * The color, drawable and dimension helpers all resolve through OpResourceUtil using this
     * view's context.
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

    /**
     * Picks the corner text by item type. Single items show the recommended asset class in the
     * highlight color. Episodes show the program length as formatted by getProgramLengthHhMmSs.
     * Source items show a term string built from the episode id, and only when that id is not
     * empty. All other items get no text.
     */
    private void setLeftCornerText(OpEpg itemData) {
        String leftCornerText;
        // The value -1 means no color was chosen. Every branch that produces text also sets a
        // color, so a visible label always gets recolored.
        int leftCornerTvColorResId = -1;
        if (itemData.isSingleType()) {
            leftCornerText = itemData.getVideoAssetRecommendClass();
            leftCornerTvColorResId = R.color.scn_color_FFB200;
        } else if (itemData.isEpisodeType()) {
            leftCornerText = CmsDataParseTools.getProgramLengthHhMmSs(itemData);
            leftCornerTvColorResId = R.color.scn_color_80FFFFFF;
        } else if (itemData.isSourceWithImageType() || itemData.isSourceNoImageType()) {
            if (!TextUtils.isEmpty(itemData.getEpisodeId())) {
                leftCornerText = this.getResources()
                        .getString(R.string.scn_player_menu_term, itemData.getEpisodeId());
                leftCornerTvColorResId = R.color.scn_color_80FFFFFF;
            } else {
                leftCornerText = "";
            }
        } else {
            leftCornerText = "";
        }
        // Empty text hides the view with GONE, for example a single-type item whose recommended
        // class is empty.
        if (TextUtils.isEmpty(leftCornerText)) {
            leftCornerTextTv.setVisibility(View.GONE);
        } else {
            leftCornerTextTv.setVisibility(View.VISIBLE);
            leftCornerTextTv.setText(leftCornerText);
            if (-1 != leftCornerTvColorResId) {
                // This uses the same Resources.getColor lookup as the focus listener's comparison,
                // so the FFB200 check matches what is set here.
                leftCornerTextTv.setTextColor(getContext().getResources()
                        .getColor(leftCornerTvColorResId));
            }
        }
    }

}
