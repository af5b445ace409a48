/*
 * A single grid cell in an album's video list. After inflation it looks up its child views, and
 * setData fills the title, the score/status line, the corner mark and the poster from an OpEpg.
 * showFocusStyle and showNormalStyle switch the cell between a highlighted look and a plain look.
 * setAdapter and setLoadImageHelper must be called before setData, because setData reads the
 * adapter's list status unguarded and may start a bitmap load through the helper. On focus the
 * cell asks the plugin API to scale it by 1.1 and, when the title fits on one line, to add extra
 * height; on losing focus it hands itself back through onViewLostFocus.
 */
package com.selrabex.video.albumlist.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrabex.video.R;
import com.selrabex.video.albumlist.data.model.OpAlbumVideoListStatus;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.view.alignTextView.AutoBreakTextView;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpImageUtils;

public class OpAlbumListVideoItemView extends OpCompatFrameLayout {

    private static final String TAG = "/OpChannelVideoItemView";
    /**
     * Supplied by setLoadImageHelper and used only when the adapter status is NORMAL, to start the
     * poster download.
     */
    private LoadImageHelper loadImageHelper;

    /* video name */
    private AutoBreakTextView nameTv;
    /* video poster picture */
    private OpCompatImageView posterImageView;
    /* play icon */
    private OpCompatImageView playIconView;
    /* score or status */
    private OpCompatTextView scoreTv;
    private OpCompatImageView rightCornerView;
    /**
     * Holds the last non-null OpEpg given to setData; a null argument leaves the old value in
     * place, so getData can still return an earlier item.
     */
    private OpEpg itemData;
    /* item position */
    private int mPosition;

    /* title max width in pixels for a single line */
    private final static int SINGLE_LINE_MAX_WIDTH = 240;
    /**
     * Queried for the list status on every setData call with no null check, so setAdapter must run
     * before any binding.
     */
    private OpAlbumListVideoAdapter mAdapter;

    public OpAlbumListVideoItemView(Context context) {
        super(context);
    }

