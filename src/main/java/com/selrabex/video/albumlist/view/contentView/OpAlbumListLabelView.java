/*
 * Drives the left label column of the album list screen. The constructor binds views from the
 * activity, configures the list widget and its adapter, and wires one OpAlbumListLabelActionPolicy
 * as the click, focus-change and focus-lost listener. It then creates a presenter, attaches itself
 * and requests label data. The presenter answers through the contract methods: success shows the
 * content panes and fills the list, focusing the label that matches the intent's column id, while
 * failure hides the panes and shows a network toast. Loading state and activity liveness come from
 * the OpAlbumListViewActionListener.
 */
package com.selrabex.video.albumlist.view.contentView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.albumlist4.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.ListView;
import com.selrabex.video.R;
import com.selrabex.video.albumlist.data.OpAlbumListViewActionListener;
import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.albumlist.presenter.OpAlbumListLabelContract;
import com.selrabex.video.albumlist.presenter.OpAlbumListLabelPresenter;
import com.selrabex.video.albumlist.view.OpAlbumListFocusListener;
import com.selrabex.video.albumlist.view.adapter.OpAlbumListLabelActionPolicy;
import com.selrabex.video.albumlist.view.adapter.OpAlbumListLabelAdapter;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.toast.OpToast;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpFontManager;

import java.util.List;

public class OpAlbumListLabelView implements OpAlbumListLabelContract.View {
    private final static String TAG = "OpAlbumListLabelView";

    /** label TextView */
    private OpCompatTextView mChannelName;

    /** Divider line */
    private OpCompatLinearLayout mDivider;

    /** LeftSortListView show all Label data */
    private ListView mLeftSortListView;

    private OpAlbumListLabelAdapter mLabelAdapter;
    private OpAlbumListLabelActionPolicy actionPolicy;
    private OpAlbumListFocusListener mFocusListener;
    private Activity activity;
    private OpAlbumListViewActionListener mViewActionListener;
    private OpAlbumListLabelContract.Presenter mLabelPresenter;
    /**
     * False until the first successful load, and set back to false on failure.
     */
    private boolean haveLabelData;

    public OpAlbumListLabelView(OpAlbumListViewActionListener viewActionListener, Activity activity, OpAlbumListFocusListener focusListener) {
        this.activity = activity;
        mFocusListener = focusListener;
        mViewActionListener = viewActionListener;
        // Views and the adapter are built before the presenter, so a label callback arriving from
        // getLabelData finds them ready.
        initLabelView();
        initPresenter();
    }

    private void initPresenter() {
        // The presenter reads the same intent data model that setLabelData later uses to pick the
        // focused label.
        mLabelPresenter = new OpAlbumListLabelPresenter(mViewActionListener.getDataModel());
        mLabelPresenter.takeView(this);
        mLabelPresenter.getLabelData();

    }

    private void initLabelView() {
        mChannelName = activity.findViewById(R.id.albumlist_left_name);
        mChannelName.setTypeface(OpFontManager.getSerifTypeface());
        mDivider = activity.findViewById(R.id.lin_divider);

        initListView(mFocusListener, mViewActionListener);
    }


    private void initListView(OpAlbumListFocusListener focusListener, OpAlbumListViewActionListener dataListener) {
        mLeftSortListView = activity.findViewById(R.id.albumlist_left_scrollview);
        mLeftSortListView.setOrientation(LayoutManager.Orientation.VERTICAL);
        mLeftSortListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLeftSortListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        mLeftSortListView.setFocusMode(1);
        mLeftSortListView.setScrollRoteScale(1F, 1F, 2F);
        mLeftSortListView.setFocusMemorable(true);
        mLeftSortListView.setNumRows(1);
        mLeftSortListView.setDividerWidth(240);
        mLeftSortListView.setDivider(R.drawable.scn_albumlist_divider_color);
        // A single policy object serves all three listener roles, so clicks, focus changes and
        // focus loss share its state and its data and focus listeners.
        actionPolicy = new OpAlbumListLabelActionPolicy(dataListener, focusListener);

        mLeftSortListView.setOnItemClickListener(actionPolicy);
        mLeftSortListView.setOnItemFocusChangedListener(actionPolicy);
        mLeftSortListView.setOnFocusLostListener(actionPolicy);
        initAdapter();
    }

