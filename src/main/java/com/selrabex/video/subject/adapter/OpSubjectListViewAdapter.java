/*
 * Feeds a vertical list of programmes to a RecyclerView in one item style fixed at construction: a
 * view with an image or a view without. The adapter holds a copy of the data and the programme
 * currently playing. On each bind the item view is told whether its programme equals the playing
 * one, and then receives the programme. setPlayingProgram by itself refreshes nothing, so a new
 * playing programme shows only on items bound afterwards.
 */
package com.selrabex.video.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.share.widget.IItemView;
import com.selrabex.video.share.widget.OpCommonViewHolder;
import com.selrabex.video.subject.view.OpSubjectStyle;
import com.selrabex.video.subject.view.OpSubjectVerListImageItemView;
import com.selrabex.video.subject.view.OpSubjectVerListNoImageItemView;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpSubjectListViewAdapter extends RecyclerView.Adapter<OpCommonViewHolder> {

    private String TAG = "Live/UI/LiveProgramAdapter";
    private final List<OpEpg> mList = new ArrayList<>();
    private final Context mContext;
    /**
     * Fixed for the adapter's life, so the viewType argument is ignored and all items share one
     * layout.
     */
    private final int itemStyle;
    /**
     * Given only to image-style item views, and only at creation, so it must be set before the
     * first view is created.
     */
    private LoadImageHelper loadImageHelper;

    /**
     * 当前播放节目
     */
    private OpEpg playingProgram;

    public OpSubjectListViewAdapter(Context context, int itemStyle) {
        mContext = context;
        this.itemStyle = itemStyle;
    }

    public int getCount() {
        return mList.size();
    }

    @Override
    public OpCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // Any style other than the two below makes every view creation throw.
        switch (itemStyle) {
            // 竖向带图列表
            case OpSubjectStyle.ITEM_HAVE_IMAGE:
                OpSubjectVerListImageItemView verListImageItemView = (OpSubjectVerListImageItemView) LayoutInflater.from(mContext).inflate(R.layout.scn_subject_vertical_list_image_item_view, null);
                // The no-image style gets no helper.
                verListImageItemView.setLoadImageHelper(loadImageHelper);
                itemView = verListImageItemView;
                break;
            // 竖向无图列表
            case OpSubjectStyle.ITEM_NO_IMAGE:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.scn_subject_vertical_list_no_image_item_view, null);
                break;
            default:
                break;
        }
        // Only the default branch leaves itemView null.
        if (itemView == null) {
            String error = "invalid itemStyle: itemStyle=" + itemStyle;
            LogUtils.e(TAG, error);
            throw new RuntimeException(error);
        }
        return new OpCommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OpCommonViewHolder holder, int position) {
        if (holder == null || holder.itemView == null) {
            LogUtils.e(TAG, "onBindViewHolder holder is null !");
            return;
        }
        // With no data the holder is left untouched and keeps whatever it showed before.
        if (ListUtils.isEmpty(mList)) {
            LogUtils.e(TAG, "onBindViewHolder mDataList is null !");
            return;
        }
        holder.itemView.setFocusable(true);
        updateData(holder, position);
    }

    public void setData(List<OpEpg> list) {
        // A null list is ignored and the previous data stays.
        if (null == list) {
            LogUtils.e(TAG, "setData: list is null！");
            return;
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public List<OpEpg> getData() {
        // Returns the live list; changing it bypasses notifyDataSetChanged.
        return mList;
    }

    /**
     * 复写此方法更新每项view显示的数据
     *
     * @param holder viewholder
     * @param position 位置
     */
    protected void updateData(OpCommonViewHolder holder, int position) {
        // Only views implementing IItemView are filled; any other view is left as inflated.
        // Position is used unchecked, so it must be within mList.
        View view = holder.itemView;
        if (view instanceof IItemView) {
            IItemView itemView = (IItemView) view;
            if (ListUtils.isEmpty(mList)) {
                LogUtils.e(TAG, "updateData: mList is empty!");
                // clearItem empties the view so a reused holder shows no stale programme.
                itemView.clearItem();
                return;
            }

            OpEpg program = mList.get(position);
            if (null == program) {
                itemView.clearItem();
                LogUtils.e(TAG, "updateData: program is null!");
                return;
            }
            // The two type checks are independent; a view of neither type gets setData without the
            // playing flag.
            if (itemView instanceof OpSubjectVerListImageItemView)
            {
                ((OpSubjectVerListImageItemView) itemView).setIsPlayingItem(isPlayingItem(program));
            }
            if (itemView instanceof OpSubjectVerListNoImageItemView)
            {
                ((OpSubjectVerListNoImageItemView) itemView).setIsPlayingItem(isPlayingItem(program));
            }

            // The playing flag is set before the programme data is applied.
            itemView.setData(program);
        }
    }

    /**
     * 设置加载图片帮助类
     *
     * @param loadImageHelper 加载图片帮助类
     */
    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        this.loadImageHelper = loadImageHelper;
    }

    /**
     * 设置当前播放节目
     *
     * @param playingProgram  当前播放节目
     */
    public void setPlayingProgram(OpEpg playingProgram) {
        this.playingProgram = playingProgram;
    }

    /**
     * 判断是不是正在播放的节目
     *
     * @param itemData 节目信息
     */
    private boolean isPlayingItem(OpEpg itemData) {
        // With nothing playing, no item is marked.
        if (playingProgram == null) {
            return false;
        }

        return playingProgram.equals(itemData);
    }
}
