/*
 * Turns a flat list of detail-page data items into block layouts, one per run of adjacent items
 * that share a data type. orgLayoutByData walks the list and passes each finished run's type and
 * length to createLayout, which picks a list or grid layout and its margins for that type. The
 * grid built for the recommend type is also kept in a field, so updateRecommendLayout can later
 * change its item count. Both public methods are synchronized on the instance, so an update cannot
 * interleave with a rebuild.
 */
package com.selrabex.video.detail;

import android.content.Context;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.selrabex.video.R;
import com.selrabex.video.detail.bean.DetailDataBean;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据数据组成列表
 */
public class DetailLayoutManager implements DetailViewTypeInterface{
    public static final String TAG = "Op/DetailLayoutManager";
    private Context mContext;
    /**
     * Set whenever createLayout builds a recommend run, and null until the first one is built.
     */
    private GridLayout mRecommendLayout;

    public DetailLayoutManager(Context context) {
        this.mContext = context;
    }

    /**
     * 将view的Data列表按照类型进行分组，获得对应的View组
     */
    public synchronized List<BlockLayout> orgLayoutByData(List<DetailDataBean> list) {
        List<BlockLayout> blockLayouts = new ArrayList<>();
        if (ListUtils.isEmpty(list)) {
            LogUtils.e(TAG, "can not org block list ,data list is empty!");
            return blockLayouts;
        }
        BlockLayout layout;
        DetailDataBean data;
        // Starting at -1 with size 0 makes the first non-null item close a pseudo-run;
        // createLayout returns null for -1, and that layout is skipped.
        int nextType = -1;
        int size = 0;

        // Only adjacent items form a run: types EPG, RECOMMEND, RECOMMEND, EPG give three layouts
        // (EPG, a grid of 2, EPG). Null items are skipped without breaking a run, so RECOMMEND,
        // null, RECOMMEND gives one grid of 2.
        for (int i = 0, len = list.size(); i < len; i++) {
            data = list.get(i);
            if (data == null) {
                continue;
            }
            if (data.getDataType() != nextType) {
                layout = createLayout(mContext, nextType, size);
                if (layout != null) {
                    blockLayouts.add(layout);
                }
                nextType = data.getDataType();
                size = 1;
            } else {
                size++;
            }
        }
        // The last run has no later type change to close it, so it is emitted here, after the
        // loop.
        blockLayouts.add(createLayout(mContext, nextType, size));
        return blockLayouts;
    }

    /**
     * 通过数据类型创建对应布局
     */
    private BlockLayout createLayout(Context context, int type, int size) {
        BlockLayout layout = null;
        int marginLeft = context.getResources().getDimensionPixelSize(R.dimen.dimen_55dp);
        switch (type) {
            case LOADING: {
                layout = new ListLayout();
                layout.setItemCount(1);
                ((ListLayout) layout).setMargins(0, 0, 0, 0);
                break;
            }
            case EPG: {
                layout = new ListLayout();
                layout.setItemCount(1);
                ((ListLayout) layout).setMargins(0, 0, marginLeft, 0);
                break;
            }
            case RECOMMEND: {
                // Stored in the field as well as returned, so updateRecommendLayout resizes this
                // same grid.
                mRecommendLayout = new GridLayout();
                mRecommendLayout.setHorizontalMargin(OpResourceUtil.getPx(48));
                mRecommendLayout.setVerticalMargin(OpResourceUtil.getPx(16));
                GridLayout.NumRowsController recommend_card_numRowsController = new GridLayout.NumRowsController();
                // The callback returns the run size captured here; later changes go through a new
                // controller from updateRecommendLayout rather than through this value.
                recommend_card_numRowsController
                        .add(6, new GridLayout.CountCallback() {

                            @Override
                            public int count() {
                                return size;
                            }
                        });
                mRecommendLayout.setNumRowsController(recommend_card_numRowsController);
                mRecommendLayout
                        .setItemCount(size);
                mRecommendLayout.setMargins(
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.dimen_56dp),
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.dimen_10dp),
                        context.getResources()
                                .getDimensionPixelSize(R.dimen.dimen_56dp),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dimen_32dp));
                layout = mRecommendLayout;
                break;
            }
            case EPISODELIST: {
                layout = new ListLayout();
                layout.setItemCount(size);
                ((ListLayout) layout).setMargins(0, 10, 0, 0);
                break;
            }
            // Both past-review types zero the third margin value and then fall through to the
            // PART_TITLE layout, with a top offset of 11.
            case PASTREVIEW:
            case PASTREVIEW_NO_IMG:
                marginLeft = 0;
            case PART_TITLE: {
                layout = new ListLayout();
                layout.setItemCount(1);
                ((ListLayout) layout).setMargins(0, 11, marginLeft, 0);
                break;
            }
            default: {
                break;
            }
        }
        return layout;
    }

    /**
     * Does nothing until a recommend grid has been built. It sets the new item count and replaces
     * the row controller, so the controller's callback reports that same count.
     */
    public synchronized void updateRecommendLayout(Integer count) {
        if (mRecommendLayout != null) {
            mRecommendLayout.setItemCount(count);
            GridLayout.NumRowsController numRowsController = new GridLayout.NumRowsController();
            numRowsController.add(6, new GridLayout.CountCallback() {

                @Override
                public int count() {
                    return count;
                }
            });
            mRecommendLayout.setNumRowsController(numRowsController);
        }
    }

}
