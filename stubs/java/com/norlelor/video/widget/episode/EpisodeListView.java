/*
 * Stand-in for the launcher SDK's EpisodeListView (widget.episode): a row of episode buttons, ten
 * to a page, with a row of page labels under it when there is more than one page. LEFT/RIGHT move
 * through the episodes (turning pages), DOWN/UP go between the rows, a click or OK calls the click
 * listener, focus calls the focus listener and shows the episode's tip; the playing episode (the
 * one given with the data) gets the selected colour and the playing icon. The ready listener is
 * told once the data given has been laid out.
 */
package com.norlelor.video.widget.episode;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.widget.ItemPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class EpisodeListView<T> extends AbsEpisodeListView<T> implements View.OnClickListener, View.OnFocusChangeListener {
    /** Episodes per page. */
    private static final int PAGE_SIZE = 10;

    private final LinearLayout mChildRow;
    private final LinearLayout mParentRow;
    private List<EpisodeData<T>> mData = new ArrayList<>();
    private int mSelected = -1;
    private int mPage;
    private EpisodeData.IEpisodeOperator<T> mOperator;
    private DimensParamBuilder mDimens = new DimensParamBuilder();
    private ItemStyleParam mStyle = new ItemStyleParam.ParamBuilder().build();
    private int mItemBgResId;
    private Drawable mPlayingIcon;
    private Drawable mPlayingFocusIcon;
    private boolean mZoomEnabled;
    private float mAnimRatio = 1.1f;
    private int mAnimDuration = 300;
    private boolean mAutoFocusSelection;
    private boolean mEnableRequestFocusByParent = true;
    private boolean mShowTip = true;
    private int mTipsBgResId;
    private int mTipsTextSizeResId;
    private int mTipsTextColor = 0xFFFFFFFF;
    private ItemPopupWindow mTip;
    private boolean mReadyPending;
    private OnEpisodeClickListener<T> mClickListener;
    private OnEpisodeFocusChangeListener mFocusListener;
    private EpisodelistReadyListener mReadyListener;

    public EpisodeListView(Context context) {
        this(context, null);
    }

    public EpisodeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClipChildren(false);
        mChildRow = new LinearLayout(context);
        mChildRow.setClipChildren(false);
        mParentRow = new LinearLayout(context);
        mParentRow.setVisibility(GONE);
        addView(mChildRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mParentRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEpisodeOperator(EpisodeData.IEpisodeOperator<T> operator) {
        mOperator = operator;
    }

    public void setDimens(DimensParamBuilder dimens) {
        mDimens = dimens;
    }

    public void setItemTextStyle(ItemStyleParam style) {
        mStyle = style;
        if (style.playingIconDrawableId != 0) {
            mPlayingIcon = getContext().getDrawable(style.playingIconDrawableId);
        }
        if (style.playingIconFocusDrawableId != 0) {
            mPlayingFocusIcon = getContext().getDrawable(style.playingIconFocusDrawableId);
        }
    }

    public void setPlayingIconDrawable(Drawable playing, Drawable playingFocused) {
        mPlayingIcon = playing;
        mPlayingFocusIcon = playingFocused;
    }

    public void setItemBackgroundResource(int resId) {
        mItemBgResId = resId;
    }

    /** Disabled colours: no EpisodeData is disabled, so they are never used. */
    public void setItemDisableTextStyle(int normalColor, int focusedColor) {
    }

    /** Every page type is laid out alike here. */
    public void setPageType(int pageType) {
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setAnimRatio(float ratio) {
        mAnimRatio = ratio;
    }

    public void setAnimDuration(int duration) {
        mAnimDuration = duration;
    }

    /** With true, asking the list for focus puts it on the playing episode, and so does new data while it has focus. */
    public void setAutoFocusSelection(boolean auto) {
        mAutoFocusSelection = auto;
    }

    /** With true, focus coming in from outside lands on the list's choice (the playing episode) rather than the nearest button. */
    public void setEnableRequestFocusByParent(boolean enable) {
        mEnableRequestFocusByParent = enable;
    }

    public void enableShowTip(boolean show) {
        mShowTip = show;
    }

    public void setTipsBgResId(int resId) {
        mTipsBgResId = resId;
    }

    public void setTipsTextSizeResId(int resId) {
        mTipsTextSizeResId = resId;
    }

    public void setTipsTextColor(int color) {
        mTipsTextColor = color;
    }

    public void setOnEpisodeClickListener(OnEpisodeClickListener<T> listener) {
        mClickListener = listener;
    }

    public void setOnEpisodeFocusChangeListener(OnEpisodeFocusChangeListener listener) {
        mFocusListener = listener;
    }

    public void setEpisodelistReadyListener(EpisodelistReadyListener listener) {
        mReadyListener = listener;
    }

    /** Clears the next-focus ids of every button and label, so the D-pad goes by position. */
    public void resetNextFocus() {
        for (LinearLayout row : new LinearLayout[]{mChildRow, mParentRow}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                View v = row.getChildAt(i);
                v.setNextFocusLeftId(NO_ID);
                v.setNextFocusRightId(NO_ID);
                v.setNextFocusUpId(NO_ID);
                v.setNextFocusDownId(NO_ID);
            }
        }
    }

    public void updateDataSource(List<EpisodeData<T>> list, EpisodeData<T> selected) {
        setDataSource(list, selected);
    }

    /** Shows list with selected as the playing episode; the page shown is the playing one's. */
    public void setDataSource(List<EpisodeData<T>> list, EpisodeData<T> selected) {
        View focused = mChildRow.getFocusedChild();
        int focusIndex = focused == null ? -1 : mPage * PAGE_SIZE + (Integer) focused.getTag();
        mData = list == null ? new ArrayList<EpisodeData<T>>() : new ArrayList<>(list);
        mSelected = indexOf(selected);
        int pages = (mData.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        mParentRow.setVisibility(pages > 1 ? VISIBLE : GONE);
        for (int p = 0; p < Math.max(pages, mParentRow.getChildCount()); p++) {
            if (p >= pages) {
                mParentRow.getChildAt(p).setVisibility(GONE);
                continue;
            }
            if (p == mParentRow.getChildCount()) {
                mParentRow.addView(newButton(p, true));
            }
            List<EpisodeData<T>> page = mData.subList(p * PAGE_SIZE, Math.min(mData.size(), (p + 1) * PAGE_SIZE));
            String text = mOperator != null ? mOperator.getParentDisplayText(page)
                    : page.get(0).getDisplayText() + "-" + page.get(page.size() - 1).getDisplayText();
            bind((TextView) mParentRow.getChildAt(p), text, true);
        }
        int target = mAutoFocusSelection && mSelected >= 0 ? mSelected : Math.min(focusIndex, mData.size() - 1);
        if (focusIndex >= 0 && target >= 0) {
            showPage(target / PAGE_SIZE, target % PAGE_SIZE);
        } else {
            showPage(mSelected >= 0 ? mSelected / PAGE_SIZE : Math.max(0, Math.min(mPage, pages - 1)), -1);
        }
        mReadyPending = true;
        requestLayout();
    }

    private int indexOf(EpisodeData<T> selected) {
        for (int i = 0; selected != null && i < mData.size(); i++) {
            EpisodeData<T> d = mData.get(i);
            if (d == selected || (mOperator != null && d.getCustomData() != null && selected.getCustomData() != null
                    && mOperator.compare(selected.getCustomData(), d.getCustomData()) == 0)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows a page's episodes; focusSlot (>= 0) takes focus before the unused buttons hide. */
    private boolean showPage(int page, int focusSlot) {
        mPage = page;
        int first = page * PAGE_SIZE;
        int n = Math.max(0, Math.min(PAGE_SIZE, mData.size() - first));
        for (int s = 0; s < n; s++) {
            if (s == mChildRow.getChildCount()) {
                mChildRow.addView(newButton(s, false));
            }
            String text = mData.get(first + s).getDisplayText();
            bind((TextView) mChildRow.getChildAt(s), text != null ? text : String.valueOf(first + s + 1), false);
        }
        boolean focused = focusSlot >= 0 && focusSlot < n && mChildRow.getChildAt(focusSlot).requestFocus();
        for (int s = n; s < mChildRow.getChildCount(); s++) {
            mChildRow.getChildAt(s).setVisibility(GONE);
        }
        for (int p = 0; p < mParentRow.getChildCount(); p++) {
            paint((TextView) mParentRow.getChildAt(p));
        }
        return focused;
    }

    private TextView newButton(int index, boolean label) {
        TextView b = new TextView(getContext());
        b.setTag(index);
        b.setGravity(Gravity.CENTER);
        b.setSingleLine(true);
        b.setFocusable(true);
        b.setOnFocusChangeListener(this);
        if (!label) {
            b.setOnClickListener(this);
        }
        return b;
    }

    private void bind(TextView b, String text, boolean label) {
        int w = label && mDimens.childWidth > 0 && mDimens.parentLayoutMode == ParentLayoutMode.DOUBLE_CHILD_WIDTH
                ? mDimens.childWidth * 2 + mDimens.itemSpacing : mDimens.childWidth;
        int h = label ? mDimens.parentHeight : mDimens.childHeight;
        LayoutParams lp = new LayoutParams(w > 0 ? w : LayoutParams.WRAP_CONTENT, h > 0 ? h : LayoutParams.WRAP_CONTENT);
        lp.rightMargin = mDimens.itemSpacing;
        b.setLayoutParams(lp);
        if (mItemBgResId != 0) {
            b.setBackgroundResource(mItemBgResId);
        }
        b.setText(text);
        int sizeId = label ? mDimens.parentTextSizeResId : mDimens.childTextSizeResId;
        int decreaseId = label ? mDimens.parentChineseDecreaseFontSizeId : mDimens.chineseDecreaseFontSizeId;
        if (sizeId != 0) {
            int px = getResources().getDimensionPixelSize(sizeId);
            if (decreaseId != 0 && text != null && !text.matches("\\p{ASCII}*")) {
                px -= getResources().getDimensionPixelSize(decreaseId);
            }
            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
        b.setVisibility(VISIBLE);
        paint(b);
    }

    /** Colour and playing icon: focused, playing (or the page shown, for a label), else normal. */
    private void paint(TextView b) {
        boolean label = b.getParent() == mParentRow;
        int index = (Integer) b.getTag();
        boolean current = label ? index == mPage : mPage * PAGE_SIZE + index == mSelected;
        b.setTextColor(b.isFocused() ? mStyle.textFocusedColor : current ? mStyle.textSelectedColor : mStyle.textNormalColor);
        Drawable icon = label || !current ? null : b.isFocused() ? mPlayingFocusIcon : mPlayingIcon;
        if (icon != null) {
            int size = mDimens.childIconSize > 0 ? mDimens.childIconSize : icon.getIntrinsicWidth();
            icon.setBounds(0, 0, size, size);
        }
        b.setCompoundDrawables(null, null, icon, null);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean label = v.getParent() == mParentRow;
        int index = (Integer) v.getTag();
        if (label && hasFocus && index != mPage) {
            showPage(index, -1);
        }
        paint((TextView) v);
        if (mZoomEnabled) {
            float scale = hasFocus ? mAnimRatio : 1f;
            v.animate().scaleX(scale).scaleY(scale).setDuration(mAnimDuration);
        }
        if (label) {
            return;
        }
        int position = mPage * PAGE_SIZE + index;
        if (hasFocus && position < mData.size()) {
            if (mFocusListener != null) {
                mFocusListener.onEpisodeFocus(position);
            }
            showTip(v, mData.get(position).getFocus());
        } else if (mTip != null) {
            mTip.dismiss();
        }
    }

    private void showTip(View anchor, String text) {
        if (!mShowTip || TextUtils.isEmpty(text)) {
            return;
        }
        if (mTip == null) {
            mTip = new ItemPopupWindow(getContext());
        }
        TextView tv = mTip.getTextView();
        if (mTipsBgResId != 0) {
            tv.setBackgroundResource(mTipsBgResId);
        }
        if (mTipsTextSizeResId != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(mTipsTextSizeResId));
        }
        tv.setTextColor(mTipsTextColor);
        mTip.show(anchor, text, ItemPopupWindow.VerticalPosition.DROPUP);
    }

    @Override
    public void onClick(View v) {
        int position = mPage * PAGE_SIZE + (Integer) v.getTag();
        if (mClickListener != null && position < mData.size()) {
            mClickListener.onEpisodeClick(v, mData.get(position));
            mClickListener.onEpisodeClick(v, position);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        int code = event.getKeyCode();
        int step = code == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : code == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 0;
        View button = mChildRow.getFocusedChild();
        View label = mParentRow.getFocusedChild();
        if (button != null) {
            int next = mPage * PAGE_SIZE + (Integer) button.getTag() + step;
            if (step != 0) {
                // past either end the key is left to the parent
                return next >= 0 && next < mData.size() && showPage(next / PAGE_SIZE, next % PAGE_SIZE);
            }
            if (code == KeyEvent.KEYCODE_DPAD_DOWN && mParentRow.getVisibility() == VISIBLE) {
                return mParentRow.getChildAt(mPage).requestFocus();
            }
        } else if (label != null) {
            if (step != 0) {
                View next = mParentRow.getChildAt((Integer) label.getTag() + step);
                return next != null && next.getVisibility() == VISIBLE && next.requestFocus();
            }
            if (code == KeyEvent.KEYCODE_DPAD_UP) {
                return mChildRow.getChildAt(playingSlot()).requestFocus();
            }
        }
        return false;
    }

    /** The playing episode's button when it is on the page shown, else the first. */
    private int playingSlot() {
        return mSelected >= 0 && mSelected / PAGE_SIZE == mPage ? mSelected % PAGE_SIZE : 0;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (mAutoFocusSelection && mSelected >= 0 && showPage(mSelected / PAGE_SIZE, mSelected % PAGE_SIZE)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        View choice = mChildRow.getChildAt(playingSlot());
        if (mEnableRequestFocusByParent && focusableMode == FOCUSABLES_ALL && !hasFocus() && getVisibility() == VISIBLE
                && choice != null && choice.getVisibility() == VISIBLE) {
            views.add(choice);
            return;
        }
        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mReadyPending) {
            mReadyPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mReadyListener != null) {
                        mReadyListener.onReady();
                    }
                }
            });
        }
    }
}
