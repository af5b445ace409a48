/*
 * Builds the VIP button of the action bar: an icon, a name and an optional scrolling tip line.
 * Backgrounds, colors and the icon switch with focus and with whether tip text is set. Tip text
 * arrives through updateVipMarketTipInfo; when present it is shown and a marquee start is
 * scheduled 90 s later. After that, global focus moves in the window restart the marquee 2 s
 * later, at most three times until window focus is lost. An optional OpActionBarVipAnimationView
 * overlay receives forwarded focus changes and start or stop calls, and reads this view's width
 * and tip visibility.
 */
package com.selrabex.video.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.user.UserHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.view.OpActionBarMarqueeText;

/**
 * 自定义item的view,用于替换默认的case:每个item为包含两个TextView的布局
 */
public class OpActionBarVipView extends OpCompatFrameLayout {
    private static final String TAG = "home/TopBarItemView";

    /**
     * The 90 s wait before the marquee starts after the tip is shown, the view is attached, or the
     * window regains focus with the tip visible.
     */
    private static int MARQUEE_START_DELAY = 90000;
    /**
     * The limit on focus-triggered marquee restarts. The count resets when window focus is lost.
     */
    private static final int MARQUEE_COUNT_IN_ONE_PAGE = 3;
    private static final int MARQUEE_DELAY = 2000;
    /**
     * mHandler carries the 2 s restart posts and mStartHandler the delayed first start, so each
     * can be cancelled without touching the other.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Handler mStartHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStartMarqueeRunnable = new Runnable() {
        @Override
        public void run() {
            startMarquee();

        }
    };
    /**
     * Counts restarts that actually ran. At MARQUEE_COUNT_IN_ONE_PAGE the listener stops
     * scheduling and removes itself.
     */
    private int mMarqueeRestartCount = 0;

    private ViewGroup mViewGroup;
    private OpCompatTextView mNameView;
    private OpActionBarMarqueeText mTipView;
    private OpCompatImageView mIconView;
    private Context mContext;
    private String vipTipText;
    private boolean sendVipTipPingBack = false;
    /**
     * Created by needVipAnimation(true) and null otherwise, so each forwarding method checks it.
     */
    private OpActionBarVipAnimationView mVipAnimationView;
    private OpCompatLinearLayout mLinearLayout;

