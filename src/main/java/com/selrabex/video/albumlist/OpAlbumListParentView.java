/*
 * Base class for the album list content. It finds the action bar in the activity's layout and
 * registers for its clicks, for login changes and with ActivityLifeCycleDispatcher; onFinish
 * undoes the login and dispatcher registrations. It also owns the loading popup drawn over the
 * content area below the action bar. Every top bar click is sent as a pingback with the model a
 * subclass supplies.
 */
package com.selrabex.video.albumlist;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.LoginCallbackRecorder;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.R;
import com.selrabex.video.actionbar.IOpActionBarListener;
import com.selrabex.video.actionbar.OpActionBarView;
import com.selrabex.video.actionbar.OpPageType;
import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.albumlist.pingback.OpAlbumListPingBackUtils;
import com.selrabex.video.detail.controller.ActivityLifeCycleDispatcher;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpDialogUtil;

public abstract class OpAlbumListParentView implements IOpActionBarListener, LoginCallbackRecorder.LoginCallbackRecorderListener {

    private static final String TAG = "OpAlbumListParentView";
    /**
     * Starts true. The subclass's key handling sets and clears it to decide whether an edge press
     * shakes.
     */
    public boolean isBorder = true;
    public OpActionBarView actionBarView;
    /**
     * The action bar view that last gained focus, as the subclass records it; null until then.
     */
    public View currentFocusView = null;
    private PopupWindow mPopupWindow;
    public Activity mActivity;

    public OpAlbumListParentView(BaseActivity activity) {
        mActivity = activity;
        initActionBar(activity);
    }

    private void initActionBar(BaseActivity activity) {
        // Requires the activity's layout to be set already, since the calls that follow use the
        // view found here.
        actionBarView = activity.findViewById(R.id.scn_albumlist_action_bar);
        actionBarView.setActionBarListener(this);
        actionBarView.setTag(OpPageType.ALBUMLIST);
        ModuleManagerApi.getOprPluginApi().addLoginListener(this);
        ActivityLifeCycleDispatcher.get().register(activity, actionBarView);
    }

    /**
     * Called by the subclass from onDestroy, and undoes the listener and dispatcher registrations
     * made in initActionBar.
     */
    public void onFinish(){
        ModuleManagerApi.getOprPluginApi().removeLoginListener(this);
        ActivityLifeCycleDispatcher.get().unregister(mActivity, actionBarView);
    }

    public void showLoadingView() {
        LogUtils.d(TAG, "showLoadingDialog");
        // A popup is created only when none exists or the last one is no longer showing, so
        // repeated calls while loading show just one.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            // Height is the screen height minus the action bar; for example, a 1080-pixel screen
            // with a 120-pixel bar gives 960. The bar height is also passed as the last argument.
            mPopupWindow = OpDialogUtil.showLoading(mActivity, mActivity.findViewById(R.id.lin_albumlist_content), mActivity.getResources().getDisplayMetrics().widthPixels,
                    mActivity.getResources().getDisplayMetrics().heightPixels - actionBarView.getActionBarHeight(), 0, actionBarView.getActionBarHeight());
        }
    }

    public void hideLoadingView() {
        OpDialogUtil.dismissLoading(mActivity.findViewById(R.id.lin_albumlist_content), mPopupWindow);
    }


    public void onLogin(String s) {
        LogUtils.d(TAG, "login");
        if (null != actionBarView) {
            actionBarView.onLogin(s);
        }
    }

    public void onLogout(String s) {
        LogUtils.d(TAG, "logout");
        if (null != actionBarView) {
            actionBarView.onLogin(s);
        }
    }

    /**
     * Each top bar handler sends the same click event and differs only in the source string it
     * receives.
     */
    @Override
    public void onIndexBtnClick(String index_from) {
        OpAlbumListPingBackUtils.sendTopBarClickEvent(getOpAlbumListDataModel(), index_from);
    }

    @Override
    public void onSearchBtnClick(String search_from) {
        OpAlbumListPingBackUtils.sendTopBarClickEvent(getOpAlbumListDataModel(), search_from);
    }

    @Override
    public void onRecordBtnClick(String record_from) {
        OpAlbumListPingBackUtils.sendTopBarClickEvent(getOpAlbumListDataModel(), record_from);
    }

    @Override
    public void onLoginBtnClick(String login_from) {
        OpAlbumListPingBackUtils.sendTopBarClickEvent(getOpAlbumListDataModel(), login_from);
    }

    @Override
    public void onVipBtnClick(String vip_from) {
        OpAlbumListPingBackUtils.sendTopBarClickEvent(getOpAlbumListDataModel(), vip_from);
    }

    /**
     * Supplies the model attached to every top bar click pingback.
     */
    public abstract OpAlbumIntentDataModel getOpAlbumListDataModel();
}