    private void initAdapter() {
        mLabelAdapter = new OpAlbumListLabelAdapter(activity);
        mLeftSortListView.setAdapter(mLabelAdapter);
    }

    /**
     * Skips the request when the list already holds focus, so an existing focused item is not
     * disturbed.
     */
    public void requestFocus() {
        if (null != mLeftSortListView) {
            if (!mLeftSortListView.hasFocus()) {
                mLeftSortListView.requestFocus();
            }
        }
    }

    public void setNextFocusUpView(int id) {
        mLeftSortListView.setNextFocusUpId(id);
    }

    public void setNextFocusRightView(int id) {
        mLeftSortListView.setNextFocusRightId(id);
    }

    public boolean hasFocus() {
        if (null != mLeftSortListView) {
            return mLeftSortListView.hasFocus();
        }
        return false;
    }

    /**
     * Returns true to consume the key. Right is consumed while the listener reports loading, which
     * keeps focus on the labels. Down is consumed with a shake animation when focus is on the last
     * label, e.g. position 4 of 5. All other keys return false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        boolean result = false;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            //if there is no video data,do not switch focus to movie view
            if (mViewActionListener.getLoadingStatus()) {
                result = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // focus at mLeftSortListView's site is bottom,don's do focuschanged
            if (mLeftSortListView.getFocusPosition() == mLabelAdapter.getCount() - 1) {
                actionPolicy.shakeAnimation(activity, View.FOCUS_DOWN);
                result = true;
            }
        }
        return result;
    }

    public void onStop() {
        // Cancels any in-flight label request; onDestroy then detaches the view from the
        // presenter.
        mLabelPresenter.cancelRequest();
    }

    public void onDestroy() {
        mLabelPresenter.dropView();
    }

    public boolean haveLabelData() {
        return haveLabelData;
    }

    @Override
    public boolean isActive() {
        return mViewActionListener.isActive();
    }

    @Override
    public void showLoadingView() {
        mViewActionListener.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        mViewActionListener.hideLoadingView();
    }

    @Override
    public void onLoadLabelSuccess(List clmList) {
        // The content and left panes are made visible before the list is filled, so that
        // requestFocus in setLabelData targets shown views.
        haveLabelData = true;
        activity.findViewById(R.id.lin_albumlist_content).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.albumlist_left_framlayout).setVisibility(View.VISIBLE);
        setLabelData(clmList, mViewActionListener.getDataModel());
    }

    @Override
    public void onLoadLabelFailure() {
        // Failure hides the content, the left column, the video grid and the error panel, leaving
        // only the toast as feedback.
        haveLabelData = false;
        activity.findViewById(R.id.lin_albumlist_content).setVisibility(View.GONE);
        activity.findViewById(R.id.albumlist_left_framlayout).setVisibility(View.GONE);
        activity.findViewById(R.id.albumlist_right_gridview).setVisibility(View.GONE);
        activity.findViewById(R.id.scn_albumlist_video_error_view).setVisibility(View.GONE);
        OpToast.makeTextAndShow(activity, R.string.scn_network_unavailable_error_tips, 2000);
    }

    /**
     * Set LeftSortListView's data and focus the item whose clmid matches the data model's climId.
     *
     * @param clmList label list
     */
    public void setLabelData(List<ClmListModel.ResultBean.ClmlistBean> clmList, OpAlbumIntentDataModel dataModel) {
        // The heading is updated only for a non-empty typeName; otherwise it keeps its previous
        // text.
        if (!TextUtils.isEmpty(dataModel.typeName)) {
            mChannelName.setText(dataModel.typeName);
        }

        // A null or empty list returns after the heading update, leaving the divider and the
        // adapter data as they were.
        if (clmList == null || clmList.size() <= 0) {
            LogUtils.d(TAG, "LABEL LIST IS NULL");
            return;
        }
        mDivider.setVisibility(View.VISIBLE);
        mLabelAdapter.setData(clmList);

        // The first label whose clmid equals climId wins, and position 0 is used when none match;
        // e.g. climId 7 with clmids 3, 7, 9 gives position 1.
        int position = 0;
        for (int i = 0; i < clmList.size(); i++) {
            if (dataModel.climId == clmList.get(i).clmid) {
                position = i;
                break;
            }
        }
        // Focus is requested before the position is set, so the list already holds focus when it
        // moves to the chosen item.
        mLeftSortListView.requestFocus();
        mLeftSortListView.setFocusPosition(position);
    }
}
