/*
 * Adapter for the video grid. setDataSource replaces the list of OpEpg items and, depending on the
 * request type, sets the list status and whether a label switch just succeeded. After a successful
 * switch, binding position 0 gives that item a fresh ID, reports it to the focus listener and
 * clears the flag, so focus can go to the first video of the new label. View type VIEW_TYPE_VIDEO
 * builds an inflated video item wired to this adapter and to the image helper; any other type
 * builds a load-more footer.
 */
package com.selrabex.video.albumlist.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.widget.util.ViewUtils;
import com.selrabex.video.R;
import com.selrabex.video.albumlist.data.OpAlbumListRequestTypeInterface;
import com.selrabex.video.albumlist.data.model.OpAlbumVideoListStatus;
import com.selrabex.video.albumlist.view.OpAlbumListFocusListener;
import com.selrabex.video.albumlist.view.contentView.OpAlbumListVideoView;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.selrabex.video.albumlist.view
 */
public class OpAlbumListVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //日志TAG
    private static final String TAG = "/OpAlbumListVideoAdapter";
    //视频条目
    public static final int VIEW_TYPE_VIDEO = 1;
    //加载更多
    public static final int VIEW_TYPE_LOADING = 2;

    //集合数据
    private List<Object> opEpgList;
    private Context mContext;
    private LoadImageHelper loadImageHelper;
    /**
     * Only stored and read back; it is set from setDataSource or by callers of setVideoStatus.
     */
    private OpAlbumVideoListStatus mOpAlbumVideoListStatus;
    /**
     * Used to reset the video view's focus position to 0 after a label switch.
     */
    private OpAlbumListVideoView mOpAlbumListVideoView;
    private OpAlbumListFocusListener mFocusListener;
    //是否切标签成功
    private boolean isSwitchLabelSuccess;


    public OpAlbumListVideoAdapter(Context context, OpAlbumListVideoView opAlbumListVideoView, OpAlbumListFocusListener focusListener) {
        this.mContext = context;
        this.mOpAlbumListVideoView = opAlbumListVideoView;
        this.mFocusListener = focusListener;
        this.opEpgList = new ArrayList<Object>();
    }


    /**
     * 设置数据
     */
    public void setDataSource(int requestType, List<OpEpg> data) {
        // Null or empty data clears the list, refreshes and returns before the switch, so the
        // status and the label-switch flag keep their old values.
        if (data == null || data.size() <= 0) {
            opEpgList.clear();
            //通知数据更新
            notifyDataSetChanged();
            return;
        } else {
            opEpgList.clear();
        }
        // Items are copied into the adapter's own list, so later adds or removes on data are not
        // seen.
        opEpgList.addAll(data);
        //是否切的是标签才需要焦点在移动第一个
        switch (requestType) {
            case OpAlbumListRequestTypeInterface.SWITCH_LABEL_REQUEST_DATA_SUCCESS:
                //切换标签时候将视频视图的焦点始终锁定在第一个视频
                isSwitchLabelSuccess = true;
                // The new label's list starts focus at index 0, and the flag makes the next bind
                // of position 0 report its ID.
                mOpAlbumListVideoView.setFocusPosition(false, 0);
                setVideoStatus(OpAlbumVideoListStatus.NORMAL);
                break;
            // Reached only when data is non-empty, since empty data returned earlier.
            case OpAlbumListRequestTypeInterface.REQUEST_DATA_EMPTY:
                setVideoStatus(OpAlbumVideoListStatus.DATAINIT);
                isSwitchLabelSuccess = false;
                break;
            // Any other requestType only clears the flag. The status keeps its previous value.
            default:
                isSwitchLabelSuccess = false;
                break;
        }
        //通知数据更新
        notifyDataSetChanged();
    }

    /**
     * 创建view
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any viewType other than VIEW_TYPE_VIDEO yields a load-more footer holder.
        switch (viewType) {
            case VIEW_TYPE_VIDEO:
                OpAlbumListVideoItemView videoView =
                        (OpAlbumListVideoItemView) LayoutInflater
                                .from(mContext)
                                .inflate(R.layout.scn_activity_plugin_albumlist_video_item, null);
                // The helper is captured at creation, so setLoadImageHelper must run before
                // holders are created to reach them.
                videoView.setLoadImageHelper(loadImageHelper);
                videoView.setAdapter(this);
                // The end scale of 1.1 matches the zoom that the video action policy applies on
                // focus.
                videoView.setTag(R.id.scn_focus_end_scale, Float.valueOf(1.1F));
                holder = new OpAlbumListVideoViewHolder(videoView);
                break;
            default:
                OpAlbumListLoadMoreView moreView = new OpAlbumListLoadMoreView(mContext);
                holder = new OpAlbumListLoadMoreHolder(moreView);
                break;
        }
        return holder;
    }

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == VIEW_TYPE_VIDEO) {
            OpEpg epg = getItemData(position);
            View itemView = holder.itemView;
            // A position with no item is hidden and made unfocusable.
            if (epg == null) {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setFocusable(false);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setFocusable(true);
                if (itemView instanceof OpAlbumListVideoItemView) {
                    OpAlbumListVideoItemView videoView = (OpAlbumListVideoItemView) itemView;
                    videoView.setData(epg);
                    // The stored position is what the click pingback reports, plus one.
                    videoView.setPosition(position);
                    setFirstVideoFocus(videoView, position);
                }
            }
        } else if (holder.getItemViewType() == VIEW_TYPE_LOADING) {

        }
    }

    /**
     * 设置移动到新标签内第一个视频
     */
    private void setFirstVideoFocus(OpAlbumListVideoItemView videoView, int position) {
        // Fires once per successful switch: the first bind of position 0 clears the flag, so
        // rebinding that position on scroll keeps its ID.
        if (isSwitchLabelSuccess) {
            if (position == 0) {
                isSwitchLabelSuccess = false;
                //生成视频视图第一个Item的ID
                int viewId = ViewUtils.generateViewId();
                //设置视频视图ItemView ID
                videoView.setId(viewId);
                LogUtils.d(TAG, "OpAlbumListVideoAdapter type:", "   viewID:", viewId);
                mFocusListener.setSwitchLabelVideoFocusView(viewId);
            }
        }
    }

    /**
     * 获取Video
     */
    private OpEpg getItemData(int position) {
        OpEpg data = null;
        // The valid range is 0 to size-1; outside it, the error is logged and null is returned,
        // which makes binding hide the item.
        if (position < 0 || position > opEpgList.size() - 1) {
            LogUtils.e(TAG, "Invalid position=", position, ", size=", opEpgList.size());
        } else {
            data = (OpEpg) opEpgList.get(position);
        }
        return data;
    }

    public int getCount() {
        LogUtils.d(TAG, "getCount=", opEpgList.size());
        return opEpgList.size();
    }

    public int getItemViewType(int position) {
        // Every entry comes from setDataSource as an OpEpg, so a valid position returns
        // VIEW_TYPE_VIDEO, while an out-of-range position throws from List.get.
        if (opEpgList.get(position) instanceof OpEpg) {
            return VIEW_TYPE_VIDEO;
        } else {
            return VIEW_TYPE_LOADING;
        }
    }

    public void setLoadImageHelper(LoadImageHelper helper) {
        this.loadImageHelper = helper;
    }

    public void setVideoStatus(OpAlbumVideoListStatus opAlbumVideoListStatus) {
        this.mOpAlbumVideoListStatus = opAlbumVideoListStatus;
    }

    public OpAlbumVideoListStatus getVideoStatus() {
        return mOpAlbumVideoListStatus;
    }

    //是否有数据
    public boolean hasData(int position) {
        boolean hasData;
        // With 10 items, position 9 gives true and position 10 gives false.
        if (opEpgList != null && position <= opEpgList.size() - 1) {
            hasData = true;
        } else {
            hasData = false;
        }
        return hasData;
    }
}
