/*
 * Builds the clarity/sharpness page of the player menu: it keeps the option list, lazily inflates
 * a card that holds an OpMenuSharpnessGridView, and forwards data and the current selection to
 * that grid. A click on a grid item is turned back into the matching OpPlaySharpnessData and its
 * position and handed to the registered IItemListener. getView must run before setData,
 * setSelection, dispatchKeyEvent or hide, because those use the card and grid views it creates.
 * show only reports a pingback, and hide empties the list.
 */
package com.selrabex.video.player.menu.sharpness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.player.menu.IOpMenuContent;
import com.selrabex.video.player.model.OpPlaySharpnessData;
import com.selrabex.video.player.pingback.PlayerShowPingBackHelper;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpMenuSharpnessContent implements IOpMenuContent<List<OpPlaySharpnessData>, OpPlaySharpnessData> {
    private static final String TAG = "Op/OpMenuSharpnessContent";
    /**
     * Item clicks look up their position in this list, so it has to hold the same items in the
     * same order as the grid's copy.
     */
    private final List<OpPlaySharpnessData> mOpSharpnessDataList;
    /**
     * Holds only what setSelection last received and is returned by getSelection; clicks do not
     * change it.
     */
    private OpPlaySharpnessData mCurOpSharpnessData;
    private final Context mContext;
    private IItemListener<OpPlaySharpnessData> mListener;
    private View mCardView;
    private OpMenuSharpnessGridView mContentGridView;

    public OpMenuSharpnessContent(Context context) {
        mContext = context;
        mOpSharpnessDataList = new ArrayList<>();
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        LogUtils.d(TAG, "dispatchKeyEvent:", keyEvent);
        // mCardView is null until getView has been called.
        return mCardView.dispatchKeyEvent(keyEvent);
    }

    @Override
    public String getTitle() {
        return OpResourceUtil.getStr(mContext, R.string.scn_player_menu_sharpness_text);
    }

    @Override
    public View getView() {
        // Built on first use; later calls return the same card.
        if (mCardView == null) {
            initView();
        }
        return mCardView;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the card gets its layout params from whichever container it
        // is later added to.
        mCardView = layoutInflater.inflate(R.layout.scn_player_menu_sharpness_view, null);
        mContentGridView = mCardView.findViewById(R.id.scn_sharpness_menu_content_gridview);
        mContentGridView.setOnItemClickListener(mOnItemClickListener);
    }

    @Override
    public View getFocusableView() {
        return mContentGridView;
    }

    @Override
    public List<OpPlaySharpnessData> getContentData() {
        // Hands back a copy, so callers cannot change the list the click handler indexes into.
        return new ArrayList<>(mOpSharpnessDataList);
    }

    @Override
    public int getHeight() {
        // Uses the same dimension as the grid's item height.
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_53dp);
    }

    @Override
    public void setData(List<OpPlaySharpnessData> data) {
        // A null or empty list returns early, leaving the previous list and the grid's contents
        // unchanged.
        if (ListUtils.isEmpty(data)) {
            LogUtils.d(TAG, "setData SharpnessData is empty");
            return;
        }
        mOpSharpnessDataList.clear();
        mOpSharpnessDataList.addAll(data);
        mContentGridView.setData(mOpSharpnessDataList);
    }

    @Override
    public void setSelection(OpPlaySharpnessData data) {
        LogUtils.d(TAG, "setSharpnessSelection data:", data);
        mCurOpSharpnessData = data;
        // indexOf matches by equals; an item that is not in the list gives -1, and then the grid
        // highlights no item.
        mContentGridView.setSelection(mOpSharpnessDataList.indexOf(data));
    }

    public OpPlaySharpnessData getSelection() {
        return mCurOpSharpnessData;
    }

    @Override
    public void show(String videoType, String videoId) {
        PlayerShowPingBackHelper.sendQualityShowPingBack(videoType, videoId);
    }

    @Override
    public void hide(boolean isFull) {
        // After this, getContentData returns an empty list until setData runs again; isFull is not
        // read.
        mOpSharpnessDataList.clear();
        mContentGridView.clearFocus();
    }

    @Override
    public void setItemListener(IItemListener<OpPlaySharpnessData> listener) {
        mListener = listener;
    }

    private final RecyclerView.OnItemClickListener mOnItemClickListener = new RecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
            // The layout position indexes this class's list; for example, clicking the third item
            // gives i = 2, and the listener receives mOpSharpnessDataList.get(2) and 2.
            int i = holder.getLayoutPosition();
            if (null != mListener) {
                mListener.onItemClicked(mOpSharpnessDataList.get(i), i);
            }
        }
    };
}