    private ViewTreeObserver.OnGlobalFocusChangeListener mListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Each focus move stops a running marquee. While under the limit, it replaces any
            // pending restart with one 2 s out. The count rises only when that restart runs, so
            // rapid focus moves count once. Example: after three restarts, the next call stops the
            // marquee and unregisters the listener.
            if (mTipView.isShown() && mTipView.shouldMarquee()) {

                if (mTipView.isMarqueeRunning()) {
                    stopMarquee();
                }

                if (mMarqueeRestartCount < MARQUEE_COUNT_IN_ONE_PAGE) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMarqueeImmediately();
                            mMarqueeRestartCount += 1;
                        }
                    }, MARQUEE_DELAY);
                } else {
                    getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
                    LogUtils.i(TAG, "marquee count in current page has been limited to " + MARQUEE_COUNT_IN_ONE_PAGE + "！");
                }
            }
        }
    };

    public OpActionBarVipView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OpActionBarVipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpActionBarVipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        mContext = context;

        // The layout must be attached to this view before the findViewById calls below.
        // setBackgroundResource later in init also needs mViewGroup from it.
        LayoutInflater.from(context).inflate(R.layout.scn_topbar_vip_item_view, this, true);

        mIconView = findViewById(R.id.scn_item_vip_icon);
        mNameView = findViewById(R.id.scn_item_vip_name);
        mTipView = findViewById(R.id.scn_item_vip_tip);
        mViewGroup = findViewById(R.id.scn_action_bar_vip_parent);

        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OpResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));
        mNameView.setTextColor(getResources().getColor(R.color.scn_color_B2B2B2));
        mNameView.setIncludeFontPadding(false);

        mTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, OpResourceUtil.getDimensionPixelSize(R.dimen.dimen_19dp));
        mTipView.setTextColor(getResources().getColor(R.color.scn_color_B2B2B2));
        mTipView.setMaxEms(11);
        mTipView.setRepeatLimit(2);

        // 默认可获焦
        setFocusable(true);
        // 默认背景
        setBackgroundResource(R.drawable.scn_action_bar_bg_unfocused);

        // 子View不获焦，焦点由本控件持有
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 显示VIP牌照信息
     */
    public void showVipTipInfo(String info) {
        LogUtils.d(TAG, new Object[]{"showVipTipInfo: ", info});

        mTipView.setVisibility(VISIBLE);
        mTipView.setText(info);
        // Tip mode uses its own focused and unfocused backgrounds, picked by current focus.
        // hideVipTipInfo switches back to the plain pair.
        setBackgroundDrawable(hasFocus() ? (OpResourceUtil.getDrawable(getContext(), R.drawable.scn_vip_market_focused)) : (OpResourceUtil.getDrawable(getContext(), R.drawable.scn_vip_market_unfocus)));
        //延迟后开始滚动
        scheduleStartMarquee();
    }

    /**
     * 隐藏VIP牌照信息
     */
    public void hideVipTipInfo() {
        mTipView.setVisibility(GONE);
        setBackgroundDrawable(hasFocus() ? (OpResourceUtil.getDrawable(getContext(), R.drawable.scn_action_bar_vip_bg_focused)) : (OpResourceUtil.getDrawable(getContext(), R.drawable.scn_action_bar_bg_unfocused)));

        // Deselecting ends any marquee still running on the hidden tip.
        mTipView.setSelected(false);
    }

    /**
     * 开始跑马灯
     */
    public void startMarquee() {
        if (mTipView != null && mTipView.isShown() && mTipView.shouldMarquee()) {
            // Removing before adding keeps a single registration. The direct call then runs the
            // listener's logic at once, which queues a restart 2 s later while under the limit.
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
            getViewTreeObserver().addOnGlobalFocusChangeListener(mListener);
            mListener.onGlobalFocusChanged(null, null);
        }
    }

    public void startMarqueeImmediately() {
        if (isVipTipShown()) {
            mTipView.setSelected(true); // 选中才可跑马灯
        }
    }

    public void stopMarquee() {
        if (isVipTipShown()) {
            mTipView.setSelected(false);
        }
    }

    public boolean isVipTipShown() {
        // Tip visibility is the flag for tip mode. Show and hide set it, and the overlay reads it
        // to choose a 2 s or 1 s sweep.
        return mTipView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Backgrounds go on the inflated inner parent, not on this frame. After each change, if
        // that parent has zero left and right padding, 24 px (via getPx) is put on both sides.
        mViewGroup.setBackgroundResource(resid);
        if (mViewGroup != null && mViewGroup.getPaddingLeft() == 0 && mViewGroup.getPaddingRight() == 0) {
            mViewGroup.setPadding(OpResourceUtil.getPx(getContext(), 24), mViewGroup.getPaddingTop(), OpResourceUtil.getPx(getContext(), 24), mViewGroup.getPaddingBottom());
            LogUtils.i(TAG, "setBackgroundResource, mViewGroup left and right padding == 0");
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Applies the same padding rule as setBackgroundResource, for drawables.
        mViewGroup.setBackgroundDrawable(background);
        if (mViewGroup != null && mViewGroup.getPaddingLeft() == 0 && mViewGroup.getPaddingRight() == 0) {
            mViewGroup.setPadding(OpResourceUtil.getPx(getContext(), 24), mViewGroup.getPaddingTop(), OpResourceUtil.getPx(getContext(), 24), mViewGroup.getPaddingBottom());
            LogUtils.i(TAG, "setBackgroundDrawable, mViewGroup left and right padding == 0");
        }
    }

    private void setIconDrawable(int resId) {
        mIconView.setImageDrawable(OpResourceUtil.getDrawable(getContext(), resId));
    }

    public void setIconDrawable(Drawable drawable) {
        mIconView.setImageDrawable(drawable);
    }

    /**
     * This is not the View focus callback, so the owner must call it. The marquee follows the
     * given flag. The icon, tip, text and colors are refreshed from hasFocus(), and then the
     * overlay zooms and schedules a sweep.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            startMarqueeImmediately();
        } else {
            stopMarquee();
        }
        setVipButtonState();//刷新vip icon 和颜色状态
        updateVipText();//刷新vip 文案信息
        if (mVipAnimationView != null) {
            mVipAnimationView.onFocusChange(hasFocus);
        }
    }

    public void startAnimation(boolean useDefaultIntervals) {
        if (mVipAnimationView != null) {
            mVipAnimationView.startAnimation(useDefaultIntervals);
        }
    }

    public void stopAnimation() {
        if (mVipAnimationView != null) {
            mVipAnimationView.stopAnimation();
        }
    }

    /**
     * 是否需要vip动画
     *
     * @param isNeed 是否需要
     */
    public void needVipAnimation(boolean isNeed, OpActionBarView actionBarView) {
        // The overlay fills this frame and is added after the inflated content, so it draws on
        // top. It gets a back reference for width and tip state. Passing false removes it and
        // drops the reference.
        if (isNeed) {
            if (mVipAnimationView == null) {
                mVipAnimationView = new OpActionBarVipAnimationView(mContext);
                mVipAnimationView.setVipItemView(this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mVipAnimationView, layoutParams);
            }
        } else {
            removeView(mVipAnimationView);
            mVipAnimationView = null;
        }
    }

    public void setIconDrawableWidth(int dimenId) {
        ViewGroup.LayoutParams ivLayoutParams = mIconView.getLayoutParams();
        // The width is written into the icon's existing params object.
        ivLayoutParams.width = mContext.getResources().getDimensionPixelSize(dimenId);
    }

    public void setText(CharSequence sequence) {
        mNameView.setText(sequence);
    }

    public String getName() {
        return String.valueOf(mNameView.getText());
    }

    public void setTextColor(int color) {
        mNameView.setTextColor(color);
        mTipView.setTextColor(color);
    }

    /**
     * Re-applies tip visibility and background, the name text and colors, and the icon, all for
     * the current hasFocus() state.
     */
    public void setVipButtonState() {
        //替换icon+文字

        updateVipTipView();
        updateVipText();
        setIconDrawable(hasFocus() ?
                (OpResourceUtil.getDrawable(getContext(), R.drawable.scn_action_bar_vip_focus))
                : (OpResourceUtil.getDrawable(getContext(), R.drawable.scn_action_bar_vip_focus_no)));
    }

    /**
     * 不带牌照信息VIP文字描述
     */
    public void updateVipText() {
        String showText = getNormalVipText();
        LogUtils.d(TAG, "updateVipText showText: " + showText);
        setText(showText);
        // Name and tip colors switch together with focus.
        setTextColor(hasFocus() ? OpResourceUtil.getColor(R.color.scn_color_582c00) : OpResourceUtil.getColor(R.color.scn_color_F4C288));
    }

    //更新vip 牌照文案
    public void updateVipMarketTipInfo(String tipText) {
        LogUtils.d(TAG, new Object[]{"updateVipMarketTipInfo tipText: ", tipText});
        vipTipText = tipText;
        // This flag is set only here and is read only by the log in updateVipTipView.
        sendVipTipPingBack = true;
        updateVipTipView();
    }

    public void updateVipTipView() {
        LogUtils.d(TAG, "updateVipTipView, showMarketInfo: ");
        // Null or empty text hides the tip. Any other text shows it and restarts the 90 s wait, so
        // each non-empty update delays the marquee again.
        if (TextUtils.isEmpty(vipTipText)) {
            hideVipTipInfo();
        } else {
            showVipTipInfo(vipTipText);
            LogUtils.d(TAG, new Object[]{
                    "sendVipTipPingback: ", sendVipTipPingBack,
                    ", getVisibility: ", mTipView.getVisibility() == View.VISIBLE,
                    ", getWindowVisibility: ", mTipView.getWindowVisibility() == View.VISIBLE,
                    ", rootView == this: ", mTipView.getRootView() == this,});
        }
    }

    public String getNormalVipText() {
        // The text depends on login state at call time. It is refreshed on each focus change
        // through updateVipText.
        String name = UserHelper.isLogin() ? getContext().getResources().getString(R.string.scn_detail_my_vip) : getContext().getString(R.string.scn_detail_buy_vip);
        return name;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus resets the restart count, unregisters the listener and cancels both
        // kinds of pending start. Regaining it re-registers the listener and, with the tip shown,
        // waits 90 s again.
        if (!hasWindowFocus) {
            mMarqueeRestartCount = 0;
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
            mHandler.removeCallbacksAndMessages(null);
            mStartHandler.removeCallbacks(mStartMarqueeRunnable);
        } else {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
            getViewTreeObserver().addOnGlobalFocusChangeListener(mListener);
            if (isVipTipShown()) {
                scheduleStartMarquee();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered here only when the window already has focus; otherwise
        // onWindowFocusChanged adds it later.
        if (hasWindowFocus()) {
            getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
            getViewTreeObserver().addOnGlobalFocusChangeListener(mListener);
        }
        if (isVipTipShown()) {
            scheduleStartMarquee();
        }
    }

    /** The marquee starts after MARQUEE_START_DELAY; a start still pending is replaced. */
    private void scheduleStartMarquee() {
        mStartHandler.removeCallbacks(mStartMarqueeRunnable);
        mStartHandler.postDelayed(mStartMarqueeRunnable, MARQUEE_START_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from this window's observer before detaching and cancels the delayed first
        // start.
        getViewTreeObserver().removeOnGlobalFocusChangeListener(mListener);
        mStartHandler.removeCallbacks(mStartMarqueeRunnable);
        super.onDetachedFromWindow();
    }
}
