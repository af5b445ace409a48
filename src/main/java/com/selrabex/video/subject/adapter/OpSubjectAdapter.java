/*
 * Supplies the topic page's OpEpg items to a BlocksView. The adapter keeps its own copy of the
 * list and inflates one SubjectListItemView per holder. Binding hands each view its item. At
 * creation every view gets the adapter's LoadImageHelper and a reference to the adapter itself.
 * The views query isScrolling on each bind to decide whether to load posters, so the scrolling
 * flag set here steers image loading. setLoadImageHelper must come before views are created,
 * because the helper is passed on only then.
 */
package com.selrabex.video.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.view.globallayer.offlight.data.OffLightViewTag;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题: 专题页面适配器
 * 功能：负责把数据绑定到View
 */
public class OpSubjectAdapter extends BlocksView.Adapter<SubjectListViewHolder> {
    private Context mContext;
    /**
     * Owned copy; setData replaces its contents, so later changes to the caller's list do not show
     * here.
     */
    private List<OpEpg> scnEpgList;
    private static final String TAG = "Op/OpSubjectAdapter";
    private LoadImageHelper loadImageHelper;
    private boolean isScrolling;

    public OpSubjectAdapter(Context context) {
        mContext = context;
        scnEpgList = new ArrayList<>();
    }

    public void setData(List<OpEpg> epgList) {
        scnEpgList.clear();
        scnEpgList.addAll(epgList);
        notifyDataSetChanged();
    }

    @Override
    public SubjectListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent; the root of that layout must be a SubjectListItemView or the
        // cast fails.
        SubjectListItemView childView = (SubjectListItemView) LayoutInflater.from(mContext).inflate(R.layout.scn_activity_plugin_subject_item, null);
        childView.setLoadImageHelper(loadImageHelper);
        childView.setAdapter(this);
        // Focus scale read back by SubjectListItemView.getItemScale.
        childView.setTag(R.id.scn_focus_end_scale, 1.2f);
        // 用于自定义天光特效
        OffLightViewTag.addOffLightTag(childView);
        return  new SubjectListViewHolder(childView);
    }

    @Override
    public void onBindViewHolder(SubjectListViewHolder viewHolder, int position) {
        OpEpg data = getItemData(position);
        View view = viewHolder.itemView;
        // getItemData returns null for an out-of-range position; the slot keeps its space but is
        // hidden and cannot take focus.
        if (data == null) {
            view.setVisibility(View.INVISIBLE);
            view.setFocusable(false);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setFocusable(true);
            if (view instanceof SubjectListItemView) {
                SubjectListItemView itemView = (SubjectListItemView)view;
                itemView.setData(data);
            }
        }

    }

    public OpEpg getItemData(int position) {
        // With an empty list size-1 is -1, so every position is rejected, e.g. position 0 logs and
        // returns null.
        if (position < 0 || position > scnEpgList.size() - 1) {
            LogUtils.e(TAG, "Invalid position=", position, ", size=", scnEpgList.size());
            return null;
        }
        return scnEpgList.get(position);
    }

    public int getCount() {
        // Logs on every call.
        LogUtils.d(TAG, "getCount=", scnEpgList.size());
        return scnEpgList.size();
    }

    public void setLoadImageHelper(LoadImageHelper loadImage) {
        loadImageHelper = loadImage;
    }

    /**
     * While true, bound item views show the default drawable instead of requesting their poster.
     */
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    public boolean isScrolling() {
        return isScrolling;
    }
}
