/*
 * Horizontal grid that shows recommendation entries as focusable OpMenuRecommendItemView rows.
 * setData copies the entries into mData, which the inner adapter reads when binding. setSelection
 * marks one position as playing, so its row is bound with the selected state, and then moves focus
 * there. Each focus change on a row runs a zoom to DEFAULT_SCALE, which is why init turns off
 * clipping of children and padding.
 */
package com.selrabex.video.player.menu.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.player.model.OpPlayRecommendData;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpMenuRecommendGridView extends HorizontalGridView {

    /**
     * Owned by the grid, and the adapter binds only from this list, so positions here match
     * adapter positions.
     */
    private final List<OpPlayRecommendData> mData = new ArrayList<>();
    private final String TAG = "Op/OpMenuRecommendGridView";
    private static final int DEFAULT_DURATION = 300;
    private static final float DEFAULT_SCALE = 1.2f;
    private Context mContext;
    private OpMenuRecommendAdapter menuRecommendAdapter;

    public OpMenuRecommendGridView(Context context) {
        super(context);
        init(context);
    }

    public OpMenuRecommendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpMenuRecommendGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so every instance gets the same adapter, padding and focus
     * setup.
     */
    private void init(Context context) {
        mContext = context;
        menuRecommendAdapter = new OpMenuRecommendAdapter();
        // The 28dp side padding and 10dp top padding are kept. Because setClipToPadding is false,
        // enlarged edge rows can still draw into that padding.
        setPadding(getDimen(R.dimen.dimen_28dp), getDimen(R.dimen.dimen_10dp),
                getDimen(R.dimen.dimen_28dp), 0);
        setAdapter(menuRecommendAdapter);
        setHorizontalMargin(OpResourceUtil.getPx(mContext, 48));
        setClipToPadding(false);
        // Lets a focused row scaled to 1.2 draw past the grid's child bounds instead of being cut
        // off.
        setClipChildren(false);
        setFocusable(true);
        setFocusMode(1);
        setFocusLeaveForbidden(FOCUS_LEFT | FOCUS_UP | FOCUS_RIGHT | FOCUS_DOWN);
        setOnItemFocusChangedListener(mOnItemFocusListener);
        setOnFocusLostListener(mOnFocusLostListener);
        setQuickFocusLeaveForbidden(false);

    }

    /**
     * Replaces the contents rather than appending, and the list passed in must be non-null for
     * addAll.
     */
    public void setData(List<OpPlayRecommendData> arrayList) {
        mData.clear();
        mData.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Order matters here. The playing index is stored before the rebind so the new row binds as
     * selected, and focus is set last, after the adapter is set again. A position of -1 leaves no
     * row marked.
     */
    public void setSelection(int position) {
        menuRecommendAdapter.setPlayingIndex(position);
        notifyDataSetChanged();
        setAdapter(menuRecommendAdapter);
        setFocusPosition(position);
    }

    private void notifyDataSetChanged() {
        if (menuRecommendAdapter != null) {
            menuRecommendAdapter.notifyDataSetChanged();
        }
    }

    private static class OpMenuRecommendViewHolder extends RecyclerView.ViewHolder {
        OpMenuRecommendViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * An inner, non-static class, so it can read the enclosing grid's mData and mContext.
     */
    private class OpMenuRecommendAdapter extends RecyclerView.Adapter<OpMenuRecommendViewHolder> {
        /**
         * A value of -1 means no row is playing, and only setSelection changes it.
         */
        private int mPlayingIndex = -1;

        @Override
        public void onBindViewHolder(OpMenuRecommendViewHolder holder, int i) {
            // Positions outside mData are logged as errors and left unbound.
            if (i >= 0 && i < mData.size()) {
                // The cast holds because onCreateViewHolder only ever builds
                // OpMenuRecommendItemView.
                OpMenuRecommendItemView recommendItemView = (OpMenuRecommendItemView) holder.itemView;
                recommendItemView.setData(mData.get(i));
                // Example: with mPlayingIndex 2, only the row bound at position 2 gets the
                // selected state. Every other bind passes false, which clears the state on reused
                // holders.
                recommendItemView.setRecommendSelected(i == mPlayingIndex);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // Size is rewritten on every bind as 170dp by 55dp, replacing whatever the
                // holder's params held.
                params.width = getDimen(R.dimen.dimen_170dp);
                params.height = getDimen(R.dimen.dimen_55dp);
            } else {
                LogUtils.e(TAG, "onBindViewHolder> mData.size() = ", mData.size(), " ;i = ", i);
            }
        }

        @Override
        public OpMenuRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OpMenuRecommendViewHolder(new OpMenuRecommendItemView(mContext));
        }

        /**
         * Reports the size of mData, so there is one row for each copied entry.
         */
        public int getCount() {
            return mData.size();
        }

        void setPlayingIndex(int index) {
            this.mPlayingIndex = index;
        }
    }

    private final RecyclerView.OnItemFocusChangedListener mOnItemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup itemsContainer, RecyclerView.ViewHolder itemHolder, boolean hasFocus) {
            // Passes hasFocus, so the same call handles both gaining and losing focus, with
            // DEFAULT_SCALE and DEFAULT_DURATION.
            OpAnimationUtil.zoomAnimation(itemHolder.itemView, hasFocus, DEFAULT_SCALE, DEFAULT_DURATION, true);
        }
    };

    private final RecyclerView.OnFocusLostListener mOnFocusLostListener = new RecyclerView.OnFocusLostListener() {
        @Override
        public void onFocusLost(ViewGroup viewGroup, RecyclerView.ViewHolder viewHolder) {
        }
    };

    /**
     * Resolves through getContext(), which is the same context the constructors received.
     */
    private int getDimen(int resId) {
        return OpResourceUtil.getDimen(getContext(), resId);
    }

}
