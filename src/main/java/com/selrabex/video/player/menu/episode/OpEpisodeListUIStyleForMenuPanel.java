/*
 * Fixed style values for the episode list in the player menu panel. It defines many of
 * IEpisodeListUIStyle's getters but does not implement that interface. Color and pixel getters
 * resolve through the stored Context each time they are called, so that Context must stay valid
 * while the style is in use. Drawable and text-size getters return resource ids for the caller to
 * resolve.
 */
package com.selrabex.video.player.menu.episode;

import android.content.Context;

import com.selrabex.video.R;

/**
 * Style values for the episode list in the player menu panel: the menu variant of
 * EpisodeListUIStyle. Pixel sizes are read from resources on each call, while the text-size
 * getters return dimen resource ids.
 */
public class OpEpisodeListUIStyleForMenuPanel {
    /**
     * Held for the object's whole life and used by every color and pixel-size getter.
     */
    private Context mContext;

    public OpEpisodeListUIStyleForMenuPanel(Context context) {
        this.mContext = context;
    }

    public int getTipsTextColor() {
        return mContext.getResources().getColor(R.color.scn_color_3C3C3C);
    }

    public int getTipsBgResId() {
        return R.drawable.scn_player_bg_txt_dropup_tips;
    }

    public int getTipsTextSizeResId() {
        return R.dimen.dimen_16dp;
    }

    public int getItemBgResId() {
        return R.drawable.scn_player_episode_item_bg;
    }

    public int getItemWidthPx() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_100dp);
    }

    public int getItemHeightPx() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_45dp);
    }

    public int getItemSpacingPx() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10dp);
    }

    public int getItemTextSizeId() {
        // Returns a dimen resource id, not a size; the caller resolves it.
        return R.dimen.dimen_20sp;
    }

    public int getItemTextColorNormal() {
        return mContext.getResources().getColor(R.color.scn_color_EBEBEB);
    }

    public int getItemTextColorSelected() {
        return mContext.getResources().getColor(R.color.scn_color_4BC5FF);
    }

    public int getItemTextColorFocused() {
        return mContext.getResources().getColor(R.color.scn_color_F8F8F8);
    }

    public int getItemTextDisableNormal() {
        return mContext.getResources().getColor(R.color.scn_color_80FFFFFF);
    }

    public int getItemTextDisableFocused() {
        return mContext.getResources().getColor(R.color.scn_color_1AFFFFFF);
    }

    public int getParentItemTextSizeId() {
        return R.dimen.dimen_17sp;
    }

    public int getCornerIconResId() {
        return R.drawable.scn_trailer_item_icon;
    }

    public int[] getCornerImgMargins() {
        // A new array on each call, so a caller can change it without affecting later calls.
        return new int[]{0, 0, 0, 0};
    }

    public int getChineseDecreaseFontSizeResId() {
        // Also a resource id; the parent variant below returns a different dimen.
        return R.dimen.dimen_3dp;
    }

    public int getParentChineseDecreaseFontSizeResId() {
        return R.dimen.dimen_2dp;
    }
}
