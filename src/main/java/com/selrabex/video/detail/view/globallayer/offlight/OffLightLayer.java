/*
 * Draws a dimming overlay that highlights the focused item of a page and can add an album info
 * panel and a one-line hint beside it. show(focusView) maps the item's drawing rect into the
 * coordinates of this layer's parent, enlarges it by the item's focus scale and trims its bottom
 * by a tagged height. It then lays out the background, info panel and hint and fades the whole
 * layer from alpha 0 to 1 over 1000 ms, while hide() clears that rect and hides the children. The
 * panel appears only when setAlbum and setAlbumId were called beforehand with data matching the
 * item's album tag, and PositionHelper chooses where each child goes.
 */
package com.selrabex.video.detail.view.globallayer.offlight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.view.globallayer.offlight.data.ClipType;
import com.selrabex.video.detail.view.globallayer.offlight.data.OffLightViewTag;
import com.selrabex.video.detail.view.globallayer.offlight.data.PositionHelper;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

/**
 * OffLightLayer
 */

public class OffLightLayer extends OpCompatFrameLayout
    implements ValueAnimator.AnimatorUpdateListener {
    public static final String TAG = "Op/OffLightLayer";
    /**
     * Factor used to enlarge the highlight rect when the focused view has no Float tag under
     * scn_focus_end_scale.
     */
    public static final float DEFAULT_SCALE = 1.1f;

    /*子 view*/
    private OffLightBgView mBgView;
    private AlbumInfoView mAlbumInfoView;
    private OpCompatTextView mTipView;
    private OnLayerStateListener mOnLayerStateListener;

    /**
     * 蒙层 淡入动画
     */
    private ValueAnimator mAlphaAnimator;

    /**
     * 蒙层高亮区的 rect
     */
    private Rect mFocusViewRect = new Rect();

    /**
     * Stored by setAlbumId and setAlbum; showChildren shows the info panel only when mAlbum is
     * non-null and mAlbumId equals the focused view's album tag.
     */
    private String mAlbumId;
    private OpEpg mAlbum;

    public OffLightLayer(Context context) {
        super(context);
        init();
    }

    public OffLightLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OffLightLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Starts INVISIBLE with every child GONE, so nothing is drawn until show() finds a non-empty
     * rect.
     */
    private void init() {
        setId(R.id.scn_off_light_layer);
        setVisibility(INVISIBLE);
        initChildren();
        initAnimator();
    }

    private void initAnimator() {
        // Each animated value from 0 to 1 is applied as the alpha of the whole layer by
        // onAnimationUpdate.
        mAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAlphaAnimator.setDuration(1000);
        mAlphaAnimator.addUpdateListener(this);
    }

    private void initChildren() {
        mBgView = new OffLightBgView(getContext());
        mBgView.setVisibility(View.GONE);
        // The background is added first, so FrameLayout draws it beneath the info panel and the
        // hint, which follow in that order.
        addView(mBgView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mAlbumInfoView = new AlbumInfoView(getContext());
        mAlbumInfoView.setVisibility(View.GONE);
        addView(mAlbumInfoView);

        mTipView = createTipView();
        mTipView.setVisibility(View.GONE);
        addView(mTipView);
    }

    public void setAlbum(OpEpg album) {
        mAlbum = album;
        if (mAlbum == null) {
            return;
        }
    }

    public void setAlbumId(String id) {
        mAlbumId = id;
    }

    /**
     * 显示 蒙层 子 View
     *
     * @param focusView     高亮的 item 的 view
     * @param focusViewRect 高亮区域的 rect
     */
    public void showChildren(View focusView, Rect focusViewRect) {
        // Clears the children of any earlier item first, so a panel or hint from a previous focus
        // never stays on screen; it also leaves the hint GONE, so the later switch to VISIBLE in
        // showTipView requests the layout that applies its new margins.
        hideChildren();
        ClipType clipType = OffLightViewTag.getClipType(focusView); // TODO 现在只有矩形
        mBgView.show(focusViewRect, clipType);
        if (clipType == ClipType.RECT) {
            String id = OffLightViewTag.getAlbumId(focusView);
            PositionHelper.Position theAlbumInfoShowPosition = PositionHelper.Position.NONE;
            // The panel needs all three: a non-empty album tag on the item, album data set through
            // setAlbum, and a tag equal to the id set through setAlbumId; otherwise the position
            // stays NONE.
            if (!TextUtils.isEmpty(id) && mAlbum != null && id.equals(mAlbumId)) {
                Rect albumInfoShowRect = new Rect();

                // Tries right, left, top and bottom in turn; for TOP or BOTTOM the rect can still
                // be empty when clamping to the page borders leaves no width, hence the isEmpty
                // check below.
                theAlbumInfoShowPosition =
                    PositionHelper.computeAlbumInfoViewPosition(this, focusViewRect,
                        albumInfoShowRect);
                // 显示专辑信息 view
                if (!albumInfoShowRect.isEmpty() &&
                    theAlbumInfoShowPosition != PositionHelper.Position.NONE) {
                    mAlbumInfoView.show(mAlbum, albumInfoShowRect);
                }
            }
            // 根据 albumInfo 的位置，判断是否显示 mTip
            if (theAlbumInfoShowPosition != PositionHelper.Position.NONE &&
                theAlbumInfoShowPosition != PositionHelper.Position.BOTTOM) {

                // Reached only for LEFT, RIGHT or TOP: the hint goes below the item, where a
                // BOTTOM panel would sit, and with NONE no hint is shown. A null result means too
                // little room below the item.
                Rect tipViewShowRect =
                    PositionHelper.computeTipViewPosition(this, mTipView, focusViewRect);
                if (tipViewShowRect != null) {
                    showTipView(tipViewShowRect.left, tipViewShowRect.top);
                }
            }
        }
    }

    public void show(View focusView) {
        // An empty rect means the item could not be mapped; the layer is then kept INVISIBLE and
        // its children are left as they are.
        setFocusViewRect(focusView);
        if (mFocusViewRect.isEmpty()) {
            setVisibility(INVISIBLE);
        } else {
            showChildren(focusView, mFocusViewRect);
            setVisibility(VISIBLE);
            // Ending a running fade first makes every show begin a fresh fade; end() pushes the
            // final value 1 through onAnimationUpdate just before start() begins again from 0.
            if (mAlphaAnimator.isStarted()) {
                mAlphaAnimator.end();
            }
            mAlphaAnimator.start();
            LogUtils.d(TAG, "show: offLightLayer is shown");
        }
    }

    public void hide() {
        // Does nothing unless the layer is VISIBLE; ending the fade leaves alpha at 1, not 0,
        // because end() delivers the final value to onAnimationUpdate.
        if (getVisibility() == VISIBLE) {
            mFocusViewRect.setEmpty();
            hideChildren();
            setVisibility(INVISIBLE);
            if (mAlphaAnimator.isStarted()) {
                mAlphaAnimator.end();
            }
            LogUtils.d(TAG, "hide: offLightLayer has hide");
        }
    }

    private void hideChildren() {
        mBgView.hide();
        mAlbumInfoView.hide();
        mTipView.setVisibility(View.GONE);
    }

    /**
     * 获取焦点 item 的 frame
     */
    private void setFocusViewRect(View focusView) {

        // A false result (no ViewGroup parent, or the item not under that parent) empties the
        // rect; otherwise the tagged bottom strip is cut off the enlarged rect.
        if (!computeItemShowRect(mFocusViewRect, focusView)) {
            mFocusViewRect.setEmpty();
        } else {
            computeItemDeltaHigh(mFocusViewRect, focusView);
        }
    }

    /**
     * @return true 表示可以显示把他显示出来
     */
    private boolean computeItemShowRect(Rect outRect, View focusView) {
        LogUtils.d(TAG, "outRect：", outRect.toString());
        // getDrawingRect gives the item's visible area in its own coordinates, scroll included;
        // the next call shifts it into the parent's space.
        focusView.getDrawingRect(outRect);
        LogUtils.d(TAG, "computeItemShowRect outRect", outRect.toString());

        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();

            // offsetDescendantRectToMyCoords throws IllegalArgumentException when focusView is not
            // a descendant of the parent, for example once detached; that case returns false.
            try {
                parent.offsetDescendantRectToMyCoords(focusView, outRect);
            } catch (Exception e) {
                LogUtils.e(TAG, "getFocusViewRect: offsetDescendantRectToMyCoords exception", e);
                return false;
            }

            // Grows the rect about its centre. Example: a 200×100 rect with scale 1.1 gives deltaX
            // = 0.1·200/2 = 10 and deltaY = 5, so it becomes 220×110.
            float scale = getItemScale(focusView);
            float deltaX = (scale - 1.0f) * outRect.width() / 2.0f;
            float deltaY = (scale - 1.0f) * outRect.height() / 2.0f;

            LogUtils.d(TAG, "computeItemShowRect: scale= ", scale);

            outRect.left = Math.round(outRect.left - deltaX);
            outRect.top = Math.round(outRect.top - deltaY);
            outRect.right = Math.round(outRect.right + deltaX);
            outRect.bottom = Math.round(outRect.bottom + deltaY);
            return true;
        }

        return false;
    }

    /**
     * 按缩放比例计算 底部dynamicview 的高度，并从 outRect 的底部减去
     */
    private void computeItemDeltaHigh(Rect outRect, View focusView) {

        // Only a non-zero Integer tag counts; it is scaled like the item and rounded half-up.
        // Example: 30 with scale 1.1 gives (int)(33 + 0.5) = 33, so the bottom moves up by 33.
        if (focusView.getTag(R.id.scn_item_delta_high) != null) {
            Object deltaInfoH = focusView.getTag(R.id.scn_item_delta_high);

            if (deltaInfoH instanceof Integer) {
                int deltaHigh = (Integer) deltaInfoH;

                if (deltaHigh != 0) {
                    float scale = getItemScale(focusView);
                    LogUtils.d(TAG, "computeItemDeltaHigh:", deltaHigh, ",", deltaHigh * scale + 0.5);
                    //四舍五入
                    deltaHigh = (int) (deltaHigh * scale + 0.5);
                    outRect.bottom -= deltaHigh;
                }
            }
        }
    }

    /**
     * A missing tag, or one of another type such as Double, falls back to DEFAULT_SCALE.
     */
    private float getItemScale(View focusView) {
        Object scaleObj = focusView.getTag(R.id.scn_focus_end_scale);
        if (scaleObj instanceof Float) {
            return (float) scaleObj;
        }
        return DEFAULT_SCALE;
    }

    /**
     * Forwards window focus changes to the listener set through setOnLayerStateListener, if any.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mOnLayerStateListener != null) {
            mOnLayerStateListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    private OpCompatTextView createTipView() {
        OpCompatTextView tipView = new OpCompatTextView(getContext());
        tipView.setVisibility(GONE);
        // Sizes are converted by OpResourceUtil.getPx; the fixed width and height of the layout
        // params set below are what PositionHelper.computeTipViewPosition reads to fit and centre
        // the hint.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 30));
        tipView.setTextColor(OpResourceUtil.getColor(
            OpAppRuntimeEnv.getInstance().getApplicationContext(), R.color.scn_color_FFF));

        SpannableString txt = new SpannableString("按【OK键】开始观看");
        // setSpan treats its end index as exclusive, so characters 1 to 5 of the text get the
        // highlight colour.
        txt.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAD00")), 1, 6,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipView.setText(txt);

        tipView.setGravity(Gravity.CENTER);
        tipView.setLayoutParams(new FrameLayout.LayoutParams(OpResourceUtil.getPx(
            OpAppRuntimeEnv.getInstance().getApplicationContext(), 292),
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 42)));
        return tipView;
    }

    /**
     * Positions the hint by margins inside this FrameLayout, so left and top must be in the focus
     * rect's space; it relies on the FrameLayout.LayoutParams that createTipView sets.
     */
    private void showTipView(int left, int top) {
        FrameLayout.LayoutParams tipViewLp =
            (FrameLayout.LayoutParams) mTipView.getLayoutParams();
        tipViewLp.leftMargin = left;
        tipViewLp.topMargin = top;
        mTipView.setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated fraction becomes the alpha of the layer and therefore of all its children.
        setAlpha((float) animation.getAnimatedValue());
    }

    public void setOnLayerStateListener(OnLayerStateListener listener) {
        mOnLayerStateListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A failure while drawing children is logged and the layer made INVISIBLE instead of being
        // thrown out of the draw pass.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            LogUtils.e(TAG, "dispatchDraw: OffLightLayer draw children exception,"
                + " OffLightLayer will be hide");
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Lets the owner follow window focus changes of this layer.
     */
    public interface OnLayerStateListener {
        void onWindowFocusChanged(boolean hasWindowFocus);
    }
}
