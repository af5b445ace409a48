/*
 * Wraps a horizontal grid of play items as one player menu panel. The constructor maps a
 * source-type string to a menu type, and getView lazily inflates the layout and hands that type,
 * an image helper and a click listener to the grid. Later calls then feed data, selection and
 * focus into the grid. The panel keeps its own copy of the items, which clicks are resolved
 * against and which hide empties. getView must run before setData, setSelection,
 * setShowConfigImage, hide or dispatchKeyEvent, because those use views that exist only after
 * inflation.
 */
package com.selrabex.video.player.menu.review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.player.menu.IOpMenuContent;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.pingback.PlayerShowPingBackHelper;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpMenuReviewContent implements IOpMenuContent<List<OpPlayData>, OpPlayData> {
    private static final String TAG = "Op/OpMenuReviewContent";
    private static final int SCN_MENU_NO_IMG = 2;
    private static final int SCN_MENU_IMG = 3;
    /**
     * Stays -1 when the constructor's type string matches neither recognised value; the grid then
     * gets no menu type and this panel reports the taller height.
     */
    private int mOpMenuType = -1;
    private final List<OpPlayData> mOpEpisodeDataList;
    private final Context mContext;
    private View mCardView;
    private OpPlayData mCurOpEpisodeData;
    private OpMenuReviewGridView mContentGridView;
    private IItemListener<OpPlayData> mListener;
    private String title;

    public OpMenuReviewContent(Context context, String scnVideoType) {
        mContext = context;
        mOpEpisodeDataList = new ArrayList<>();
        resolveMenuType(scnVideoType);
    }

    /**
     * Forwards keys to the inflated root, so getView must have run first.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "dispatchKeyEvent:", event);
        return mCardView.dispatchKeyEvent(event);
    }

    private void resolveMenuType(String scnVideoType) {
        switch (scnVideoType) {
            case "type_source_no_image":
                mOpMenuType = SCN_MENU_NO_IMG;
                break;
            case "type_source":
                mOpMenuType = SCN_MENU_IMG;
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitle() {
        // A null or empty configured title falls back to the string resource.
        return TextUtils.isEmpty(title) ?
                OpResourceUtil.getStr(mContext, R.string.scn_player_menu_previouslist_text) : title;
    }

    public void setTitle(String configTitle) {
        title = configTitle;
    }

    @Override
    public View getView() {
        // Inflation happens only once; later calls return the same root view.
        if (mCardView == null) {
            initView();
        }
        return mCardView;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        LoadImageHelper loadImageHelper = new LoadImageHelper(mContext);
        mCardView = LayoutInflater.from(mContext).inflate(R.layout.scn_player_menu_review_view, null);
        mContentGridView = mCardView.findViewById(R.id.scn_opr_menu_content_gridview);
        mContentGridView.setLoadImageHelper(loadImageHelper);
        mContentGridView.setOnItemClickListener(mOnItemClickListener);
        // Values 2 and 3 are translated to the grid's own constants; any other value leaves the
        // grid at its unset type.
        switch (mOpMenuType) {
            case SCN_MENU_NO_IMG:
                mContentGridView.setMenuType(OpMenuReviewGridView.TYPE_MENU_NO_IMG);
                break;
            case SCN_MENU_IMG:
                mContentGridView.setMenuType(OpMenuReviewGridView.TYPE_MENU_IMG);
                break;
            default:
                break;
        }
    }

    @Override
    public View getFocusableView() {
        return mContentGridView;
    }

    @Override
    public List<OpPlayData> getContentData() {
        // Returns a new list, so callers cannot change the items that clicks index into.
        return new ArrayList<>(mOpEpisodeDataList);
    }

    @Override
    public int getHeight() {
        // Only the no-image type uses the 147dp dimension; the image type and an unset type both
        // use 185dp.
        return (mOpMenuType == SCN_MENU_NO_IMG) ?
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_147dp) :
                mContext.getResources().getDimensionPixelSize(R.dimen.dimen_185dp);
    }

    public void setShowConfigImage(boolean showConfigImage) {
        // The grid reads this flag only when it binds items, so a change shows after the next data
        // or selection refresh.
        mContentGridView.setShowConfigImage(showConfigImage);
    }

    @Override
    public void setData(List<OpPlayData> data) {
        // A null or empty list is ignored, leaving the previously shown items in place.
        if (ListUtils.isEmpty(data)) {
            LogUtils.d(TAG, "setEpisodeDataList,data is empty");
            return;
        }
        mOpEpisodeDataList.clear();
        mOpEpisodeDataList.addAll(data);
        mContentGridView.setData(mOpEpisodeDataList);
    }

    @Override
    public void setSelection(OpPlayData data) {
        LogUtils.d(TAG, "setEpisodeSelection data:", data);
        mCurOpEpisodeData = data;
        // The lookup uses equals on the stored copy; an item that is not there yields -1, so no
        // item is marked as playing.
        mContentGridView.setSelection(mOpEpisodeDataList.indexOf(data));
    }

    @Override
    public void show(String videoType, String videoId) {
        sendOpVideoShowPingBack(videoType, videoId);
    }

    @Override
    public void hide(boolean gone) {
        if (mOpEpisodeDataList != null) {
            // Only this panel's copy is emptied and the grid keeps its items, so clicks on them
            // fail the size check until setData runs again.
            mOpEpisodeDataList.clear();
        }
        mContentGridView.clearFocus();
    }

    private void sendOpVideoShowPingBack(String videoType, String videoId) {
        // "type_episode" sends the video-list event, both source types send the previous-list
        // event, and any other type sends nothing.
        switch (videoType) {
            case "type_episode":
                PlayerShowPingBackHelper.sendVideoListShowPingBack(videoType, videoId);
                break;
            case "type_source_no_image":
            case "type_source":
                PlayerShowPingBackHelper.sendPreviousShowPingBack(videoType, videoId);
                break;
            default:
                break;
        }
    }

    /**
     * item 点击监听事件。
     */
    private final RecyclerView.OnItemClickListener mOnItemClickListener = new RecyclerView.OnItemClickListener() {

        @Override
        public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
            int realPosition = viewHolder.getLayoutPosition();
            // The layout position is checked against this panel's list, which can be shorter than
            // the grid's after hide; with 3 stored items, a click at position 3 is dropped and
            // positions 0 to 2 reach the listener.
            if (mListener != null && realPosition < mOpEpisodeDataList.size()) {
                mListener.onItemClicked(mOpEpisodeDataList.get(realPosition), realPosition);
            }
        }
    };

    @Override
    public void setItemListener(IItemListener<OpPlayData> listener) {
        this.mListener = listener;
    }
}
