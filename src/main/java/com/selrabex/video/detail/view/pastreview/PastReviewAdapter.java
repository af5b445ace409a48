/*
 * Binds the entries of an EpisodeModel's video list to DetailPastReviewListItemView cards. Callers
 * supply the model with setSourceData, set the image helper before any view is created, and may
 * set the playing video. Each bind looks up the entry and hides out-of-range positions; otherwise
 * it pushes position, data, model and playing state into the card and then applies the focus or
 * normal style. The scrolling flag set here is read by each card during setData to defer real
 * image loads.
 */
package com.selrabex.video.detail.view.pastreview;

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
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.List;

public class PastReviewAdapter extends RecyclerView.Adapter<PastReviewViewHolder> {
    private static final String TAG = "PastReviewAdapter";

    /**
     * Holds the model's videos list itself; setSourceData assigns the reference without copying
     * it.
     */
    private List<CMS> mList;
    private Context mContext;
    private OpEpg mCurrentPlayingVideo;
    private EpisodeModel model;
    private LoadImageHelper loadImageHelper;

    /**
     * True while the list scrolls; cards then show a default poster instead of loading images.
     */
    private boolean isScrolling;

    public PastReviewAdapter(Context context) {
        this.mContext = context;
        isScrolling = false;
    }

    /**
     * model must be non-null, since its videos list is read.
     */
    public void setSourceData(EpisodeModel model) {
        this.model = model;
        this.mList = model.videos;
    }

    public void setPlayingVideo(OpEpg currentPlayingVideo) {
        mCurrentPlayingVideo = currentPlayingVideo;
    }

    public void onAddData() {
        notifyDataSetAdd();
    }

    @Override
    public void onBindViewHolder(PastReviewViewHolder holder, int position) {
        View view = holder.itemView;
        LogUtils.d(TAG, "onBindViewHolder   : ", position);
        CMS itemData = getItemData(position);
        // A missing entry hides the card and takes it out of focus traversal while keeping its
        // layout space.
        if (null == itemData) {
            view.setVisibility(View.INVISIBLE);
            view.setFocusable(false);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setFocusable(true);
            if (view instanceof DetailPastReviewListItemView) {
                DetailPastReviewListItemView pastReviewListItemView =
                        (DetailPastReviewListItemView) view;
                /**
                 * 设置在RecyclerView中的position
                 */
                pastReviewListItemView.setPosition(position);

                // setData runs before the style call below because setPlaying logs the item data,
                // and the playing flag is set before the style call so it shows the right state.
                pastReviewListItemView.setData(itemData);
                /**
                 * 保存当前的剧集数据
                 */
                pastReviewListItemView.setEpisodeModel(model);
                pastReviewListItemView.setShowPlayingGif(isShowPlayingGif(itemData));
                // Restyles a recycled view that already holds focus, so its look matches its focus
                // state after rebinding.
                if (view.isFocused()) {
                    pastReviewListItemView.showFocusStyle();
                } else {
                    pastReviewListItemView.showNormalStyle();
                }
            }
        }
    }

    @Override
    public PastReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d(TAG, "onCreateViewHolder    : ", parent.getChildCount());
        // Inflated without a parent; the helper is copied in at creation, so setLoadImageHelper
        // must be called before the first view is created.
        DetailPastReviewListItemView itemView =
                (DetailPastReviewListItemView) LayoutInflater.from(mContext)
                        .inflate(R.layout.scn_activity_plugin_detail_pastreview_item, null);
        itemView.setLoadImageHelper(loadImageHelper);
        itemView.setAdapter(PastReviewAdapter.this);
        return new PastReviewViewHolder(itemView);
    }

    public CMS getItemData(int position) {
        // Example: with 5 entries, positions 0 to 4 return an item, and 5 or -1 return null.
        if (mList == null || position < 0 || position > mList.size() - 1) {
            LogUtils.e(TAG, "Invalid position=", position, ", size=",
                    mList == null ? 0 : mList.size());
            return null;
        }
        return mList.get(position);
    }

    public int getCount() {
        if (mList != null) {
            LogUtils.d(TAG, "getCount : ", mList.size());
            return mList.size();
        }
        return 0;
    }

    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        this.loadImageHelper = loadImageHelper;
    }

    public void setScrolling(boolean scrolling) {
        this.isScrolling = scrolling;
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * An item counts as playing when its doc_id equals the playing video's id; with no playing
     * video set, none does.
     */
    private boolean isShowPlayingGif(CMS itemData) {
        if (mCurrentPlayingVideo != null) {
            return TextUtils.equals(itemData.doc_id, mCurrentPlayingVideo.getVideoId());
        }
        return false;
    }
}
