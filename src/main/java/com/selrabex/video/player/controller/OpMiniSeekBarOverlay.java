/*
 * Thin progress strip pinned to the bottom of a host view group. It is created lazily, and only
 * after a positive maximum is known. show() and hide() record whether the caller wants the strip
 * visible. A show() issued before setMaxProgress supplies a max above zero is replayed by
 * setMaxProgress. setProgress clamps and stores the value, so getProgress works before the strip
 * exists. A strip created later does not receive the stored value until the next setProgress call.
 */
package com.selrabex.video.player.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.video.widget.CustomSeekBar;
import com.selrabex.video.R;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

public class OpMiniSeekBarOverlay implements IOpSeekOverlay {
    private static final String TAG = "Op/OpMiniSeekBarOverlay";
    private final Context mContext;
    private final ViewGroup mRoot;
    private CustomSeekBar mMicroSeekBar;
    /**
     * Caller's wish to show the strip. It lasts until hide(), so setMaxProgress can show the strip
     * once a max arrives.
     */
    private boolean mEnableShow = false;
    /**
     * -1 means no max yet. Any value at or below zero counts as unknown: show() then creates
     * nothing, and setProgress skips the upper clamp.
     */
    private int mMaxProgress = -1;
    private int mProgress = 0;
    /**
     * Height in pixels, read only when initView creates the strip, so setHeight has an effect only
     * before the first show() with a positive max.
     */
    private int mHeight;

    /**
     * Holds a color resource id, resolved through OpResourceUtil.getColor only when the strip is
     * created, so later setBackGroundColor calls change nothing on screen.
     */
    private int mBackGroundColor = R.color.scn_color_CC181818;

    public OpMiniSeekBarOverlay(Context context, ViewGroup root) {
        mContext = context;
        mRoot = root;
        mHeight = OpResourceUtil.getDimen(mContext, R.dimen.dimen_2dp);
    }

    /**
     * Builds the strip hidden and adds it to the root at full width and mHeight tall with bottom
     * gravity. It then hands invokeParam colors resolved from resources and a 1dp pixel size.
     */
    private void initView() {
        mMicroSeekBar = new CustomSeekBar(mContext);
        mMicroSeekBar.setMicroSeekBar(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mHeight);
        params.gravity = Gravity.BOTTOM;
        mMicroSeekBar.setVisibility(View.GONE);
        mRoot.addView(mMicroSeekBar, params);
        mMicroSeekBar.invokeParam(
                OpResourceUtil.getColor(mContext, mBackGroundColor),
                0,
                OpResourceUtil.getColor(mContext, R.color.scn_color_FF15587A),
                0,
                OpResourceUtil.getColor(mContext, R.color.scn_color_FF2481DC),
                OpResourceUtil.getColor(mContext, R.color.scn_color_FF1A78D4),
                OpResourceUtil.getColor(mContext, R.color.scn_color_3300BCFF),
                0,
                OpResourceUtil.getColor(mContext, R.color.scn_color_4BC5FF),
                0,
                0,
                0,
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_1dp),
                0
        );
    }

    public void show() {
        LogUtils.d(TAG, "show()");
        mEnableShow = true;
        // Without a positive max, the call only records the request, and setMaxProgress calls back
        // here later.
        if (mMaxProgress > 0) {
            if (mMicroSeekBar == null) {
                initView();
            }
            mMicroSeekBar.setVisibility(View.VISIBLE);
            mMicroSeekBar.setMax(mMaxProgress);
        }
    }

    public void hide() {
        LogUtils.d(TAG, "hide()");
        mEnableShow = false;
        if (mMicroSeekBar != null) {
            mMicroSeekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(int progress, boolean forceShow, boolean needDelHideMsg) {
        // Clamped to 0 and, once a positive max is known, to mMaxProgress: 120 with max 100 becomes 100.
        if (progress < 0) {
            progress = 0;
        }
        if (mMaxProgress > 0 && progress > mMaxProgress) {
            progress = mMaxProgress;
        }
        if (progress != mProgress) {
            mProgress = progress;
        }
        // Until show() has created the strip, the value is only stored.
        if (mMicroSeekBar != null) {
            mMicroSeekBar.setProgress(mProgress);
        }
    }

    @Override
    public void setMaxProgress(int maxProgress, int seekableProgress) {
        LogUtils.d(TAG, "setMaxProgress(): ", maxProgress);
        mMaxProgress = maxProgress;
        // A zero or negative max is stored but shows nothing. A positive max replays a pending
        // show(): show() followed by setMaxProgress(3600, 0) makes the strip appear with max 3600.
        if (mMaxProgress > 0) {
            if (mEnableShow) {
                show();
            }
            if (mMicroSeekBar != null) {
                mMicroSeekBar.setMax(mMaxProgress);
            }
        }
    }

    @Override
    public void setHeadAndTailProgress(int headProgress, int tailProgress) {

    }

    @Override
    public void setSecondaryProgress(int progress) {

    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public boolean isSeekbarShown() {
        // isShown also requires every ancestor to be visible, so a visible strip inside a hidden
        // root reports false.
        return mMicroSeekBar != null && mMicroSeekBar.isShown();
    }

    public void setHeight(int height){
        mHeight = height;
    }

    public void setBackGroundColor(int color){
        mBackGroundColor = color;
    }
}
