/*
 * Wires the right-hand video grid of the album list to its presenter and error view. It configures
 * the grid, attaches one action policy for clicks and focus, and binds an adapter that shares an
 * image loader. The presenter gets this object through takeView and reports back through
 * onLoadVideoSuccess or onLoadVideoFailure, which switch between the grid and the error view. Key
 * presses reach handleKeyDownEvent from the host, and lifecycle calls go to onStop and onDestroy.
 * After each scroll stops, a main-thread handler queues one delayed adapter refresh.
 */
package com.selrabex.video.albumlist.view.contentView;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.albumlist4.widget.VerticalGridView;
import com.selrabex.video.R;
import com.selrabex.video.albumlist.data.OpAlbumListRequestTypeInterface;
import com.selrabex.video.albumlist.data.OpAlbumListViewActionListener;
import com.selrabex.video.albumlist.data.model.OpAlbumVideoListStatus;
import com.selrabex.video.albumlist.presenter.OpAlbumListVideoContract;
import com.selrabex.video.albumlist.presenter.OpAlbumListVideoPresenter;
import com.selrabex.video.albumlist.view.OpAlbumListFocusListener;
import com.selrabex.video.albumlist.view.adapter.OpAlbumListVideoActionPolicy;
import com.selrabex.video.albumlist.view.adapter.OpAlbumListVideoAdapter;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.utils.LoadImageHelper;

import java.util.List;

/**
 * 1、显示Video布局
 * 2、刷新Video布局
 */
public class OpAlbumListVideoView implements OpAlbumListVideoContract.View {
    private static final String TAG = "OpAlbumListVideoView";
    /**
     * 加载图片标识
     */
    private static final int CARD_LOAD_IMG = 1;
    /**
     * Host callback that supplies the data model and answers isActive, hideLoadingView and
     * haveLabelData for the presenter contract.
     */
    private OpAlbumListViewActionListener mViewActionListener;
    private Activity activity;
    // 右侧 UI
    private VerticalGridView mVerticalGridView;
    private OpAlbumListVideoAdapter mVideoAdapter;
    // 容错视图
    private OpAlbumListVideoErrorView mErrorView;
    // 图片加载器
    private LoadImageHelper loadImageHelper;
    /**
     * Created in initPresenter. It is never reassigned, so onStop, onDestroy and the data calls
     * assume construction has finished.
     */
    private OpAlbumListVideoContract.Presenter mVideoPresenter;

    /**
     * The order matters: activity must be stored before initVideoView looks up the grid, and
     * mViewActionListener must be set before initPresenter asks it for the data model.
     */
    public OpAlbumListVideoView(OpAlbumListViewActionListener viewActionListener, Activity activity,
                                OpAlbumListFocusListener focusListener) {
        this.activity = activity;
        mViewActionListener = viewActionListener;
        initVideoView(focusListener, viewActionListener);
        initErrorView(activity, viewActionListener, focusListener);
        initPresenter();
    }

    private void initPresenter() {
        mVideoPresenter = new OpAlbumListVideoPresenter(mViewActionListener.getDataModel());
        // Registers this object as the presenter's view, so load results come back through
        // onLoadVideoSuccess and onLoadVideoFailure.
        mVideoPresenter.takeView(this);
    }

    private void initErrorView(Activity activity, OpAlbumListViewActionListener viewActionListener,
            OpAlbumListFocusListener focusListener) {
        mErrorView = new OpAlbumListVideoErrorView(activity, viewActionListener, focusListener);
    }

