/*
 * Coordinates the album list's two panes, a label list and a video grid, with the action bar
 * inherited from OpAlbumListParentView. Picking a label makes the video pane load that label's
 * videos. The panes report focus changes back here, and those reports set where D-pad moves land
 * between the panes and the action bar. Keys go to whichever pane holds focus. When neither pane
 * has focus and an action bar view does, that view's edge tag decides whether the press plays a
 * shake animation. isActive follows resume, stop and destroy.
 */
package com.selrabex.video.albumlist;

import android.view.KeyEvent;
import android.view.View;

import com.selrabex.video.BaseActivity;
import com.selrabex.video.albumlist.data.OpAlbumListViewActionListener;
import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.albumlist.pingback.OpAlbumListPingBackUtils;
import com.selrabex.video.albumlist.view.IOpAlbumListContent;
import com.selrabex.video.albumlist.view.OpAlbumListFocusListener;
import com.selrabex.video.albumlist.view.contentView.OpAlbumListLabelView;
import com.selrabex.video.albumlist.view.contentView.OpAlbumListVideoView;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.detail.inter.OpBorderInterface;

public class OpAlbumListContent extends OpAlbumListParentView implements IOpAlbumListContent, OpAlbumListFocusListener, OpAlbumListViewActionListener {

    private OpAlbumListLabelView mOpAlbumListLabelView;
    private OpAlbumListVideoView mOpAlbumListVideoView;
    /**
     * True from construction until onStop or onDestroy, and set true again by onResume.
     */
    private boolean isActive = true;

    private OpAlbumIntentDataModel mOpAlbumIntentDataModel;

    public OpAlbumListContent(BaseActivity activity, OpAlbumIntentDataModel opAlbumIntentDataModel) {
        super(activity);
        mOpAlbumIntentDataModel = opAlbumIntentDataModel;
        // super(activity) has already found actionBarView, which setActionBarFirstGetFocusView
        // needs.
        initView(activity);
    }

    private void initView(BaseActivity activity) {
        mOpAlbumListLabelView = new OpAlbumListLabelView(this, activity, this);
        mOpAlbumListVideoView = new OpAlbumListVideoView(this, activity, this);
        // Until an action bar item gains focus, moving up from either pane targets the action
        // bar's home index view.
        setActionBarFirstGetFocusView();
    }

    @Override
    public OpAlbumIntentDataModel getDataModel() {
        return mOpAlbumIntentDataModel;
    }

    @Override
    public void onResume() {
        isActive = true;
    }

    @Override
    public void onStop() {
        isActive = false;
        mOpAlbumListLabelView.onStop();
        mOpAlbumListVideoView.onStop();
    }

    @Override
    public void onDestroy() {
        // onFinish drops the login listener and the dispatcher registration before the pingback is
        // sent and the panes are torn down.
        super.onFinish();
        OpAlbumListPingBackUtils.showAlbumListPingBack(mOpAlbumIntentDataModel);
        isActive = false;
        mOpAlbumListLabelView.onDestroy();
        mOpAlbumListVideoView.onDestroy();
    }

    private void setActionBarFirstGetFocusView() {
        mOpAlbumListLabelView.setNextFocusUpView(actionBarView.getHomeIndexViewId());
        mOpAlbumListVideoView.setNextFocusUpView(actionBarView.getHomeIndexViewId());
    }

    @Override
    public void setLabelViewLostFocusView(int id) {
        actionBarView.setNextFocusDownView(id);
    }

    /**
     * The given id becomes the target of both the action bar's down move and the label view's
     * right move.
     */
    @Override
    public void setVideoViewLostFocusView(int id) {
        actionBarView.setNextFocusDownView(id);
        mOpAlbumListLabelView.setNextFocusRightView(id);
    }

