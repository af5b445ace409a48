/*
 * Buffering indicator that inflates a centre progress layout into itself, runs a spinner while
 * visible and shows one text line holding either a buffer percentage or the network speed. Once a
 * positive percentage has been shown, later speed updates no longer replace the text, because
 * nothing here clears the flag that blocks them. Screen-mode switches scale the text size and pick
 * the big or small spinner style, and visibility changes start and stop the spinner. Every
 * constructor calls init, which must run before any setter because the setters use mBufferTv.
 */
package com.selrabex.video.player.view.buffering;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.player.IOpScreenModeSwitcher;
import com.selrabex.video.player.view.ProgressBarGlobal;
import com.selrabex.video.utils.LogUtils;

public class OpPlayerBufferingView
        extends OpCompatRelativeLayout
		implements IOpScreenModeSwitcher
{
	private static final String TAG = OpPlayerBufferingView.class.getSimpleName();
	private OpEnhancedTextView mBufferTv;
    private ProgressBarGlobal progressBarView;
    /**
     * Set once a positive percentage is shown and never cleared here, so speed text is suppressed
     * from then on.
     */
    private boolean mIsShowPercent = false;
    /**
     * Full-screen text size in pixels, read from a 24dp dimension; it is also the base the
     * windowed size is scaled from.
     */
    private int mBufferFullSize;
    private float mBufferWindowSize;

    public OpPlayerBufferingView(Context context)
    {
        super(context);
        init(context);
    }

    public OpPlayerBufferingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public OpPlayerBufferingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Zero and negative values are ignored and leave the current text in place; 45 shows "45%".
     */
    public void setBufferPercent(int percent)
    {
        if (percent > 0)
        {
            String progressString = percent + "%";
            showSpeedOrPercent(progressString);
            mIsShowPercent = true;
        }
    }

    public void setNetSpeed(long bytePerSecond)
    {
        LogUtils.d(TAG, new Object[]{"setNetSpeed(", Long.valueOf(bytePerSecond), ")"});
        String speed;
        // Dividing by 128 turns bytes per second into kilobits per second (8 bits per byte, 1024
        // bits per kilobit); 256000 B/s gives 2000 Kb/s.
        long kbps = bytePerSecond / 128L;
        // A negative result can only come from a negative input and shows 0Kb/s.
        if (kbps < 0L)
        {
            speed = "0Kb/s";
        } else
        {
            if (kbps < 1024L)
            {
            	speed = kbps + "Kb/s";
            }
            else
            {
                int mbWhole = (int) kbps / 1024;
                // The tenth digit is the remainder over 1024 divided by 102, capped at 9 because
                // 1023 / 102 is 10; 2000 Kb/s gives 1 whole and 976 / 102 = 9, so "1.9Mb/s".
                int mbTenth = Math.min(9, (int) (kbps % 1024L) / 102);
                speed = mbWhole + "." + mbTenth + "Mb/s";
            }
        }
        LogUtils.d(TAG, new Object[]{"net speed=", speed});
        if (!mIsShowPercent)
            showSpeedOrPercent(speed);
     }


	/**
	 * An empty string hides the text line instead of showing blank text.
	 */
	private void showSpeedOrPercent(String text) 
	{
        if (TextUtils.isEmpty(text))
        {
            mBufferTv.setVisibility(View.GONE);
        }
        else
        {
            mBufferTv.setText(text);
            mBufferTv.setVisibility(View.VISIBLE);
        }
	}

	private void init(Context context) 
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root attaches the layout's children to it, so the id lookups
		// below search inside this view.
		View progressContainer = inflater.inflate(R.layout.scn_player_progressbar_center, this);
		progressBarView = progressContainer.findViewById(R.id.scn_progressbar_item_progress_bar_view);
		progressBarView.init(ProgressBarGlobal.LOADING_BIG);
		mBufferTv = progressContainer.findViewById(R.id.scn_progress_or_speed);
        mBufferFullSize = context.getResources().getDimensionPixelSize( R.dimen.dimen_24dp);

	}

    private void startAnim() 
    {
        if (progressBarView != null)
            progressBarView.start();
    }

    /**
     * Besides clearing the view animation, this also stops the spinner.
     */
    @Override
    public void clearAnimation() 
    {
        super.clearAnimation();
        if (progressBarView != null)
            progressBarView.stop();
    }

    private void updateWindowSize(float zoomRatio)
    {
        // If the 24dp dimension resolves to 72 px and the ratio is 0.5, the windowed text is 36
        // px.
        mBufferWindowSize = mBufferFullSize * zoomRatio;
    }

    @Override
    public void switchScreenMode(boolean isFullScreen, float zoomRatio)
    {
        // The windowed size is recomputed on every switch, even into full screen, so it always
        // follows the latest ratio.
        updateWindowSize(zoomRatio);
        if (isFullScreen)
        {
            mBufferTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBufferFullSize);
            if (progressBarView != null)
            {
                progressBarView.init(ProgressBarGlobal.LOADING_BIG);
            }
        }
        else
        {
            mBufferTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBufferWindowSize);
            if (progressBarView != null)
            {
                progressBarView.init(ProgressBarGlobal.LOADING_SMALL);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) 
	{
		super.onVisibilityChanged(changedView, visibility);
        // Only GONE stops the spinner; INVISIBLE leaves it running.
        if (visibility == VISIBLE)
        {
            startAnim();
        } else if (visibility == GONE)
        {
            if (progressBarView != null)
                progressBarView.stop();
        }
	}

    public void hide()
    {
        // The view's own visibility is checked, not isShown, which also requires every ancestor
        // to be visible and would leave the view to show again with its parent.
        if (getVisibility() != View.GONE)
            setVisibility(View.GONE);
    }
}
