/*
 * Shows an action bar of home, search, record, login and VIP buttons, zooms them on focus, and
 * sends clicks to the plugin API and an optional IOpActionBarListener. Setup happens in
 * onFinishInflate, because the child views exist only after inflation. Activity resume and login
 * or logout callbacks lead to updateUI, which shows or hides the login button and refreshes the
 * VIP button. lastFocusId records the latest button to gain focus.
 */
package com.selrabex.video.actionbar;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.R;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.detail.controller.IActivityLifeCycle;
import com.selrabex.video.detail.inter.OpBorderInterface;
import com.selrabex.video.detail.view.common.OpNoNetClickListener;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.user.UserHelper;
import com.selrabex.video.utils.LogUtils;

/**
 * OpActionBarView
 */

public class OpActionBarView extends OpCompatFrameLayout implements OpBorderInterface,
        View.OnFocusChangeListener,
        View.OnClickListener,
        IActivityLifeCycle, LoginCallbackRecorder.LoginCallbackRecorderListener {

    private final String TAG = "OpActionBarView";
    private IOpActionBarListener actionBarListener;
    /**
     * Copied from the container's left margin during init; it stays 0 if those layout params are
     * null.
     */
    public int actionBarLayoutLeftMargin;

    /**
     * Gates only the home button's zoom; this class sets it to true in init and never clears it.
     */
    private boolean isHomePageAnim;
    /**
     * Id of the last button that gained focus, starting at the home button; losing focus does not
     * change it.
     */
    private int lastFocusId;

    private OpCompatTextView homePageTv;
    private OpCompatTextView searchTv;
    private OpCompatTextView recordTv;
    private OpCompatTextView loginTv;
    private OpActionBarVipView mVipItemView;

    public OpActionBarView(@NonNull Context context) {
        this(context, null);
    }

    public OpActionBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpActionBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionBarListener(@NonNull IOpActionBarListener actionBarListener){
        this.actionBarListener = actionBarListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        // Every button gets the same OpNoNetClickListener built around this view, instead of this
        // view itself.
        View.OnClickListener mOnClickListener = new OpNoNetClickListener(this);
        homePageTv = findViewById(R.id.scn_action_bar_index);
        homePageTv.setOnFocusChangeListener(this);
        homePageTv.setOnClickListener(mOnClickListener);
        // Each button's tag holds edge flags combined with bitwise OR: LEFT | TOP for home, TOP
        // for search, record and login, and TOP | RIGHT for VIP.
        homePageTv.setTag(Integer.valueOf(LEFT | TOP));

        searchTv = findViewById(R.id.scn_action_bar_search);
        searchTv.setOnFocusChangeListener(this);
        searchTv.setOnClickListener(mOnClickListener);
        searchTv.setTag(Integer.valueOf(TOP));

        recordTv = findViewById(R.id.scn_action_bar_record);
        recordTv.setOnFocusChangeListener(this);
        recordTv.setOnClickListener(mOnClickListener);
        recordTv.setTag(Integer.valueOf(TOP));

        loginTv = findViewById(R.id.scn_action_bar_login);
        loginTv.setOnFocusChangeListener(this);
        loginTv.setOnClickListener(mOnClickListener);
        loginTv.setTag(Integer.valueOf(TOP));

        mVipItemView = findViewById(R.id.scn_action_bar_vip_item);
        mVipItemView.setOnClickListener(mOnClickListener);
        mVipItemView.setTag(Integer.valueOf(TOP | RIGHT));
        mVipItemView.setOnFocusChangeListener(this);
        mVipItemView.updateVipMarketTipInfo(getContext().getString(R.string.scn_buy_vip_tips));

        isHomePageAnim = true;
        lastFocusId = homePageTv.getId();
        // The cast expects the container to have FrameLayout params.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.scn_action_bar_container).getLayoutParams();
        if (lp != null) {
            this.actionBarLayoutLeftMargin = lp.leftMargin;
        }
    }

    public void stopVipAnim() {
        mVipItemView.stopAnimation();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        LogUtils.d(TAG, "actionbar onFocusChange: hasFocus = ", hasFocus, "  view id=", v.getId());
        
        if(actionBarListener != null){
            // The listener hears every focus change before any animation, including the home
            // button's when its zoom is off.
            actionBarListener.onActionBarFocusChange(v, hasFocus);
        }

        float mScale;

        // VIP scales to 1.03 while its tip is shown; every other case uses 1.1. For example,
        // focusing search calls zoomAnimation(v, true, 1.1f, 300).
        if (mVipItemView != null && v.getId() == mVipItemView.getId() && mVipItemView.isVipTipShown()) {
            mScale = 1.03f;
        } else {
            mScale = 1.1f;
        }

        if (hasFocus) {
            // On gaining focus, home zooms only when isHomePageAnim is set and every other button
            // always zooms; lastFocusId then moves to v in all cases.
            if (v.getId() == homePageTv.getId()) {
                if (isHomePageAnim) {
                    OpAnimationUtil.zoomAnimation(v, hasFocus, mScale, 300);
                }
            } else {
                OpAnimationUtil.zoomAnimation(v, hasFocus, mScale, 300);
            }

            lastFocusId = v.getId();

        } else {
            // On losing focus, home is left alone when its zoom-in was skipped, so zoom-in and
            // zoom-out stay paired.
            if (v.getId() == homePageTv.getId() && !isHomePageAnim) {

            } else {
                OpAnimationUtil.zoomAnimation(v, hasFocus, mScale, 300);
            }
        }

        if (v.getId() == mVipItemView.getId()) {
            mVipItemView.onFocusChanged(hasFocus);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scn_action_bar_index:
                // Each case calls the plugin API first, then passes the button's trimmed label to
                // the listener if one is set.
                ModuleManagerApi.getOprPluginApi().onClickHomeBtn(this.getContext());

                if(actionBarListener != null){
                    actionBarListener.onIndexBtnClick(homePageTv.getText().toString().trim());
                }

                break;
            case R.id.scn_action_bar_search:
                ModuleManagerApi.getOprPluginApi().onClickSearchBtn(this.getContext());

                if(actionBarListener != null){
                    actionBarListener.onSearchBtnClick(searchTv.getText().toString().trim());
                }
                break;
            case R.id.scn_action_bar_record:
                ModuleManagerApi.getOprPluginApi().onClickRecordBtn(this.getContext());

                if(actionBarListener != null){
                    actionBarListener.onRecordBtnClick(recordTv.getText().toString().trim());
                }
                break;
            case R.id.scn_action_bar_login:
                // The plugin is asked for login only when no user is logged in, but the listener
                // is notified either way.
                if (!UserHelper.isLogin()) {
                    ModuleManagerApi.getOprPluginApi().onClickLoginBtn(this.getContext());
                }

                if(actionBarListener != null){
                    actionBarListener.onLoginBtnClick(loginTv.getText().toString().trim());
                }
                break;
            case R.id.scn_action_bar_vip_item:
                // A logged-in user gets the VIP call with a code chosen by this view's own tag:
                // 100005 for ALBUMLIST, 100001 for DETAIL, and no call for any other tag. A
                // logged-out user is sent to login instead.
                if (UserHelper.isLogin()) {
                    if (this.getTag() == OpPageType.ALBUMLIST) {
                        ModuleManagerApi.getOprPluginApi().onClickVipBtn(this.getContext(), 100005);
                    }
                    if (this.getTag() == OpPageType.DETAIL) {
                        ModuleManagerApi.getOprPluginApi().onClickVipBtn(this.getContext(), 100001);
                    }
                } else {
                    ModuleManagerApi.getOprPluginApi().onClickLoginBtn(this.getContext());
                }

                if(actionBarListener != null){
                    actionBarListener.onVipBtnClick(mVipItemView.getName().trim());
                }
                break;
            default://do nothing
        }
    }

    public int getActionBarHeight() {
        // Reads the 74dp dimension converted to pixels, not the measured height, so it works
        // before layout.
        return this.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_74dp);
    }

    public int getActionBarLastFocusId() {
        return lastFocusId;
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
        // Resume re-syncs login and VIP state, catching up on changes that updateViewsOnUiThread
        // skipped while the activity was in the background.
        LogUtils.d(TAG, TAG, " --> onActivityResume");
        updateUI();
    }

    @Override
    public void onActivityPause() {
        LogUtils.d(TAG, TAG, " --> onActivityPause");
        // Stops the VIP animation; the next updateUI calls needVipAnimation(true, this) again.
        stopVipAnim();
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    private void updateUI() {
        // Requires the context to be an Activity. The login button is hidden only when a user is
        // logged in and the activity is in front. If the button holds focus, focus first moves to
        // recordTv so it does not stay on a gone view.
        if (UserHelper.isLogin()) {
            Activity activity = (Activity) getContext();
            if (activity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (baseActivity.isFront()) {
                    // 若用户已经登录则隐藏登录入口按钮
                    if (loginTv.getVisibility() == VISIBLE) {
                        if (baseActivity.getCurrentFocus() == loginTv) {
                            baseActivity.requestFocusIfFront(recordTv);
                        }
                        loginTv.setVisibility(GONE);
                    }
                }
            }
            
        } else {
            // 若用户已经退出登陆则显示登录入口按钮
            if (loginTv.getVisibility() == GONE) {
                loginTv.setVisibility(VISIBLE);
            }
        }

        // 设置vip入口的状态
        mVipItemView.needVipAnimation(true, this);
        mVipItemView.setVipButtonState();
    }

    @Override
    public void onLogin(String deviceLoginResult) {
        updateViewsOnUiThread();
    }

    @Override
    public void onLogout(String deviceLoginResult) {
        updateViewsOnUiThread();
    }

    private void updateViewsOnUiThread() {
        // The refresh is posted with runOnUiThread so that view changes run on the UI thread. It
        // is posted only while the activity is in front; otherwise onActivityResume refreshes
        // later.
        Activity activity = (Activity) getContext();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            if (baseActivity.isFront()) {
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
        }
    }

    public void setNextFocusDownView(int mLostFocusViewId) {
        homePageTv.setNextFocusDownId(mLostFocusViewId);
        searchTv.setNextFocusDownId(mLostFocusViewId);
        recordTv.setNextFocusDownId(mLostFocusViewId);
        mVipItemView.setNextFocusDownId(mLostFocusViewId);
        // The login button gets the target only while visible, since it is hidden once a user is
        // logged in.
        if (loginTv.getVisibility() == VISIBLE)
            loginTv.setNextFocusDownId(mLostFocusViewId);
    }

    public int getHomeIndexViewId()
    {
        return homePageTv.getId();
    }
}
