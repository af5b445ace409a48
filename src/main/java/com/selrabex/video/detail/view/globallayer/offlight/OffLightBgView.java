/*
 * Dims the whole view with a translucent black fill, leaving a hole around the focused view that
 * is either a rectangle or a centred circle. show() stores the focus rectangle and clip shape and
 * makes the view visible. onDraw then clips the canvas to the view's bounds, cuts the hole with an
 * XOR clip path and fills the rest. hide() clears the rectangle, so a draw after hiding paints
 * nothing. Drawing errors are rethrown unless safety drawing is on, in which case they are only
 * logged.
 */
package com.selrabex.video.detail.view.globallayer.offlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.widget.util.ViewUtils;
import com.selrabex.video.detail.view.globallayer.offlight.data.ClipType;
import com.selrabex.video.opr.widget.compat.OpCompatView;
import com.selrabex.video.utils.LogUtils;

/**
 * @des 离光层填充色视图
 */
public class OffLightBgView extends OpCompatView {
    public static final String TAG = "Op/OffLightLayer";
    private ClipType mClipType;
    /**
     * Alpha cc is about 80% opaque over black.
     */
    private int mColor = Color.parseColor("#cc000000");
    private Rect mFocusViewRect;
    /**
     * Reused on every draw and reset first, so no Path is allocated per frame.
     */
    private Path mShowAreaPath = new Path();
    /**
     * When true, a RuntimeException during drawing is logged and swallowed; when false it is
     * rethrown out of onDraw.
     */
    private boolean mIsSafetyDraw = false;

    public OffLightBgView(Context context) {
        super(context);
        init();
    }

    public OffLightBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OffLightBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSafetyDraw(boolean safetyDraw) {
        mIsSafetyDraw = safetyDraw;
    }

    private void init() {
        setId(ViewUtils.generateViewId());
        setVisibility(View.GONE);

        // API 11~17 使用软件绘制层
        setLayerType();
    }

    private void setLayerType() {
        // clipPath is not supported under hardware acceleration below API 18, so these versions
        // draw this view in software to make the XOR clip work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void show(Rect focusViewRect, ClipType clipType) {
        mClipType = clipType;
        // Stored by reference, not copied, so later changes to the caller's Rect affect the next
        // draw.
        mFocusViewRect = focusViewRect;

        setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (getVisibility() == View.GONE) {
            return;
        }
        mFocusViewRect = null;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFocusViewRect == null) {
            return;
        }
        // save/restore keeps the clip changes from affecting later drawing on the same canvas.
        canvas.save();
        safetyDraw(canvas);
        canvas.restore();
    }

    private boolean safetyDraw(Canvas canvas) {
        try {
            canvas.clipRect(getLeft(), getTop(), getRight(), getBottom());

            mShowAreaPath.reset();
            if (mClipType == ClipType.CIRCLE) {
                // The circle is centred on the rect. For a 200x100 rect, the radius is 50 and the
                // centre is the rect's centre, so a non-square rect gets its circle in the middle.
                int radius = Math.min(mFocusViewRect.width(), mFocusViewRect.height()) / 2;
                mShowAreaPath.addCircle(mFocusViewRect.exactCenterX(), mFocusViewRect.exactCenterY(),
                        radius, Path.Direction.CW);
            } else {
                mShowAreaPath.addRect(mFocusViewRect.left, mFocusViewRect.top,
                        mFocusViewRect.right, mFocusViewRect.bottom, Path.Direction.CW);
            }
            // XOR against the bounds clip leaves the bounds minus the focus shape, so drawColor
            // fills everything except the hole.
            canvas.clipPath(mShowAreaPath, Region.Op.XOR);
            canvas.drawColor(mColor);
            return true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "safetyDraw: draw off layer exception", e);
            if (mIsSafetyDraw) {
                return false;
            } else {
                throw e;
            }
        }
    }
}