    public OpAlbumListVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpAlbumListVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups happen here, so the cell must be inflated from a layout that contains
        // these ids; building it in code without inflation leaves the fields null.
        initView();
    }

    private void initView() {
        nameTv = findViewById(R.id.scn_item_name);
        posterImageView = findViewById(R.id.scn_item_pic);
        playIconView = findViewById(R.id.scn_item_play);
        scoreTv = findViewById(R.id.scn_item_score);
        rightCornerView = findViewById(R.id.scn_item_right_corner);
    }

    /**
     * Mutates the existing layout params in place, so the view must already have params from a
     * parent; the new size is applied on the next layout pass.
     */
    public void updateWidthHeightTwoLines() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_168dp);
        layoutParams.height = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_290dp);
    }

    /**
     * Same width as the two-line variant with a shorter height, for cells whose title fits on one
     * line.
     */
    public void updateWidthHeightSingleLines() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_168dp);
        layoutParams.height = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_268dp);
    }

    public void setData(OpEpg data) {
        if (data == null) {
            LogUtils.e(TAG, "itemData is null!");
            return;
        }

        this.itemData = data;
        setTextViewData(scoreTv, nameTv, data);

        // right corner
        CornerMarkUtils.setCornerMark(data.getProductCodeAlbumFirst(), rightCornerView);

        // reset poster
        if (OpAlbumVideoListStatus.DATAINIT == mAdapter.getVideoStatus()
                || OpAlbumVideoListStatus.SCROLLING == mAdapter.getVideoStatus()) {
            // While data is initialising or the list is scrolling, the poster is replaced by the
            // default drawable instead of being loaded, so a reused cell drops the previous item's
            // picture and scrolling starts no downloads.
            posterImageView.setImageDrawable(getDefaultDrawable());
        }

        // Only NORMAL status starts a load, using the 270x380 image URL; statuses other than these
        // three leave the poster untouched.
        if (OpAlbumVideoListStatus.NORMAL == mAdapter.getVideoStatus()) {
            loadImageHelper.startLoadBitmapTask(posterImageView,
                    data.getAlbumImageUrl(CmsPictureSize.SIZE_270_380));
        }

        // setData always applies the taller two-line size, whatever the title length.
        updateWidthHeightTwoLines();
    }

    /**
     * scoreView is the score/status line and nameView is the title. An unfocused cell is limited
     * to one ellipsized title line.
     */
    private void setTextViewData(OpCompatTextView scoreView, TextView nameView, OpEpg epg) {
        // The score is cleared first so that branches which set no text (empty update string, zero
        // count, unmatched type) do not leave the previous item's score on a reused cell; the text
        // colour is not reset here.
        scoreView.setText("");
        // Tests focus of the whole cell; a focused cell keeps whatever line count showFocusStyle
        // chose.
        if (!this.hasFocus()) {
            nameTv.setEllipsize(TextUtils.TruncateAt.END);
            nameTv.setLines(1);
        }
        // Single-type items prefer the video title and fall back to the album title when it is
        // null or empty; the score line shows the recommend class.
        if (epg.isSingleType()) {
            if (TextUtils.isEmpty(epg.getVideoTitle())) {
                nameView.setText(epg.getAlbumTitle());
            } else {
                nameView.setText(epg.getVideoTitle());
            }
            scoreView.setText(epg.getVideoAssetRecommendClass());
            scoreView.setTextColor(getContext().getResources().getColor(R.color.scn_color_FFB200));
        } else {
            // isSerialMissing is tested for null first, giving three cases: null shows no score
            // text; false shows the episode count only if positive, e.g. 12 formats
            // scn_detail_epg_tv with 12; true shows the last-update string if non-empty. The
            // colour is set whenever album is non-null.
            if (epg.isEpisodeType()) {
                nameView.setText(epg.getAlbumTitle());
                if (null != epg.album) {
                    if (null != epg.isSerialMissing()) {
                        if (!epg.isSerialMissing()) {
                            if (epg.getCount() > 0) {
                                scoreView.setText(getResources().getString(R.string.scn_detail_epg_tv, epg.getCount()));
                            }
                        } else {
                            if (!TextUtils.isEmpty(epg.getLastUpdate())) {
                                scoreView.setText(getResources().getString(R.string.scn_detail_epg_tv1, epg.getLastUpdate()));
                            }
                        }
                    }
                    scoreView.setTextColor(getContext().getResources().getColor
                            (R.color.scn_color_80FFFFFF));
                }
            } else if (epg.isSourceWithImageType() || epg.isSourceNoImageType()) {
                nameView.setText(epg.getAlbumTitle());
                if (!TextUtils.isEmpty(epg.getLastUpdate())) {
                    scoreView.setText(getResources().getString(R.string.scn_detail_term, epg.getLastUpdate()));
                    scoreView.setTextColor(getContext().getResources().getColor
                            (R.color.scn_color_80FFFFFF));
                }
            }
        }
    }

    /**
     * Returns true when the measured text width fits within SINGLE_LINE_MAX_WIDTH.
     */
    private boolean isSingleLineText(TextView textView) {
        // getTextBounds measures the whole string at the paint's current size, and the width is
        // right minus left; for example 200 returns true and 250 returns false, while an empty
        // title measures 0 and counts as single-line.
        String text = textView.getText().toString();
        Rect rect = new Rect();
        TextPaint textPaint = textView.getPaint();

        textPaint.getTextBounds(text, 0, text.length(), rect);

        LogUtils.d(TAG, "setScoreData distance ==", (rect.right - rect.left));

        return (rect.right - rect.left <= SINGLE_LINE_MAX_WIDTH);
    }

    private Drawable getDefaultDrawable() {
        return OpImageUtils.getDefaultItemDrawable();
    }

    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        this.loadImageHelper = loadImageHelper;
    }

    /**
     * Measures the title after switching to the focused colours, then picks the line count and the
     * extra height passed to the plugin: a single-line title gets 33 converted by getPx, and a
     * two-line title gets 0.
     */
    public void showFocusStyle() {
        nameTv.setTextColor(getContext().getResources().getColor(R.color.scn_color_000));
        nameTv.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_FFF));
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        playIconView.setVisibility(VISIBLE);
        //set 1.1x --> 2 lines means need increase height
        int increaseHeight = 0;
        if (isSingleLineText(nameTv)) {
            nameTv.setLines(1);
            increaseHeight = OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 33);
        } else {
            nameTv.setLines(2);
        }
        ModuleManagerApi.getOprPluginApi().onViewGotFocus(this, 1.1F, increaseHeight);
    }

    /**
     * Undoes showFocusStyle by restoring the plain colours and a single ellipsized line, hiding
     * the play icon, and notifying the plugin that focus was lost.
     */
    public void showNormalStyle() {
        nameTv.setTextColor(getContext().getResources().getColor(R.color.scn_color_EBEBEB));
        nameTv.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_10FFFFFF));
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        nameTv.setLines(1);
        playIconView.setVisibility(GONE);
        ModuleManagerApi.getOprPluginApi().onViewLostFocus(this);
    }


    public OpEpg getData() {
        return itemData;
    }

    public void setAdapter(OpAlbumListVideoAdapter adapter) {
        this.mAdapter = adapter;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
