/*
 * A spinning loading indicator: a frame layout holding one image that an ObjectAnimator rotates
 * without end. The image is built only by initView, which runs from the (Context, int) constructor
 * when it is given an Activity, or from init. mIsInit gates all animation, so a view that was
 * never set up stays still. start and stop post runnables, and each first removes the other's
 * pending runnable, so only the latest request takes effect. Visibility changes go through these
 * posted calls, while attach and detach run the tasks at once; the start task also requires the
 * view to be shown.
 */
package com.selrabex.video.player.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProgressBarGlobal extends OpCompatFrameLayout {

    /**
     * Source-retained IntDef, so the type arguments are checked by lint at build time against
     * LOADING_BIG and LOADING_SMALL only.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOADING_BIG, LOADING_SMALL})
    public @interface LoadingType {

    }
    /**
     * Only picks the image size in initView; it defaults to the small size.
     */
    private int mLoadingType = LOADING_SMALL;

    private static final String TAG = "LoadingGlobalView";

    public static final int LOADING_BIG = 0;
    public static final int LOADING_SMALL = 1;

    private Context mContext = null;

    /**
     * Created by the first initView and reused by later calls, so repeated init calls never add a
     * second image.
     */
    private OpCompatImageView mIv;
    /**
     * Built on the first start and then reused; cancel leaves it in place for the next start.
     */
    private ObjectAnimator loadingAnimator = null;


    /**
     * Set only by initView; both tasks do nothing while it is false.
     */
    boolean mIsInit = false;
    /**
     * This constructor and the AttributeSet ones only store the context, so init must be called
     * before the indicator shows anything.
     */
    public ProgressBarGlobal(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public ProgressBarGlobal(@NonNull Context context, @LoadingType int type) {
        super(context);
        LogUtils.d(TAG, "init.");
        // With a non-Activity context nothing is built and mIsInit stays false, so the view stays
        // empty and still unless init is called later.
        if (context instanceof Activity) {
            mContext = context;
            mLoadingType = type;
            initView();
        }
        else{
            LogUtils.d(TAG, "context should be actvity");
        }
    }

    public ProgressBarGlobal(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProgressBarGlobal(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Can be called again to switch sizes; later calls resize the existing image.
     */
    public void init(@LoadingType int type) {
        LogUtils.d(TAG, "init.");
        this.mLoadingType = type;
        initView();
    }

    private void initView() {
        {
            mIsInit = true;
            LogUtils.d(TAG, "initView.");
            setBackgroundResource(R.color.scn_transparent);
            int dimen;
            // Small uses dimen_47dp and big uses dimen_67dp.
            if (mLoadingType == LOADING_SMALL) {
                dimen = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_47dp);
            } else {
                dimen = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_67dp);
            }
            {
                int dimen_px;
                if (mLoadingType == LOADING_SMALL) {
                    dimen_px = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_47dp);
                } else {
                    dimen_px = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_67dp);
                }
                // On first creation, the width comes from getDimensionPixelOffset and the height
                // from OpResourceUtil.getDimen for the same resource. The resize branch uses the
                // getDimensionPixelOffset value for both.
                if (mIv == null) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dimen, dimen_px);
                    mIv = new OpCompatImageView(mContext);
                    mIv.setImageResource(R.drawable.scn_loading_global);
                    addView(mIv, layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = mIv.getLayoutParams();
                    layoutParams.width = dimen;
                    layoutParams.height = dimen;
                    mIv.setLayoutParams(layoutParams);
                }
            }
        }
    }

    private void initLoading() {
        // One turn every 700 ms with linear timing, restarting from 0 each time, so the spin speed
        // stays constant.
        loadingAnimator = ObjectAnimator.ofFloat(mIv, "rotation", 0F, 359F);
        loadingAnimator.setDuration(700);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Removing the pending stop first means that a stop() followed by start() before the queue
     * runs leaves only the start to run.
     */
    public void start(){
        removeCallbacks(TASK_STOP);
        post(TASK_START);
    }

    public void stop(){
        removeCallbacks(TASK_START);
        post(TASK_STOP);
    }

    private final Runnable TASK_START = new Runnable() {
        @Override
        public void run() {
            // isShown needs this view and every ancestor to be visible and attached, so a start
            // while hidden does nothing. A later change to VISIBLE posts it again through
            // onVisibilityChanged.
            if(mIsInit && ProgressBarGlobal.this.isShown()) {
                if (loadingAnimator == null) {
                    initLoading();
                }
                // The isStarted check keeps repeated start requests from restarting a rotation
                // already in progress.
                if (!loadingAnimator.isStarted()) {
                    LogUtils.d(TAG, "start.");
                    loadingAnimator.start();
                }
            }
        }
    };

    private final Runnable TASK_STOP = new Runnable() {
        @Override
        public void run() {
            if(mIsInit) {
                if (loadingAnimator != null) {
                    LogUtils.d(TAG, "stop.");
                    // cancel stops the rotation at its current angle rather than jumping to the
                    // end value.
                    loadingAnimator.cancel();
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "detached from window.");
        // The pending start is dropped and the stop runs immediately instead of being posted, so
        // the animator is cancelled as the view leaves the window.
        removeCallbacks(TASK_START);
        TASK_STOP.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "attached from window.");
        removeCallbacks(TASK_STOP);
        // Runs the start task immediately; it still does nothing if the view is not shown at this
        // moment.
        TASK_START.run();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.d(TAG, "visibility changed to =", visibility);
        if (visibility == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