    public void initVideoView(OpAlbumListFocusListener focusListener,
            OpAlbumListViewActionListener viewActionListener) {
        loadImageHelper = new LoadImageHelper(activity.getBaseContext());
        // The grid comes from the activity's own layout, so the activity must already have its
        // content view set when this runs.
        mVerticalGridView = activity.findViewById(R.id.albumlist_right_gridview);
        mVerticalGridView.setFocusable(false);
        mVerticalGridView.setFocusLoop(true);
        mVerticalGridView.setViewRecycled(true);
        mVerticalGridView.setFocusPlace(240, 240);
        mVerticalGridView.setFocusMode(1);
        mVerticalGridView.setFocusLeaveForbidden(194);
        mVerticalGridView.setScrollRoteScale(1.7F, 1.5F, 2.8F);
        mVerticalGridView.setExtraPadding(800);
        mVerticalGridView.setNumRows(5);
        mVerticalGridView.setHorizontalMargin(48);
        mVerticalGridView.setVerticalMargin(32);

        // A single policy object receives all four click and focus callbacks, so item focus and
        // click handling share its state.
        OpAlbumListVideoActionPolicy actionPolicy =
                new OpAlbumListVideoActionPolicy(focusListener, viewActionListener);
        mVerticalGridView.setOnItemClickListener(actionPolicy);
        mVerticalGridView.setOnItemFocusChangedListener(actionPolicy);
        mVerticalGridView.setOnFocusLostListener(actionPolicy);
        mVerticalGridView.setOnFocusChangeListener(actionPolicy);

        mVerticalGridView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStart() {
                super.onScrollStart();
                // While scrolling, the adapter is put in SCROLLING status. It goes back to NORMAL
                // in onScrollStop.
                mVideoAdapter.setVideoStatus(OpAlbumVideoListStatus.SCROLLING);
            }

            @Override
            public void onScrollStop() {
                super.onScrollStop();
                if (mVideoAdapter != null) {
                    mVideoAdapter.setVideoStatus(OpAlbumVideoListStatus.NORMAL);
                }
                // Clears any pending refresh before posting a new one, so a quick series of scroll
                // stops leaves only one refresh, 10 ms after the last stop.
                if (mHandler.hasMessages(CARD_LOAD_IMG)) {
                    mHandler.removeMessages(CARD_LOAD_IMG);
                }
                mHandler.sendEmptyMessageDelayed(CARD_LOAD_IMG, 10);
            }
        });
        initAdapter(focusListener);
    }

    /**
     * Runs on the main looper, so the delayed refresh touches the grid on the UI thread. It
     * returns true only for CARD_LOAD_IMG, and only while the grid exists.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null && msg.what == CARD_LOAD_IMG && mVerticalGridView != null) {
                mVerticalGridView.getAdapter().notifyDataSetUpdate();
                return true;
            }

            return false;
        }
    });

    /**
     * 初始化 Video Adapter
     */
    private void initAdapter(OpAlbumListFocusListener focusListener) {
        // The image helper is attached before setAdapter, so the adapter already has it when the
        // grid first binds items.
        mVideoAdapter = new OpAlbumListVideoAdapter(activity, this, focusListener);
        mVideoAdapter.setLoadImageHelper(loadImageHelper);
        mVerticalGridView.setAdapter(mVideoAdapter);
    }

    /**
     * 加载Video失败
     *
     * @param errorType (错误类型)
     * @param reason    失败的原因
     */
    public void loadVideoFailed(int errorType, Throwable reason) {
        // The grid is hidden for every errorType. Only the two cases below bring up the error view;
        // any other code leaves the error view as it was.
        mVerticalGridView.setVisibility(View.GONE);
        switch (errorType) {
            case OpAlbumListRequestTypeInterface.REQUEST_DATA_NO_NETWORK:
                mErrorView.showNoNetWorkView();
                break;
            case OpAlbumListRequestTypeInterface.SWITCH_LABEL_REQUEST_DATA_FAILED:
                mErrorView.showErrorView(reason);
                break;
            default:
                break;
        }
    }

    /**
     * 加载Video数据成功
     *
     * @param requestType (加载状态)
     * @param videoList   (数据)
     */
    public void loadVideoSuccess(int requestType, List videoList) {
        // Hides the error view before showing the grid, so the two never show at the same time
        // after a good load.
        mErrorView.hideErrorView();
        mVerticalGridView.setVisibility(View.VISIBLE);
        // The request type goes to the adapter together with the list, so the adapter decides how
        // to apply the new items.
        mVideoAdapter.setDataSource(requestType, videoList);
    }

    /**
     * 设置焦点
     *
     * @param topHasFocus 是否让右侧视频列表请求焦点
     * @param pos         视频列表的焦点position
     */
    public void setFocusPosition(boolean topHasFocus, int pos) {
        // Does nothing when the adapter has no item at pos, for example before the first load or
        // when pos is past the end.
        if (mVideoAdapter != null && mVideoAdapter.hasData(pos)) {
            if (topHasFocus) {
                mVerticalGridView.requestFocus();
            }
            // Moves the grid's focus position with the smooth flag set. Focus is only requested
            // when topHasFocus is true.
            mVerticalGridView.setFocusPosition(pos, true);
        }
    }

    /**
     * 刷新右侧视频界面UI
     */
    public void refreshVerticalGridView() {
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 右侧视频是否有焦点
     *
     * @return boolean 右侧焦点的状态
     */
    public boolean hasFocus() {
        // True when focus is in the grid or in the error view, because the error view takes the
        // grid's place after a failure.
        return (mVerticalGridView != null && mVerticalGridView.hasFocus())
                || (mErrorView != null && mErrorView.hasFocus());
    }

    /**
     * 设置VideoGridView下一个focusUp View
     * @param viewId 相应的View Id
     */
    public void setNextFocusUpView(int viewId) {
        mVerticalGridView.setNextFocusUpId(viewId);
    }

    /**
     * 右侧视频是否显示状态
     *
     * @return boolean VideoGridView显示的状态
     */
    public boolean videoListIsVisible() {
        // False when the grid is hidden, for example after loadVideoFailed set it to GONE.
        return mVerticalGridView != null && mVerticalGridView.getVisibility() == View.VISIBLE;
    }

    /**
     * 右侧视频列表和容错视图处理键盘事件
     *
     * @param event 事件
     * @return true/false
     */
    public boolean handleKeyDownEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        boolean retValue = false;
        // Grid keys are handled only while the grid holds focus. The error-view check below still
        // runs afterwards.
        if (mVerticalGridView.hasFocus()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    // 如果焦点不是在第一个位置，点击back时焦点设置为第一个位置
                    if (mVerticalGridView.getFocusPosition() != 0) {
                        // Back jumps focus to item 0 without requesting focus again, refreshes the
                        // grid, and consumes the key.
                        setFocusPosition(false, 0);
                        refreshVerticalGridView();
                        return true;
                    }
                    // At position 0, Back is not consumed, so the host can handle it.
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (mVideoPresenter != null) {
                        // On the first press, the presenter decides from the key, the focus
                        // position and the item count whether to load more. Its answer becomes the
                        // return value.
                        if (event.getRepeatCount() == 0) {
                            retValue = mVideoPresenter.scrollToBottomLoadMore(
                                    keyCode, mVerticalGridView.getFocusPosition(),
                                    mVerticalGridView.getCount());
                        } else {
                            // For a held key, a quick load runs only once focus is in the second
                            // half. The key is then reported as not consumed.
                            if (isQuickSmooth()) {
                                mVideoPresenter.quickScrollLoadMore();
                            }
                        }
                    }
                    break;
                }
                default:
            }
        }

        if (mErrorView.hasFocus()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Consumes right, up and down so that focus stays on the error view. Left and
                    // other keys are passed on.
                    retValue = true;
                    break;
                default:
                    break;
            }
        }

        return retValue;
    }

    private boolean isQuickSmooth() {
        // Uses integer division. With 41 items the threshold is 20, so focus position 20 or above
        // counts as a quick scroll.
        return mVerticalGridView != null && mVideoAdapter != null && mVerticalGridView
                .getFocusPosition() >= (mVideoAdapter.getCount() / 2);
    }

    @Override
    public boolean isActive() {
        return mViewActionListener.isActive();
    }

    @Override
    public void onLoadVideoSuccess(int requestType, List videoList) {
        loadVideoSuccess(requestType, videoList);
    }

    @Override
    public void onLoadVideoFailure(int errorType, Throwable t) {
        loadVideoFailed(errorType, t);
    }

    @Override
    public void hideLoadingView() {
        mViewActionListener.hideLoadingView();
    }

    @Override
    public boolean haveLabelData() {
        return mViewActionListener.haveLabelData();
    }

    public void onStop() {
        // Stops any request in flight while the page is stopped.
        mVideoPresenter.cancelRequest();
    }

    public void onDestroy() {
        // Releases this object from the presenter. It should be the last call made on this view.
        mVideoPresenter.dropView();
    }

    public void getVideoData(ClmListModel.ResultBean.ClmlistBean clmListBean) {
        // Passes the selected column entry to the presenter. The result comes back through
        // onLoadVideoSuccess or onLoadVideoFailure.
        mVideoPresenter.getVideoData(clmListBean);
    }

    public boolean getLoadingStatus() {
        return mVideoPresenter.getLoadingStatus();
    }
}
