/*
 * Shows play items in a horizontal grid whose cell class and size depend on a menu type: 2 for
 * cells without an image, 3 for cells with one. The grid stores the data, menu type, playing index
 * and show-image flag, and the inner adapter reads them when it creates or binds cells. Setters
 * that notify therefore re-bind every cell, while setShowConfigImage waits for the next refresh.
 * Focus is kept inside the grid in all four directions, and the focus listener animates the cell
 * that gains or loses focus.
 */
package com.selrabex.video.player.menu.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.albumlist4.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.selrabex.video.R;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpMenuReviewGridView extends HorizontalGridView {
    /**
     * Duration and scale handed to the zoom animation each time a cell gains or loses focus.
     */
    private static final int DEFAULT_DURATION = 300;
    private static final float DEFAULT_SCALE = 1.1f;
    /**
     * Values the panel passes to setMenuType; menuType stays -1 until then, and the adapter binds
     * no content for -1.
     */
    public static final int TYPE_MENU_NO_IMG = 2;
    public static final int TYPE_MENU_IMG = 3;
    private MyAdapter myAdapter;
    private Context mContext;
    /**
     * The grid's own copy of the items; adapter positions index into this list.
     */
    private final List<OpPlayData> mData = new ArrayList<>();
    private boolean isShowConfigImage = false;
    private final String TAG = "Op/OpMenuEpisodeGridView";
    private LoadImageHelper loadImageHelper;
    private int menuType = -1;

    public OpMenuReviewGridView(Context context) {
        super(context);
        init(context);
    }

    public OpMenuReviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public OpMenuReviewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LayoutManager.Orientation.HORIZONTAL);
        mContext = context;
        myAdapter = new MyAdapter();
        // Left and right padding are 28dp and top padding is 10dp; with clipping turned off below,
        // a cell scaled to 1.1 can draw into the padding and past the grid's bounds.
        setPadding(OpResourceUtil.getDimen(mContext, R.dimen.dimen_28dp),
                OpResourceUtil.getDimen(mContext, R.dimen.dimen_10dp),
                OpResourceUtil.getDimen(mContext, R.dimen.dimen_28dp),
                0);
        setAdapter(myAdapter);
        setHorizontalMargin(OpResourceUtil.getPx(mContext, 24));
        setClipToPadding(false);
        setClipChildren(false);
        setFocusable(true);
        setFocusMode(1);
        // Blocks leaving by every arrow direction, so key navigation stays among the cells.
        setFocusLeaveForbidden(View.FOCUS_LEFT | View.FOCUS_UP | View.FOCUS_RIGHT | View.FOCUS_DOWN);
        setOnItemFocusChangedListener(mOnItemFocusListener);
        setOnFocusLostListener(mOnFocusLostListener);
        setQuickFocusLeaveForbidden(false);
    }

    public void setShowConfigImage(boolean showConfigImage) {
        isShowConfigImage = showConfigImage;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter until
     * setData is called again.
     */
    public void setData(List<OpPlayData> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Must be set before any cell is created, because onCreateViewHolder picks the cell class from
     * it and onBindViewHolder casts itemView to the class for the current type.
     */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        // The playing index is read at bind time; the adapter is notified and set again, then
        // focus moves to the position, which is -1 when the panel did not find the item.
        myAdapter.setPlayingIndex(position);
        notifyDataSetChanged();
        setAdapter(myAdapter);
        setFocusPosition(position);
    }

    private void notifyDataSetChanged() {
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    private int getDimen(int id) {
        return OpResourceUtil.getDimen(getContext(), id);
    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private int mPlayingIndex = -1;

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
            // Positions outside the stored list bind nothing and are only logged.
            if (i >= 0 && i < mData.size()) {
                switch (menuType) {
                    case TYPE_MENU_IMG:
                        OpMenuReviewView itemImgView = (OpMenuReviewView) myViewHolder.itemView;
                        itemImgView.setData(mData.get(i), isShowConfigImage);
                        // Only the cell at the playing index is marked; with an index of -1, none
                        // is.
                        itemImgView.setPlaying(i == mPlayingIndex);
                        ViewGroup.LayoutParams imgParams = myViewHolder.itemView.getLayoutParams();
                        // Image cells are sized 232dp by 187dp and cells without an image 233dp by
                        // 133dp; both sizes are reapplied on every bind.
                        imgParams.width = getDimen(R.dimen.dimen_232dp);
                        imgParams.height = getDimen(R.dimen.dimen_187dp);
                        break;
                    case TYPE_MENU_NO_IMG:
                        OpMenuReviewNoImgView itemNoImgView = (OpMenuReviewNoImgView) myViewHolder.itemView;
                        itemNoImgView.setData(mData.get(i));
                        itemNoImgView.setPlaying(i == mPlayingIndex);
                        ViewGroup.LayoutParams noImgParams = myViewHolder.itemView.getLayoutParams();
                        noImgParams.width = getDimen(R.dimen.dimen_233dp);
                        noImgParams.height = getDimen(R.dimen.dimen_133dp);
                        break;
                    default:
                        break;
                }
            } else {
                LogUtils.e(TAG, "onBindViewHolder> mData.size() = ", mData.size(), " ;i = ", i);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Both cell classes are built on each call and one is returned. The no-image type gets
            // the plain cell, and any other value, -1 included, gets the image cell. Only the
            // image cell receives the image helper, so setLoadImageHelper must come before cells
            // are created.
            OpMenuReviewView itemViewReview = new OpMenuReviewView(mContext);
            OpMenuReviewNoImgView itemViewReviewNoImg = new OpMenuReviewNoImgView(mContext);
            itemViewReview.setLoadImageHelper(loadImageHelper);
            return menuType == TYPE_MENU_NO_IMG ? new MyViewHolder(itemViewReviewNoImg) : new MyViewHolder(itemViewReview);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        void setPlayingIndex(int position) {
            mPlayingIndex = position;
        }
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final RecyclerView.OnItemFocusChangedListener mOnItemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        @Override
        public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder viewHolder, boolean finalGainFocus) {
            // finalGainFocus selects the direction, so a cell gaining focus is animated with scale
            // 1.1 over duration 300, and the same call reverses it when focus leaves.
            OpAnimationUtil.zoomAnimation(viewHolder.itemView, finalGainFocus, DEFAULT_SCALE, DEFAULT_DURATION,
                    true);
        }
    };

    private final RecyclerView.OnFocusLostListener mOnFocusLostListener = new RecyclerView.OnFocusLostListener() {
        @Override
        public void onFocusLost(final ViewGroup parent, final RecyclerView.ViewHolder viewHolder) {

        }
    };

    /**
     * Read when cells are created, not when they are bound, so replacing it later does not affect
     * cells that already exist.
     */
    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        this.loadImageHelper = loadImageHelper;
    }
}