    @Override
    public void setSwitchLabelVideoFocusView(int id) {
        mOpAlbumListLabelView.setNextFocusRightView(id);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // The label view is checked first, and the video view is reached through its own key-down
        // entry point.
        if (mOpAlbumListLabelView.hasFocus()) {
            result = mOpAlbumListLabelView.handleKeyEvent(event);
        } else if (mOpAlbumListVideoView.hasFocus()) {
            result = mOpAlbumListVideoView.handleKeyDownEvent(event);
        } else if (!mOpAlbumListLabelView.hasFocus() && !mOpAlbumListVideoView.hasFocus() && currentFocusView != null) {
            // Reached only when neither pane has focus and onActionBarFocusChange has recorded an
            // action bar view.
            Object tagObject = currentFocusView.getTag();
            if (tagObject == null) {
                // An untagged view disarms border handling and leaves the key unconsumed.
                isBorder = false;
                return false;
            }
            // Tag bits (OpBorderInterface) mark the edges the action bar view sits on
            int tag = (Integer) tagObject;
            // Any edge bit arms border handling. For example, tag TOP | RIGHT lets UP or RIGHT
            // shake.
            if ((tag & 0xf) != 0) {
                // isBorder works as a one-press latch, and a tag with no edge bits clears it. For
                // example, if focus moves from such a view to one tagged LEFT, the first LEFT
                // press only arms the latch and the second one shakes.
                if (isBorder) {
                    if ((tag & OpBorderInterface.TOP) == OpBorderInterface.TOP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        OpAnimationUtil.shakeAnimation(mActivity, currentFocusView, View.FOCUS_UP);
                    } else if ((tag & OpBorderInterface.LEFT) == OpBorderInterface.LEFT && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        OpAnimationUtil.shakeAnimation(mActivity, currentFocusView, View.FOCUS_LEFT);
                    } else if ((tag & OpBorderInterface.RIGHT) == OpBorderInterface.RIGHT && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        OpAnimationUtil.shakeAnimation(mActivity, currentFocusView, View.FOCUS_RIGHT);
                        // Only a RIGHT shake reports the key as consumed. UP, LEFT and DOWN shakes
                        // return false, so the activity also passes those keys to its base
                        // handler.
                        result = true;
                    } else if ((tag & OpBorderInterface.BOTTOM) == OpBorderInterface.BOTTOM && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        OpAnimationUtil.shakeAnimation(mActivity, currentFocusView, View.FOCUS_DOWN);
                    }
                } else {
                    // Arming plays no animation and leaves result false.
                    isBorder = true;
                }
            } else {
                isBorder = false;
            }
        }
        return result;
    }

    @Override
    public void onActionBarFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Recorded so the border check in dispatchKeyEvent knows which action bar view is
            // focused, and so moving up from either pane comes back here. Losing focus keeps the
            // last value.
            currentFocusView = view;
            mOpAlbumListLabelView.setNextFocusUpView(view.getId());
            mOpAlbumListVideoView.setNextFocusUpView(view.getId());
        }
    }

    @Override
    public OpAlbumIntentDataModel getOpAlbumListDataModel() {
        return mOpAlbumIntentDataModel;
    }

    @Override
    public void onLabelItemSelected(ClmListModel.ResultBean.ClmlistBean clmlistBean) {
        if (mOpAlbumListVideoView != null) {
            // The selected label's column entry is passed to the video pane so it can fetch that
            // label's videos.
            mOpAlbumListVideoView.getVideoData(clmlistBean);
        }
    }

    @Override
    public void labelViewRequestFocus() {
        if (mOpAlbumListLabelView != null) {
            mOpAlbumListLabelView.requestFocus();
        }
    }

    @Override
    public boolean getVideoListVisible() {
        // Like the other pane queries here, this reports false when the pane is missing.
        return mOpAlbumListVideoView != null ? mOpAlbumListVideoView.videoListIsVisible() : false;
    }

    @Override
    public void setFocusPosition(boolean hasFocus, int selectPosition) {
        if (mOpAlbumListVideoView != null) {
            mOpAlbumListVideoView.setFocusPosition(hasFocus, selectPosition);
        }
    }

    @Override
    public void refreshVideoView() {
        if (mOpAlbumListVideoView != null) {
            mOpAlbumListVideoView.refreshVerticalGridView();
        }
    }

    @Override
    public boolean getLoadingStatus() {
        return mOpAlbumListVideoView != null ? mOpAlbumListVideoView.getLoadingStatus() : false;
    }

    @Override
    public boolean haveLabelData() {
        return mOpAlbumListLabelView != null ? mOpAlbumListLabelView.haveLabelData() : false;
    }

    @Override
    public void showLoadingView() {
        super.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        super.hideLoadingView();
    }

    /**
     * False between onStop and the next onResume, and after onDestroy.
     */
    @Override
    public boolean isActive() {
        return isActive;
    }
}
