/*
 * A SurfaceView that gives its drawing surface to an IOpMediaPlayer and keeps the surface buffer
 * size in line with the video size. The holder callback, registered in onFinishInflate, records
 * the current holder and surface size and passes create, change and destroy events on to the
 * player set through setOpMediaPlayer. When the player reports a video size through
 * onPlayerPrepared or onVideoSizeChanged, the view fixes the surface buffer to that size.
 * onPlayerPrepared starts playback when the surface size already matches the video, or at once
 * when a video dimension is zero. Detaching unregisters the callback, releases the surface and
 * drops the player.
 */
package com.selrabex.video.player.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selrabex.video.player.IOpMediaPlayer;
import com.selrabex.video.utils.LogUtils;

public class OpPlayerSurfaceView  extends SurfaceView{
    private static final String TAG = "Op/OpPlayerSurfaceView";

    /**
     * Set by setOpMediaPlayer and cleared by release; each holder callback checks it for null
     * before forwarding.
     */
    private IOpMediaPlayer opMediaPlayer = null;

    /**
     * The video size last reported by the player; 0 means none has been reported yet. These values
     * drive the size-match test and onMeasure.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * The surface size last delivered by surfaceChanged, compared with the video size to decide
     * whether playback can start.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * Non-null only between surfaceCreated and surfaceDestroyed; setFixedSize is only called while
     * it holds a holder.
     */
    private SurfaceHolder surfaceHolder = null;

    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            LogUtils.d(TAG, "surfaceView surfaceCreated ", opMediaPlayer);
			if (null != opMediaPlayer){
                opMediaPlayer.onSurfaceCreated(holder);
			}
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceHolder = holder;
            mSurfaceWidth  = w;
            mSurfaceHeight = h;
            LogUtils.d(TAG, "surfaceChanged ", ",mSurfaceWidth=", mSurfaceWidth,
                    ",mSurfaceHeight=", mSurfaceHeight);

            if (null != opMediaPlayer) {
				// True when the surface already matches the video size.
                boolean isValidStatePlay = (mVideoWidth == w && mVideoHeight == h);
                // For example, after setFixedSize(1280, 720), the next surfaceChanged reports
                // 1280x720, so the player is told the surface now fits the video.
                opMediaPlayer.onSurfaceChanged(holder, isValidStatePlay);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared so that later size reports log an error instead of resizing a destroyed
            // surface.
            surfaceHolder = null;
			if (null != opMediaPlayer){
                opMediaPlayer.onSurfaceDestroyed();
			}
        }
    };

    public OpPlayerSurfaceView(Context context) {
        this(context, null);
    }

    public OpPlayerSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpPlayerSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starting at 0 makes onMeasure use plain default sizing until a video size arrives.
        mVideoWidth = 0;
        mVideoHeight = 0;
        // Holder setup runs in this order: format, callback registration, buffer type. If an
        // earlier call throws, the later ones are skipped and only a warning is logged.
        try {
            getHolder().setFormat(PixelFormat.RGBA_8888);
            LogUtils.d(TAG, "surfaceView onFinishInflate() ");
            getHolder().addCallback(mSHCallback);
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception ex) {
            LogUtils.w(TAG, "init view exception: ", ex);
        }
    }

    public void setOpMediaPlayer(IOpMediaPlayer opMediaPlayerImpl) {
		opMediaPlayer = opMediaPlayerImpl;
	}

    /**
     * Forces a new measure pass and a redraw, for example after the container changes size.
     */
    public void adjustLayout() {
        requestLayout();
        invalidate();
    }

    /**
     * Example: with video 1920x1080 and a 1280x720 surface, the buffer is fixed to 1920x1080, the
     * mismatch is logged and start is not called here. The following surfaceChanged at 1920x1080
     * then reaches the player with isValidStatePlay set to true.
     */
    public void onPlayerPrepared(int videoWidth, int videoHeight, boolean shouldStartPlay) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        LogUtils.d(TAG, " onPlayerPrepared  ", ",mVideoWidth=", mVideoWidth,
                ",mVideoHeight=", mVideoHeight);

        // When either dimension is 0, no fixed size is set and playback starts at once if
        // requested, without any size check.
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            if (null == surfaceHolder) {
                LogUtils.e(TAG, "surfaceHolder is null!");
            } else {
                surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                LogUtils.d(TAG, " onPlayerPrepared  surfaceHolder.setFixedSize");

                if (mSurfaceWidth == mVideoWidth && mSurfaceHeight == mVideoHeight) {
                    if (shouldStartPlay) {
                        LogUtils.d(TAG, "surfaceView onPlayerPrepared startPlay ");
                        opMediaPlayer.start();
                    }
                } else {
                    LogUtils.e(TAG, "Video size error ! mVideoWidth=",
                            mVideoWidth, ",mVideoHeight=", mVideoHeight,
                            ",mSurfaceWidth=", mSurfaceWidth, ",mSurfaceHeight=", mSurfaceHeight);
                }
            }
        } else {
            if (shouldStartPlay) {
                opMediaPlayer.start();
            }
        }
    }

    /**
     * Updates the stored size, fixes the buffer to the new size and asks for a new layout so that
     * onMeasure sees it. Unlike onPlayerPrepared, it never starts playback.
     */
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        LogUtils.d(TAG, " onVideoSizeChanged  ", ",mVideoWidth=", mVideoWidth, ",mVideoHeight=", mVideoHeight);

        if (mVideoWidth != 0 && mVideoHeight != 0) {
            if (null == surfaceHolder) {
                LogUtils.e(TAG, "surfaceHolder is null!");
            } else {
                surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                LogUtils.d(TAG, " onVideoSizeChanged  surfaceHolder.setFixedSize");
                requestLayout();
            }
        }
    }

    /**
     * With no video size, getDefaultSize gives the spec size for EXACTLY and AT_MOST and 0 for
     * UNSPECIFIED. Once a size is known, the spec size is used in every mode, so the view fills
     * what the parent offers, and the fixed buffer is scaled into that area. The two paths differ
     * only under UNSPECIFIED, where getDefaultSize would return the video dimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int defaultHeight = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            defaultWidth = widthSize;
            defaultHeight = heightSize;
        }
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != getHolder()) {
            getHolder().removeCallback(mSHCallback);
            // The callback is removed before the surface is released, so no further holder events
            // reach the player. release then clears the references and hides the view.
            getHolder().getSurface().release();
        }
        release();
    }

    /**
     * After this call, no surface events are forwarded and no holder is kept; the view is set to
     * GONE and the callback is not registered again.
     */
    public void release() {
        opMediaPlayer = null;
        surfaceHolder = null;
        this.setVisibility(GONE);
    }
}
