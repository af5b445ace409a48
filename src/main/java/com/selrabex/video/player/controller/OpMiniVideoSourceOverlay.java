/*
 * Small image badge for the video source, anchored to the bottom of a host view group 2dp above
 * its edge. setSourceImg only stores the URL. The image view is created and the load started on
 * the next show(). When the URL is null or empty, show() instead hides the view and clears its
 * image. hide() only changes visibility and leaves the loaded image for the next show().
 */
package com.selrabex.video.player.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

public class OpMiniVideoSourceOverlay implements IOpVideoSourceOverlay {
    private static final String TAG = "Op/OpMiniVideoSourceOverlay";
    private final int mWidth;

    private final Context mContext;
    private final ViewGroup mRoot;

    private OpCompatImageView mVideoSourceIv;

    private boolean mEnableShow = false;
    /**
     * Starts empty, so a show() before any setSourceImg returns without creating the view.
     */
    private String mVideoSourceUrl = "";
    private LoadImageHelper loadImageHelper;
    /**
     * Read only when initView runs, so setHeight matters only before the first show() with a
     * non-empty URL.
     */
    private int mHeight;

    public OpMiniVideoSourceOverlay(Context context, ViewGroup root) {
        mContext = context;
        mRoot = root;
        mWidth = getDimen(R.dimen.dimen_207dp);
        mHeight = getDimen(R.dimen.dimen_40dp);
    }

    private void initView() {
        mVideoSourceIv = new OpCompatImageView(mContext);
        mVideoSourceIv.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWidth, mHeight);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = getDimen(R.dimen.dimen_2dp);
        mVideoSourceIv.setVisibility(View.GONE);
        mRoot.addView(mVideoSourceIv, params);
    }

    public void show() {
        LogUtils.d(TAG, "show()");
        mEnableShow = true;
        // Clearing the drawable here keeps the previous source's image from coming back when the
        // view is shown again.
        if (TextUtils.isEmpty(mVideoSourceUrl)) {
            if (mVideoSourceIv != null) {
                mVideoSourceIv.setVisibility(View.GONE);
                mVideoSourceIv.setImageDrawable(null);
            }
            return;
        }

        if (mVideoSourceIv == null) {
            initView();
        }
        // One loader is created on first use and reused for every later load.
        if (loadImageHelper == null) {
            loadImageHelper = new LoadImageHelper(mContext);
        }
        mVideoSourceIv.setVisibility(View.VISIBLE);
        // Each show() with a non-empty URL calls startLoadBitmapTask again, whether or not the URL
        // changed.
        loadImageHelper.startLoadBitmapTask(mVideoSourceIv, mVideoSourceUrl);
    }

    public void hide() {
        LogUtils.d(TAG, "hide()");
        mEnableShow = false;
        if (mVideoSourceIv != null) {
            mVideoSourceIv.setVisibility(View.GONE);
        }
    }

    public void setHeight(int height){
        mHeight = height;
    }

    @Override
    public void setSourceImg(String sourceImgUrl) {
        mVideoSourceUrl = sourceImgUrl;
    }

    @Override
    public String getSourceImg() {
        return mVideoSourceUrl;
    }


    @Override
    public boolean isSourceImgShown() {
        return mVideoSourceIv != null && mVideoSourceIv.isShown();
    }

    private int getDimen(int resId) {
        return OpResourceUtil.getDimen(mContext, resId);
    }
}
