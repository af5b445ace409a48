/*
 * Item view for one past-review entry. It shows a CMS title with an optional leading icon, the run
 * time and a corner mark. On bind, the adapter calls setData, setEpisodeModel, setShowPlayingGif
 * and setPosition, then showFocusStyle or showNormalStyle. The action policy reads the model, data
 * and position back on click. Styling combines two inputs, the playing flag and focus, into three
 * looks.
 */
package com.selrabex.video.detail.view.pastreviewnoimg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selrabex.video.R;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.opr.widget.OpBaseIconTextProvider;
import com.selrabex.video.opr.widget.OpIconTextView;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpImageUtils;

public class DetailPastReviewNoImgItemView extends OpCompatRelativeLayout {

    private CMS itemData;
    private boolean showPlayingGif;
    private OpCompatTextView itemDuration;
    private OpCompatImageView itemRightCorner;
    private EpisodeModel model;
    private View itemView;

    private OpIconTextView itemNameTv;

    private OpCompatRelativeLayout nameIconLayout;

    private OpBaseIconTextProvider iconTextProvider;

    /**
     * Adapter index set on bind and sent as the click pingback position; it stays -1 until the
     * view is bound.
     */
    private int mPosition = -1;

    private final static String TAG = "Op/DetailPastReviewNoImgItemView";

    public DetailPastReviewNoImgItemView(Context context) {
        super(context);
    }

    public DetailPastReviewNoImgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailPastReviewNoImgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups must wait until inflation finishes, because the children exist only then.
        initView();
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    private void initView() {
        itemNameTv = findViewById(R.id.scn_item_name);
        nameIconLayout = findViewById(R.id.scn_item_name_icon_layout);
        // The provider lays out the name text with an icon 25dp wide and up to two lines of text;
        // setPlaying swaps that icon.
        iconTextProvider = new OpBaseIconTextProvider(getContext(), nameIconLayout, itemNameTv);
        iconTextProvider.setIconWidth(OpResourceUtil.getDimen(R.dimen.dimen_25dp));
        iconTextProvider.setTextMaxLines(2);
        itemDuration = findViewById(R.id.scn_item_duration);
        itemRightCorner = findViewById(R.id.scn_item_right_corner);
        // The view that getRootView returns for the name text when inflation finishes is the one
        // whose background the focus and normal styles paint.
        itemView = itemNameTv.getRootView();
    }

    /**
     * Applies a fixed width and height to the layout params on every setData call.
     */
    public void updateWidthHeight() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_268dp);
        layoutParams.height = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_133dp);

    }


    public void setData(CMS cms) {
        updateWidthHeight();
        // A null CMS is only logged and the previous itemData is kept, so getData still returns
        // the old item.
        if (cms == null) {
            LogUtils.e(TAG, "itemData is null!");
        } else {
            itemData = cms;
            setTitle(itemData.title);
            itemDuration.setText(itemData.getRun_time());
            // The corner mark is chosen from the CMS product code.
            CornerMarkUtils.setCornerMark(cms.getProduct_code(), itemRightCorner);
        }
    }

    private void setTitle(String title) {
        if (itemNameTv != null) {
            iconTextProvider.setText(title);
        }
    }

    /**
     * Stored for the action policy, which takes the album from it when building the OpEpg on
     * click.
     */
    public void setEpisodeModel(EpisodeModel opEpg) {
        model = opEpg;
    }

    /**
     * Read only by the style methods, so the change shows at the next showFocusStyle or
     * showNormalStyle call.
     */
    public void setShowPlayingGif(boolean showPlayingGif) {
        this.showPlayingGif = showPlayingGif;
    }

    public EpisodeModel getEpisodeModel() {
        return model != null ? model : null;
    }


    public void showFocusStyle() {
        itemView.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_2481DC));
        setPlaying(showPlayingGif,true);
    }

    public void showNormalStyle() {
        itemView.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_10FFFFFF));
        setPlaying(showPlayingGif, false);
    }

    public CMS getData() {
        return itemData;
    }

    /**
     * Example: playing and focused gives FFF text, the scn_time_logo and the playing_normal icon.
     * Playing and unfocused gives 4BC5FF text, the pressed time logo and the playing_selected
     * icon. Not playing gives FFF text, the scn_time_logo and no icon, whatever the focus.
     */
    private void setPlaying(boolean isPlaying, boolean hasFocus) {
        LogUtils.d(TAG, "isPlaying :", isPlaying, "  hasFocus :",hasFocus,"  itemNameTv: ",itemData.title,"  doc_id: ",itemData.doc_id);

        if (isPlaying) {
            if (hasFocus) {
                itemNameTv.setTextColor(getResources().getColor(R.color.scn_color_FFF));
                itemDuration.setTextColor(getResources().getColor(R.color.scn_color_FFF));
                itemDuration.setCompoundDrawables(getDrawable(this.getContext(), R.drawable.scn_time_logo), null, null, null);
                iconTextProvider.setIconDrawable(OpResourceUtil.getDrawable(this.getContext(), R.drawable.scn_episode_playing_normal));
                LogUtils.d(TAG, "is playing has focus ", itemData.toString());
            } else {
                itemNameTv.setTextColor(getResources().getColor(R.color.scn_color_4BC5FF));
                itemDuration.setTextColor(getResources().getColor(R.color.scn_color_4BC5FF));
                itemDuration.setCompoundDrawables(getDrawable(this.getContext(), R.drawable.scn_time_logo_press), null, null, null);
                iconTextProvider.setIconDrawable(OpResourceUtil.getDrawable(this.getContext(), R.drawable.scn_episode_playing_selected));
                LogUtils.d(TAG, "is playing no has focus ", itemData.toString());
            }
        } else {
            itemDuration.setCompoundDrawables(getDrawable(this.getContext(), R.drawable.scn_time_logo), null, null, null);
            itemNameTv.setTextColor(getResources().getColor(R.color.scn_color_FFF));
            itemDuration.setTextColor(getResources().getColor(R.color.scn_color_FFF));
            iconTextProvider.setIconDrawable(null);
        }
    }

    // Loads a drawable and sizes its bounds to its intrinsic minimum size
    private Drawable getDrawable(Context context, int drawableId) {
        Drawable drawable = OpImageUtils.getDrawable(context, drawableId);
        // setCompoundDrawables draws with the bounds already set on the drawable, so without these
        // the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
