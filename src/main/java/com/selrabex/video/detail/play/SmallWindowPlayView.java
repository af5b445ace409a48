/*
 * Hosts a small in-page video window whose play decisions are delegated to a presenter that the
 * constructor creates. Construction routes clicks to a full-screen switch, creates the presenter
 * and posts the creation of a cover image. Attaching marks the view attached, notifies the
 * presenter, registers for scroll events when scrolling is enabled and posts a first play attempt;
 * detaching unregisters and notifies the presenter. The presenter reads geometry and visibility
 * back through the view methods, and visibility is computed from the first item of the scroll
 * container. Subclasses supply the resource IDs, cover size and whether scrolling applies.
 */
package com.selrabex.video.detail.play;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.component.widget.BlocksView;
import com.selrabex.video.detail.controller.IScrollEventObserver;
import com.selrabex.video.detail.controller.ScrollEventObservable;
import com.selrabex.video.detail.view.common.OpNoNetClickListener;
import com.selrabex.video.helper.NetWorkHelper;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerScreenMode;
import com.selrabex.video.player.view.OpPlayerCoverBGView;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class SmallWindowPlayView extends OpCompatFrameLayout
        implements SmallWindowPlayContract.View, View.OnClickListener, IScrollEventObserver {

    protected final String TAG = "Op/" + SmallWindowPlayView.class.getSimpleName();

    private SmallWindowPlayContract.Presenter presenter;

    /**
     * Reported by isCoverAttached; it follows window attach and detach, not whether the cover view
     * exists.
     */
    private boolean isAttached = false;

    /**
     * Stays null until the posted addCoverView runs, so every method that uses it checks for null
     * first.
     */
    private OpPlayerCoverBGView mCoverImageView;//封面

    public SmallWindowPlayView(@NonNull Context context) {
        this(context, null);
    }

    public SmallWindowPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallWindowPlayView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clicks reach this view through an OpNoNetClickListener wrapper, and onClick then tries
        // the full-screen switch.
        setOnClickListener(new OpNoNetClickListener(this));

        // Created before any attach, so onAttachedToWindow and the scroll callbacks can call the
        // presenter without a null check.
        presenter = new SmallWindowPlayPresenter();
        presenter.setView(getContext(), this);

        // The cover is added on a later turn of the message loop; until then setCoverImage only
        // logs an error and setCoverAlpha does nothing.
        post(new Runnable() {
            @Override
            public void run() {
                addCoverView();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onAttachedToWindow");

        isAttached = true;
        presenter.onAttachedToWindow();
        // Registration depends on isScrollEnable, but onDetachedFromWindow unregisters
        // unconditionally.
        if (isScrollEnable()) {
            ScrollEventObservable.instance().register(getScrollView(), this);
        }
        // The first play attempt is posted, so it runs after the attach pass returns rather than
        // inside it.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != presenter) {
                    presenter.tryToFirstPlay();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
        ScrollEventObservable.instance().unregister(getScrollView(), this);

        isAttached = false;
        if (null != presenter) {
            presenter.onDetachedFromWindow();
        }
    }

    @Override
    public void onClick(View v) {
        switchWindowToFullScreen();
    }

    /**
     * 添加播放器封面视图
     */
    private void addCoverView() {
        mCoverImageView = new OpPlayerCoverBGView(getContext());
        mCoverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mCoverImageView.setImageResource(getDefaultCoverResId());
        // Width and height come from the subclass overrides, not from this view's measured size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getCoverViewWidth(), getCoverViewHeight());
        addView(mCoverImageView, params);
    }

    @Override
    public void getLocation(int[] currentLocation) {
        getLocationOnScreen(currentLocation);
    }

    @Override
    public void setCoverImage(int drawableResId) {
        if (mCoverImageView != null) {
            // The bitmap is decoded only to check that the resource loads; if it does not, the
            // cover is given resource id -1 instead.
            Bitmap bitmap = OpBitmapUtils.getBitmap(getContext(), drawableResId);
            if (bitmap != null) {
                mCoverImageView.setImageResource(drawableResId);
            } else {
                mCoverImageView.setImageResource(-1);
            }
        } else {
            LogUtils.e(TAG, "setCoverImageResId(), mCoverImageView is null!");
        }
    }

    @Override
    public boolean isCoverAttached() {
        return isAttached;
    }

    @Override
    public void setCoverAlpha(float alpha) {
        if (mCoverImageView != null) {
            mCoverImageView.setAlpha(alpha);
        }
    }

    @Override
    public OpCompatFrameLayout getPlayerContainer() {
        // The view's context must be an Activity, otherwise the cast throws ClassCastException.
        return ((Activity) getContext()).findViewById(
                getPlayerContainerResId());
    }

    @Override
    public int getPlayerContainerWidth() {
        // The width excludes horizontal padding; for example, a width of 400 with 10 padding on
        // each side gives 380.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public int getPlayerContainerHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public int getContainerPaddingLeft() {
        return getPaddingLeft();
    }

    @Override
    public int getContainerPaddingTop() {
        return getPaddingTop();
    }

    @Override
    public void onWindowModeSwitched(OpPlayerScreenMode newScreenMode) {
        LogUtils.i(TAG, "onWindowModeSwitched: newScreenMode=" + newScreenMode);
    }

    @Override
    public void onStartPlayVideo(OpPlayData video) {
        LogUtils.i(TAG, "onStartPlayVideo: title=" + video.getAlbumTitle());
    }

    @Override
    public boolean isViewVisible() {
        boolean visible;
        // Without scrolling the window counts as always visible; with scrolling, a missing scroll
        // view (instanceof is false for null) or an unlaid first item counts as hidden.
        if (!isScrollEnable()) {
            visible = true;
        } else {
            View scrollView = getScrollView();
            if (!(scrollView instanceof BlocksView)) {
                LogUtils.e(TAG, "isViewVisible: blocksView is null");
                visible = false;
            } else {
                BlocksView blocksView = (BlocksView) scrollView;
                View view = blocksView.getViewByPosition(0);
                if (view == null) {
                    LogUtils.e(TAG, "isViewVisible: view is null");
                    visible = false;
                } else {
                    // firstShow and lastShow are the first item's top and bottom edges relative to
                    // the visible area of the scroll container, and maxVisibleHeight is that
                    // area's height.
                    int firstShow = view.getTop() - blocksView.getScrollY();
                    int lastShow = view.getBottom() - blocksView.getScrollY();
                    int maxVisibleHeight = blocksView.getBottom() - blocksView.getTop();
                    // An item taller than the viewport only needs its top inside it; for example,
                    // with a viewport of 600, top 100, bottom 800 and scroll 0, the height is 700
                    // > 600 and 100 lies in [0, 600), so it is visible.
                    if (lastShow - firstShow > maxVisibleHeight) {
                        LogUtils.w(TAG,
                                "isViewVisible --- card's height is more than visible height of screen");
                        visible = (firstShow >= 0 && firstShow < maxVisibleHeight && lastShow > 0);
                    } else {
                        // Otherwise the whole item must fit; for example, top 100, bottom 500 and
                        // scroll 0 is visible, but with scroll 150 firstShow is -50, so it is
                        // hidden.
                        visible = (firstShow >= 0 && firstShow < maxVisibleHeight && lastShow > 0 && lastShow <= maxVisibleHeight);
                    }
                    LogUtils.i(TAG, "isViewVisible: ", visible);
                }
            }
        }
        return visible;
    }

    private View getScrollView() {
        // This lookup has the same Activity precondition as getPlayerContainer.
        return ((Activity) getContext()).findViewById(getScrollViewResId());
    }

    /**
     * 切换窗口到全屏
     */
    public void switchWindowToFullScreen() {
        // Without network the switch only logs, and the presenter is never told about the click.
        if (NetWorkHelper.checkNetworkAvailable()) {
            if (null != presenter) {
                presenter.onPlayWindowClick();
            }
        } else {
            LogUtils.e(TAG, "enter full_screen failed , network is unavailable");
        }
    }

    @Override
    public void recomputeScrollPlace(ViewGroup parentView, BlocksView.ViewHolder currentFocus) {
    }

    @Override
    public void onScrollStart(ViewGroup parentView) {
        presenter.onScrollStart();
    }

    @Override
    public void onScrollStop(ViewGroup parentView) {
        presenter.onScrollStop();
    }

    @Override
    public void onScroll(ViewGroup parentView, int distance) {
    }

    public List<AbsVoiceAction> getSupportedVoices() {
        List<AbsVoiceAction> voices;

        if (null == presenter) {
            LogUtils.e(TAG, "getSupportedVoices: presenter is null");
            // Returns an empty list rather than null, so callers can iterate the result without a
            // check.
            voices = new ArrayList<>(0);
        } else {
            voices = presenter.getSupportedVoices();
        }

        return voices;
    }

    /**
     * 获取图片封面高度
     *
     * @return 图片封面高度
     */
    protected abstract int getCoverViewHeight();

    /**
     * 获取相应布局的播放器父容器布局的ID
     *
     * @return 播放器父容器布局的ID
     */
    protected abstract int getPlayerContainerResId();

    /**
     * 获取滑动事件承接View的ID
     *
     * @return 滑动事件承接View的ID
     */
    public abstract int getScrollViewResId();

    public boolean isFullScreenMode() {
        // Reports false when there is no presenter.
        return (null != presenter
                && presenter.isFullScreenMode());
    }

    public OpPlayData getCurrentPlayVideo() {
        OpPlayData video = null;

        if (null != presenter) {
            video = presenter.getCurrentPlayVideo();
        }

        return video;
    }

    /**
     * Decides both whether scroll events are registered and whether isViewVisible inspects the
     * scroll container.
     */
    protected abstract boolean isScrollEnable();

    /**
     * @return 封面图片宽度
     */
    protected abstract int getCoverViewWidth();
}
