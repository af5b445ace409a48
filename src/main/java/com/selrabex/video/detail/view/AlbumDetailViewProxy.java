/*
 * Runs the album detail screen for its host activity, which forwards its lifecycle and key
 * callbacks here. In onActivityCreate it builds the action bar, the BlocksView with its
 * DetailViewAdapter, and a DetailDataManager that feeds that adapter, then registers with the
 * event bus, network monitoring and login callbacks. Later lifecycle calls are passed to
 * ActivityLifeCycleDispatcher and the adapter, and onActivityDestroy undoes every registration. A
 * main-thread handler refreshes the adapter shortly after scrolling stops. Key presses shake
 * focused action-bar items that sit on a screen border, or scroll the list back to the top.
 */
package com.selrabex.video.detail.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.norlelor.video.lib.share.uikit2.view.FocusView;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.R;
import com.selrabex.video.actionbar.IOpActionBarListener;
import com.selrabex.video.actionbar.OpActionBarView;
import com.selrabex.video.actionbar.OpPageType;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.detail.background.OpBackGroundManager;
import com.selrabex.video.detail.bean.OpAlbumDetailIntentDataModel;
import com.selrabex.video.detail.controller.ActivityLifeCycleDispatcher;
import com.selrabex.video.detail.controller.ScrollEventObservable;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.event.DetailEventBusManager;
import com.selrabex.video.detail.inter.AlbumDetailContract;
import com.selrabex.video.detail.inter.OpBorderInterface;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.view.epg.DetailEpgView;
import com.selrabex.video.detail.view.globallayer.offlight.OffLightListener;
import com.selrabex.video.detail.voice.CustomUserInteractions;
import com.selrabex.video.detail.voice.ICustomUserInteractions;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.network.OpNetWorkManager;
import com.selrabex.video.pingback.OpPingBackUtils;
import com.selrabex.video.player.action.AlbumDetailActionPolicy;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpDialogUtil;
import com.selrabex.video.voice.OpVoiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumDetailViewProxy implements AlbumDetailContract.View, IOpActionBarListener, DetailEpgView.OnScrollHead, LoginCallbackRecorder.LoginCallbackRecorderListener {
    private static final int NOTIFY_BLOCKVIEW_ADAPTER = 1;
    /**
     * Log tag used by every LogUtils call in this class.
     */
    private final String TAG = "Op/AlbumDetailViewImpl";
    private final BaseActivity activity;
    private OpActionBarView actionBarView;
    /**
     * Gates the border shake in onKeyDown. It is cleared when a focused bar item has no border
     * bits, and set again on the next key press over a border item without shaking, so shaking
     * only starts from the following press.
     */
    private boolean isBorder = true;
    /**
     * Last action-bar item that gained focus. It is never cleared on focus loss, so onKeyDown
     * reads it only while the block list does not have focus.
     */
    private View currentFocusView = null;
    private BlocksView blockView;
    private DetailViewAdapter detailViewAdapter;
    private DetailEventBusManager detailEventBusManager;
    /**
     * True at construction and after onActivityRestart. While it is true, onActivityStart skips
     * the show pingback and then clears the flag.
     */
    private boolean isFirstEnterWindow;
    /**
     * Data manager, responsible for data logic processing
     */
    private DetailDataManager dataManager;
    private AlbumDetailActionPolicy mActionPolicy;
    private PopupWindow mPopupWindow;
    private OpNetWorkManager mOpNetWorkManager;
    /**
     * Only a reconnect is acted on: a disconnect is ignored, and so is any change after
     * onActivityDestroy has nulled dataManager.
     */
    private OpNetWorkManager.OpNetworkListener mOpNetworkListener = new OpNetWorkManager.OpNetworkListener() {
        @Override
        public void networkChanged(boolean connected) {
            if (dataManager != null && connected) {
                dataManager.networkReconnected();
            }
        }
    };
    /**
     * Runs on the main looper because it touches the adapter. The single message kind is queued by
     * onScrollStop and removed on scroll start, on a non-first setData and on destroy, so the
     * refresh never runs mid-scroll or against reset data.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == NOTIFY_BLOCKVIEW_ADAPTER && blockView != null) {
                blockView.getAdapter().notifyDataSetUpdate();
                return true;
            }
            return false;
        }
    });

    public AlbumDetailViewProxy(BaseActivity baseActivity) {
        this.activity = baseActivity;
        isFirstEnterWindow = true;
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // initBlocksView must run before initData, because DetailDataManager is built around the
        // adapter. The event bus manager needs both, so it comes after them.
        activity.setContentView(R.layout.scn_activity_plugin_detail);
        OpBackGroundManager.setWindowBackground(activity);
        // add actionBar to activity lifeCycle
        actionBarView = activity.findViewById(R.id.scn_detail_top_action_bar);
        actionBarView.setActionBarListener(this);
        actionBarView.setTag(OpPageType.DETAIL);
        ActivityLifeCycleDispatcher.get().register(activity, actionBarView);
        // init view
        initBlocksView();
        initData();
        // add eventBus
        detailEventBusManager = new DetailEventBusManager(activity, this, detailViewAdapter, dataManager);
        EventBus.getDefault().register(detailEventBusManager);
        // Adds a zero-size FocusView to the content frame and hands it to the plugin API's
        // card-focus setup.
        FocusView focusView = new FocusView(activity);
        ViewGroup contentFrView = activity.findViewById(R.id.scn_detail_content_fr);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(0, 0);
        contentFrView.addView(focusView, params);
        ModuleManagerApi.getOprPluginApi().initCardFocus(focusView);
        mOpNetWorkManager = new OpNetWorkManager();
        mOpNetWorkManager.setNetworkListener(mOpNetworkListener);
        mOpNetWorkManager.register();
        ModuleManagerApi.getOprPluginApi().addLoginListener(this);
    }

    @Override
    public void onActivityStart() {
        ActivityLifeCycleDispatcher.get().onStart(activity);
        // Re-send the show pingback when the page is started again
        if (!isFirstEnterWindow) {
            if (dataManager != null && dataManager.getEpgInfo() != null) {
                DetailActivityPingBackHelper.showDetailPingBack(OpPingBackUtils.getPingBackC1(dataManager.getEpgInfo()),
                        dataManager.getEpgInfo().getVideoId());
            } else {
                LogUtils.e(TAG, "send pingback error ; ", dataManager == null ? "dataManager is null" : "getEpgInfo() is null");
            }
        }
        isFirstEnterWindow = false;
        detailViewAdapter.onActivityStart();
    }

    /**
     * Restarted: the next start does not re-send the show pingback
     */
    public void onActivityRestart() {
        isFirstEnterWindow = true;
    }

    @Override
    public void onActivityResume() {
        ActivityLifeCycleDispatcher.get().onResume(activity);
        // Enable custom voice
        CustomUserInteractions.get().enableCustomUserInteractions(
                ICustomUserInteractions.KEY_DETAIL, CustomUserInteractions.get().createAlbumDetailDirective());
        detailViewAdapter.onActivityResume();
        OpVoiceHelper.showVoiceBar();
    }

    @Override
    public void onActivityPause() {
        ActivityLifeCycleDispatcher.get().onPause(activity);
        // Disable custom voice
        CustomUserInteractions.get().disableCustomUserInteractions();
        detailViewAdapter.onActivityPause();
        OpVoiceHelper.unregisterVoiceBar();
    }

    @Override
    public void onActivityStop() {
        ActivityLifeCycleDispatcher.get().onStop(activity);
        detailViewAdapter.onActivityStop();
    }

    /**
     * Releases in a fixed order: login and network listeners first, then lifecycle dispatch,
     * popup, event bus and pending refresh. The data manager is released last and set to null, so
     * the null checks in listeners and callbacks skip any late events.
     */
    @Override
    public void onActivityDestroy() {
        ModuleManagerApi.getOprPluginApi().removeLoginListener(this);
        mOpNetWorkManager.unRegister();
        ActivityLifeCycleDispatcher.get().onDestroy(activity);
        ActivityLifeCycleDispatcher.get().unregister(activity, actionBarView);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(detailEventBusManager);
        //Remove delay messages
        if (mHandler.hasMessages(NOTIFY_BLOCKVIEW_ADAPTER)) {
            mHandler.removeMessages(NOTIFY_BLOCKVIEW_ADAPTER);
        }
        // Data deregistration
        if (dataManager != null) {
            dataManager.release();
            dataManager = null;
        }
    }

    /**
     * Always returns false, so nothing is consumed at dispatch level; keys are handled in
     * onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Focus is outside blockView: shake the focused action bar item at its border
        if (blockView != null && !blockView.hasFocus()) {
            // No focus change has been recorded yet, so nothing happens.
            if (currentFocusView != null) {
                Object t = currentFocusView.getTag();
                if (t == null) {
                    isBorder = false;
                    return result;
                }
                // Tags on action-bar items are assumed to be Integer bit sets; any other tag type
                // would fail this cast.
                int tag = (int) t;
                // The low four tag bits (OpBorderInterface) mark the sides where the item sits on a
                // border. An untagged item, or one with none of these bits, clears isBorder.
                if ((tag & 0x000f) == 0) {
                    isBorder = false;
                    return result;
                }
                // Each branch fires only when the pressed direction matches a border bit. For
                // example, an item tagged TOP|LEFT shakes on DPAD_UP or DPAD_LEFT, but not on
                // DPAD_RIGHT.
                if (isBorder) {
                    if ((tag & OpBorderInterface.TOP) == OpBorderInterface.TOP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        OpAnimationUtil.shakeAnimation(activity, currentFocusView, View.FOCUS_UP);
                    } else if ((tag & OpBorderInterface.LEFT) == OpBorderInterface.LEFT && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        OpAnimationUtil.shakeAnimation(activity, currentFocusView, View.FOCUS_LEFT);
                    } else if ((tag & OpBorderInterface.RIGHT) == OpBorderInterface.RIGHT && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        OpAnimationUtil.shakeAnimation(activity, currentFocusView, View.FOCUS_RIGHT);
                    } else if ((tag & OpBorderInterface.BOTTOM) == OpBorderInterface.BOTTOM && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        OpAnimationUtil.shakeAnimation(activity, currentFocusView, View.FOCUS_DOWN);
                    }
                } else {
                    isBorder = true;
                }
            }
        } else if (blockView != null && blockView.hasFocus() && keyCode == KeyEvent.KEYCODE_BACK) {
            // Return to top when pressing "Return"
            if (OffLightListener.getInstance().onBackPressed()) {
                result = true;
            } else if (blockView.getFocusPosition() != 0) {
                LogUtils.d(TAG, "onKeyDown() -> scroll to top!");
                blockView.scrollToTop();
                detailViewAdapter.onScrollToTop();
                result = true;
            }
        }
        return result;
    }


    /**
     * Must be called between onActivityCreate and onActivityDestroy, since dataManager is used
     * without a null check. A null model logs and returns before the loading dialog is shown.
     */
    public void setData(OpAlbumDetailIntentDataModel dataModel, boolean isFirst) {
        if (dataModel == null) {
            LogUtils.e(TAG, "setData dataModel is null");
            return;
        }
        showLoadingDialog();
        // 全新打开时 不用reset
        if (!isFirst) {
            //Remove delay messages
            if (mHandler.hasMessages(NOTIFY_BLOCKVIEW_ADAPTER)) {
                mHandler.removeMessages(NOTIFY_BLOCKVIEW_ADAPTER);
            }
            // reset数据
            dataManager.resetData();
        }
        dataManager.requestDataFromNetwork(dataModel);
    }


    private void initBlocksView() {
        blockView = activity.findViewById(R.id.scn_detail_blocks_view);
        blockView.setOrientation(LayoutManager.Orientation.VERTICAL);
        blockView.setFocusMode(1);
        blockView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        blockView.setFocusLoop(83);
        blockView.setFocusLeaveForbidden(83);
        blockView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        // The adapter receives this proxy and the BlocksView, so it is created after the view has
        // its layout settings.
        detailViewAdapter = new DetailViewAdapter(activity, this, blockView);
        blockView.setViewRecycled(true);
        blockView.setFocusMemorable(true);
        blockView.setAdapter(detailViewAdapter);
        blockView.getLayoutManager().enablePreload(true);
        mActionPolicy = new AlbumDetailActionPolicy() {

            @Override
            public void onMoveToTheBorder(ViewGroup parent, BlocksView.ViewHolder holder, View focusView, int dir) {
                //down and right
                if (dir == View.FOCUS_DOWN || dir == View.FOCUS_RIGHT) {
                    if (dataManager != null && dataManager.hasMoreRecommendData()
                            && dataManager.isFocusAtRecommendLastRow(blockView.getFocusPosition(), blockView.getCount())) {
                        dataManager.onRecommendLoadMore(blockView.getFocusPosition(), blockView.getCount());
                        return;
                    }
                }
                super.onMoveToTheBorder(parent, holder, focusView, dir);
            }
        };
        blockView.setOnMoveToTheBorderListener(mActionPolicy);
        blockView.setOnScrollListener(new BlocksView.OnScrollListener() {
            public void recomputeScrollPlace(ViewGroup parent, BlocksView.ViewHolder holder) {
                ScrollEventObservable.instance().recomputeScrollPlace(blockView, parent, holder);
            }

            public void onScrollStart(ViewGroup parent) {
                ScrollEventObservable.instance().onScrollStart(blockView, parent);
                if (mHandler.hasMessages(NOTIFY_BLOCKVIEW_ADAPTER)) {
                    mHandler.removeMessages(NOTIFY_BLOCKVIEW_ADAPTER);
                }
            }

            // Also tries to load more recommendations at the resting focus position, then
            // reschedules the refresh. Example: scrolling stops at t=0 and the refresh is due at
            // 500 ms; a new scroll starting at 300 ms removes it before it runs.
            public void onScrollStop(ViewGroup parent) {
                if (dataManager != null) {
                    dataManager.onRecommendLoadMore(blockView.getFocusPosition(), blockView.getCount());
                }
                ScrollEventObservable.instance().onScrollStop(blockView, parent);
                if (mHandler.hasMessages(NOTIFY_BLOCKVIEW_ADAPTER)) {
                    mHandler.removeMessages(NOTIFY_BLOCKVIEW_ADAPTER);
                }
                // Refresh the adapter shortly after scrolling stops
                mHandler.sendEmptyMessageDelayed(NOTIFY_BLOCKVIEW_ADAPTER, 500);
            }

            public void onScroll(ViewGroup parent, int scroll) {
                ScrollEventObservable.instance().onScroll(blockView, parent, scroll);
            }
        });
    }

    private void initData() {
        dataManager = new DetailDataManager(detailViewAdapter, activity);
        detailViewAdapter.setDetailDataManager(dataManager);
    }

    @Override
    public void onActionBarFocusChange(View actionBarItem, boolean hasFocus) {
        if (hasFocus) {
            currentFocusView = actionBarItem;
            if (detailViewAdapter != null && detailViewAdapter.getDetailEpgView() != null) {
                detailViewAdapter.getDetailEpgView().actionBarFocusChange(actionBarItem.getId());
            }
        }
    }

    @Override
    public void onIndexBtnClick(String text) {

    }

    @Override
    public void onSearchBtnClick(String text) {

    }

    @Override
    public void onRecordBtnClick(String text) {

    }

    @Override
    public void onLoginBtnClick(String text) {


    }

    @Override
    public void onVipBtnClick(String text) {
        // The button text is sent as both arguments of the click event.
        DetailActivityPingBackHelper.sendClickEvent(text, text);
    }

    @Override
    public int getHeadBarLastFocusViewId() {
        return actionBarView.getActionBarLastFocusId();
    }

    /**
     * Shows the loading popup only if none is currently showing, so repeated calls do not stack
     * popups. It is sized to the screen width and to the screen height minus the action bar; for
     * example, a 1080 px screen with an 80 px bar gives 1000 px, offset down by 80 px.
     */
    public void showLoadingDialog() {
        LogUtils.d(TAG, "showLoadingDialog");
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = OpDialogUtil.showLoading(
                    activity,
                    activity.findViewById(R.id.scn_detail_blocks_view),
                    activity.getResources().getDisplayMetrics().widthPixels,
                    activity.getResources().getDisplayMetrics().heightPixels - actionBarView.getActionBarHeight(),
                    0,
                    actionBarView.getActionBarHeight());
        }
    }

    public void dismissLoadingDialog() {
        LogUtils.d(TAG, "dismissLoadingDialog");
        OpDialogUtil.dismissLoading(activity.findViewById(R.id.scn_detail_blocks_view), mPopupWindow);
    }

    /**
     * Called when switching from full screen to window playback
     */
    public void onPlayWindowToSmall() {
        LogUtils.d(TAG, "onPlayWindowToSmall");
        DetailActivityPingBackHelper.showDetailPingBack(OpPingBackUtils.getPingBackC1(dataManager.getEpgInfo()),
                dataManager.getEpgInfo().getVideoId());
        if (detailViewAdapter != null) {
            detailViewAdapter.onPlayWindowToSmall();
        }
    }

    /**
     * Returns the EPG view's voice actions, or a new empty list when the adapter or EPG view is
     * absent, so callers never get null.
     */
    public List<AbsVoiceAction> getSupportedVoices() {
        if (detailViewAdapter != null && detailViewAdapter.getDetailEpgView() != null) {
            return detailViewAdapter.getDetailEpgView().getSupportedVoices();
        } else {
            LogUtils.e(TAG, "getSupportedVoices: detailEpgView is null");
        }
        return new ArrayList<>(0);
    }

    /**
     * login callback
     */
    public void onLogin(String uid) {
        LogUtils.d(TAG, "login");
        if (actionBarView != null) {
            actionBarView.onLogin(uid);
        }
        if (detailViewAdapter != null) {
            detailViewAdapter.onLogin(uid);
        }
    }

    /**
     * Forwards to the same onLogin methods of the action bar and the adapter as onLogin, with the
     * uid.
     */
    public void onLogout(String uid) {
        LogUtils.d(TAG, "logout");
        if (actionBarView != null) {
            actionBarView.onLogin(uid);
        }
        if (detailViewAdapter != null) {
            detailViewAdapter.onLogin(uid);
        }
    }
}
