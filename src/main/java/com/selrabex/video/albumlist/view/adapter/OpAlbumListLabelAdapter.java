/*
 * Feeds label beans into the label list. setData replaces the adapter's own list with the given
 * references and refreshes everything. Binding puts each bean into an OpAlbumListLabelItemView,
 * and a position outside the list produces a hidden, unfocusable item.
 */
package com.selrabex.video.albumlist.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpAlbumListLabelAdapter extends RecyclerView.Adapter<OpAlbumListLabelViewHolder> {
    private static final String TAG = "/OpAlbumListVideoAdapter";
    private Context mContext;
    private List<ClmListModel.ResultBean.ClmlistBean> scnLabelList;

    public OpAlbumListLabelAdapter(Context context) {
        this.mContext = context;
        this.scnLabelList = new ArrayList<>();
    }


    public void setData(List<ClmListModel.ResultBean.ClmlistBean> labelList) {
        // Clearing first makes this a full replace, so later adds or removes on labelList are not
        // seen. labelList must not be null, because ArrayList.addAll throws on null.
        this.scnLabelList.clear();
        this.scnLabelList.addAll(labelList);
        notifyDataSetChanged();
    }

    @Override
    public OpAlbumListLabelViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The cast requires the layout's root element to be an OpAlbumListLabelItemView.
        OpAlbumListLabelItemView labelNameView = (OpAlbumListLabelItemView) LayoutInflater.from(mContext)
                .inflate(R.layout.scn_activity_plugin_albumlist_label_item, null);
        return new OpAlbumListLabelViewHolder(labelNameView);
    }

    @Override
    public void onBindViewHolder(OpAlbumListLabelViewHolder holder, int position) {
        ClmListModel.ResultBean.ClmlistBean clmlistBean = getItemData(position);
        View itemView = holder.itemView;
        // Hidden and unfocusable so that directional focus skips a position with no bean.
        if (clmlistBean == null) {
            itemView.setVisibility(View.INVISIBLE);
            itemView.setFocusable(false);
        } else {
            itemView.setVisibility(View.VISIBLE);
            itemView.setFocusable(true);
            if (itemView instanceof OpAlbumListLabelItemView) {
                OpAlbumListLabelItemView labelItemView = (OpAlbumListLabelItemView) itemView;
                // The item view keeps the bean so the label policy can read its clmid and name on
                // focus.
                labelItemView.setData(clmlistBean);
            }
        }
    }

    public ClmListModel.ResultBean.ClmlistBean getItemData(int position) {
        ClmListModel.ResultBean.ClmlistBean data = null;
        // The valid range is 0 to size-1; with 3 labels, position 3 or -1 is logged and yields
        // null.
        if (position < 0 || position > scnLabelList.size() - 1) {
            LogUtils.e(TAG, "Invalid position=", position, ", size=", scnLabelList.size());
        } else {
            data = scnLabelList.get(position);
        }
        return data;
    }

    public int getCount() {
        LogUtils.d(TAG, "getCount=", scnLabelList.size());
        return scnLabelList.size();
    }
}
