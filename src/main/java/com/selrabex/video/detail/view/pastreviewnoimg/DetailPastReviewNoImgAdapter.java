/*
 * Adapter that feeds the CMS items of an EpisodeModel into the past-review grid. setSourceData
 * must run before binding; until then getCount is 0 and every position yields null. Each bind
 * fills a DetailPastReviewNoImgItemView with its CMS, the model and its position. It flags the
 * item as playing when its doc_id matches the OpEpg last given to setPlayingVideo.
 */
package com.selrabex.video.detail.view.pastreviewnoimg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.utils.LogUtils;

import java.util.List;

/**
 * Adapter over EpisodeModel.videos. mList refers to that same list, so changes to model.videos
 * show up here without calling setSourceData again.
 */
public class DetailPastReviewNoImgAdapter extends RecyclerView.Adapter<DetailPastReviewNoImgViewHolder> {
    private List<CMS> mList;
    private EpisodeModel model;
    private Context mContext;
    private OpEpg mCurrentPlayingVideo;
    private static final String TAG = "DetailPastReviewNoImgAdapter";

    public DetailPastReviewNoImgAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the model, which is handed to each bound item for click handling, and its videos list,
     * which getItemData reads.
     */
    public void setSourceData(EpisodeModel list) {
        model = list;
        mList = model.videos;
    }

    public void setPlayingVideo(OpEpg opEpg) {
        mCurrentPlayingVideo = opEpg;
    }

    /**
     * Because mList aliases model.videos, appended items are already in the list, so this only
     * tells the grid that the set grew.
     */
    public void onAddMoreData() {
        notifyDataSetAdd();
    }

    @Override
    public void onBindViewHolder(DetailPastReviewNoImgViewHolder holder, int position) {
        LogUtils.d(TAG, "onBindViewHolder   : ", position);
        CMS data = getItemData(position);
        View rootView = holder.itemView;

        // An out-of-range position yields null, so the slot is hidden and made unfocusable and
        // focus cannot land on an empty cell.
        if (data == null) {
            rootView.setVisibility(View.INVISIBLE);
            rootView.setFocusable(false);
        } else {
            rootView.setVisibility(View.VISIBLE);
            rootView.setFocusable(true);
            if (rootView instanceof DetailPastReviewNoImgItemView) {
                DetailPastReviewNoImgItemView itemView = (DetailPastReviewNoImgItemView) rootView;
                itemView.setData(data);
                itemView.setEpisodeModel(model);
                itemView.setShowPlayingGif(isShowPlayingGif(data));
                itemView.setPosition(position);
                // A recycled view can arrive already focused. Restyling from its actual focus
                // keeps the colours and the playing icon in step with the new data.
                if (rootView.isFocused()) {
                    itemView.showFocusStyle();
                } else {
                    itemView.showNormalStyle();
                }
            }
        }
    }

    @Override
    public DetailPastReviewNoImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d(TAG, "onCreateViewHolder    : ", parent.getChildCount());

        // The cast relies on the layout root being a DetailPastReviewNoImgItemView. attachToRoot
        // is false so that the grid adds the view itself.
        DetailPastReviewNoImgItemView itemView =
                (DetailPastReviewNoImgItemView) LayoutInflater.from(mContext).inflate(R.layout.scn_activity_plugin_detail_pastreview_no_img_item, parent, false);
        return new DetailPastReviewNoImgViewHolder(itemView);
    }

    /**
     * The valid range is 0 to size-1. For example, with a size of 4, positions 0 to 3 return
     * items, while 4 or -1 are logged and return null.
     */
    public CMS getItemData(int position) {
        if (mList == null
                || position < 0
                || position > mList.size() - 1) {
            LogUtils.e(TAG, "Invalid position=", position, ", size=", mList == null ? 0 : mList.size());
            return null;
        }
        return mList.get(position);
    }

    @Override
    public int getCount() {
        if (mList != null) {
            LogUtils.d(TAG, "getCount : ", mList.size());
            return mList.size();
        }

        return 0;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null doc_id matches only a null video id.
     * When no video is playing, no item is flagged.
     */
    private boolean isShowPlayingGif(CMS cms) {
        return mCurrentPlayingVideo != null && TextUtils.equals(cms.doc_id, mCurrentPlayingVideo.getVideoId()) ? true : false;
    }
}
