/*
 * Shows sharpness options as a horizontal focusable row of OpMenuSharpnessItemView cells. setData
 * copies the options into mData, which the inner adapter binds by position, and setSelection
 * stores the playing index so the matching cell is bound in its selected colour. The grid's focus
 * listener zooms each item up by DEFAULT_SCALE when it gains focus and back down when it loses it.
 * Every item is sized to 170dp by 53dp at bind time.
 */
package com.selrabex.video.player.menu.sharpness;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.player.model.OpPlaySharpnessData;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpMenuSharpnessGridView extends HorizontalGridView {
    /**
     * The zoom factor and animation duration for the focus animation; both are passed to
     * OpAnimationUtil.zoomAnimation.
     */
    private final static float DEFAULT_SCALE = 1.2f;
    private final static int DEFAULT_DURATION = 300;
    /**
     * The grid's own copy of the options, which is the only list the adapter reads.
     */
    private final List<OpPlaySharpnessData> mData = new ArrayList<>();
    private final String TAG = "Op/OpMenuSharpnessGridView";
    private OpMenuSharpnessAdapter mSharpnessAdapter;
    private Context mContext;

    public OpMenuSharpnessGridView(Context context) {
        super(context);
        init(context);
    }

    public OpMenuSharpnessGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpMenuSharpnessGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mSharpnessAdapter = new OpMenuSharpnessAdapter();
        // The padding is 28dp on the left and right, 10dp on top and none at the bottom.
        setPadding(OpResourceUtil.getDimen(mContext, R.dimen.dimen_28dp), OpResourceUtil.getDimen(mContext, R.dimen.dimen_10dp),
                OpResourceUtil.getDimen(mContext, R.dimen.dimen_28dp), 0);
        setAdapter(mSharpnessAdapter);
        setHorizontalMargin(OpResourceUtil.getPx(mContext, 48));
        // Clipping is turned off so that a focused item, scaled 1.2 times (170dp wide becomes
        // 204dp), can draw past the padding and its own bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setFocusable(true);
        setFocusMode(1);
        setFocusLeaveForbidden(FOCUS_LEFT | FOCUS_UP | FOCUS_RIGHT | FOCUS_DOWN);
        setOnItemFocusChangedListener(mOnItemFocusListener);
        setOnFocusLostListener(mOnFocusLostListener);
        setQuickFocusLeaveForbidden(false);
    }

    public void setData(List<OpPlaySharpnessData> list) {
        // The caller's list is copied, so later changes to it reach the adapter only through
        // another setData call.
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        // The index must be stored before the rebind, because onBindViewHolder compares each
        // position with it. Focus then moves to the same position.
        mSharpnessAdapter.setPlayingIndex(position);
        notifyDataSetChanged();
        setAdapter(mSharpnessAdapter);
        setFocusPosition(position);
    }

    private RecyclerView.OnItemFocusChangedListener mOnItemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
            // scale
            OpAnimationUtil.zoomAnimation(holder.itemView, hasFocus, DEFAULT_SCALE,
                    DEFAULT_DURATION, true);
        }
    };

    private RecyclerView.OnFocusLostListener mOnFocusLostListener = new RecyclerView.OnFocusLostListener() {
        @Override
        public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder holder) {

        }
    };

    private static class OpMenuSharpnessViewHolder extends RecyclerView.ViewHolder {
        OpMenuSharpnessViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class OpMenuSharpnessAdapter extends RecyclerView.Adapter<OpMenuSharpnessViewHolder> {
        /**
         * -1 means no item is shown as playing until setSelection supplies a position.
         */
        private int mPlayingIndex = -1;

        @Override
        public void onBindViewHolder(OpMenuSharpnessViewHolder holder, int i) {
            // Positions outside mData are logged and skipped, so that cell keeps whatever it last
            // showed.
            if (i < 0 || i >= mData.size()) {
                LogUtils.e(TAG, "onBindViewHolder> mData.size() = ", mData.size(), " ;i = ", i);
                return;
            }
            OpMenuSharpnessItemView itemView = (OpMenuSharpnessItemView) holder.itemView;
            itemView.setData(mData.get(i));
            // Only the cell whose position equals mPlayingIndex gets the selected colour; every
            // other cell is reset.
            itemView.setSharpnessSelected(i == mPlayingIndex);
            //Setting item size
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // The existing layout params are changed in place, giving each item a fixed 170dp by
            // 53dp size.
            params.width = getDimen(R.dimen.dimen_170dp);
            params.height = getDimen(R.dimen.dimen_53dp);
        }

        @Override
        public OpMenuSharpnessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            OpMenuSharpnessItemView itemView = new OpMenuSharpnessItemView(mContext);
            return new OpMenuSharpnessViewHolder(itemView);
        }

        public int getCount() {
            // Equals the number of options last passed to setData.
            return mData.size();
        }

        void setPlayingIndex(int index) {
            mPlayingIndex = index;
        }
    }

    private void notifyDataSetChanged() {
        if (mSharpnessAdapter != null) {
            mSharpnessAdapter.notifyDataSetChanged();
        }
    }

    private int getDimen(int dimensId) {
        return OpResourceUtil.getDimen(getContext(), dimensId);
    }
}
