/*
 * Supplies the recommendation page of the player menu. It lazily inflates a card layout that holds
 * an OpMenuRecommendGridView, keeps its own copy of the recommendation list, and passes that list
 * and the selected entry on to the grid. Clicks on grid rows come back through
 * mOnItemClickListener, which looks up the clicked entry in the local list by layout position and
 * hands it to the registered IItemListener. getView must run before setData, setSelection, hide or
 * dispatchKeyEvent, because only initView creates the card and grid those methods use.
 */
package com.selrabex.video.player.menu.recommend;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.player.menu.IOpMenuContent;
import com.selrabex.video.player.model.OpPlayRecommendData;
import com.selrabex.video.player.pingback.PlayerShowPingBackHelper;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: All recommended pop-up content interfaces
 */
public class OpMenuRecommendContent implements IOpMenuContent<List<OpPlayRecommendData>, OpPlayRecommendData> {
    private static final String TAG = "Op/OpMenuRecommendContent";

    private final Context mContext;
    private OpMenuRecommendGridView mContentGridView;
    private View mCardView;
    private IItemListener<OpPlayRecommendData> mListener;

    /**
     * Kept in the same order as the grid's own list, so a grid position indexes straight into it.
     */
    private final List<OpPlayRecommendData> mOpRecDataList;

    public OpMenuRecommendContent(Context context) {
        mContext = context;
        mOpRecDataList = new ArrayList<>();
    }

    /**
     * Forwards keys to the card view, which is null until getView has been called at least once.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "dispatchKeyEvent:", event);
        return mCardView.dispatchKeyEvent(event);
    }

    @Override
    public String getTitle() {
        return OpResourceUtil.getStr(mContext, R.string.scn_player_menu_recommend_text);
    }

    @Override
    public View getView() {
        if (mCardView == null) {
            initView();
        }
        return mCardView;
    }

    /**
     * The click listener is wired once here, so it is set before any data reaches the grid.
     */
    private void initView() {
        mCardView = LayoutInflater.from(mContext).inflate(R.layout.scn_player_menu_recommend_view, null);
        mContentGridView = mCardView.findViewById(R.id.scn_recommend_menu_content_gridview);
        mContentGridView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public View getFocusableView() {
        return mContentGridView;
    }

    @Override
    public List<OpPlayRecommendData> getContentData() {
        // Returns a copy, so callers cannot change the list that clicks are resolved against.
        return new ArrayList<>(mOpRecDataList);
    }

    @Override
    public int getHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_53dp);
    }

    @Override
    public void setData(List<OpPlayRecommendData> arrayList) {
        // A null or empty list is ignored, and the previous entries stay in place both here and in
        // the grid.
        if (ListUtils.isEmpty(arrayList)) {
            LogUtils.d(TAG, "setEpisodeDataList,data is empty");
            return;
        }
        mOpRecDataList.clear();
        mOpRecDataList.addAll(arrayList);
        mContentGridView.setData(mOpRecDataList);
    }

    @Override
    public void setSelection(OpPlayRecommendData recommendData) {
        LogUtils.d(TAG, "setRecommend data:", recommendData);
        // indexOf matches with equals. An entry not in the list gives -1, the same value the
        // adapter uses for no playing row, so no row is marked.
        mContentGridView.setSelection(mOpRecDataList.indexOf(recommendData));
    }

    @Override
    public void show(String videoType, String videoId) {
        PlayerShowPingBackHelper.sendRecFunctionShowPingBack(videoType, videoId);
    }

    @Override
    public void hide(boolean isFinished) {
        // Clears only this class's list. The grid keeps its own copy until the next setData.
        mOpRecDataList.clear();
        mContentGridView.clearFocus();
    }

    @Override
    public void setItemListener(IItemListener<OpPlayRecommendData> listener) {
        mListener = listener;
    }

    private final RecyclerView.OnItemClickListener mOnItemClickListener = new RecyclerView.OnItemClickListener() {

        @Override
        public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
            // Example: a click on the third row gives position 2, so mOpRecDataList.get(2) is
            // reported with index 2.
            int position = holder.getLayoutPosition();
            if (null != mListener) {
                mListener.onItemClicked(mOpRecDataList.get(position), position);
            }
        }
    };
}
