/*
 * Stand-in for the launcher SDK's ItemStyleParam (widget.episode): text colours and playing icons
 * of the episode buttons.
 */
package com.norlelor.video.widget.episode;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class ItemStyleParam {
    int textNormalColor = Color.LTGRAY;
    int textFocusedColor = Color.WHITE;
    int textSelectedColor = Color.CYAN;
    int playingIconDrawableId;
    int playingIconFocusDrawableId;

    public static class ParamBuilder {
        private final ItemStyleParam mParam = new ItemStyleParam();
        private final Map<Integer, EpisodeBitmap> mEpisodeBitmaps = new HashMap<>();

        public ParamBuilder setTextNormalColor(int color) {
            mParam.textNormalColor = color;
            return this;
        }

        public ParamBuilder setTextFocusedColor(int color) {
            mParam.textFocusedColor = color;
            return this;
        }

        public ParamBuilder setTextSelectedColor(int color) {
            mParam.textSelectedColor = color;
            return this;
        }

        /** The icon by the playing episode; setPlayingIconFocusDrawableId the one while it has focus. */
        public ParamBuilder setPlayingIconDrawableId(int resId) {
            mParam.playingIconDrawableId = resId;
            return this;
        }

        public ParamBuilder setPlayingIconFocusDrawableId(int resId) {
            mParam.playingIconFocusDrawableId = resId;
            return this;
        }

        /** Corner marks by mark type; no EpisodeData carries a mark type, so none is drawn. */
        public Map<Integer, EpisodeBitmap> getEpisodeBitmapList() {
            return mEpisodeBitmaps;
        }

        /** Margins of the corner marks, which are not drawn (see getEpisodeBitmapList). */
        public ParamBuilder setCornerImgMargins(int[] margins) {
            return this;
        }

        /** Margins of the VIP marks, which are not drawn: no EpisodeData carries one. */
        public ParamBuilder setVipImgMargins(int left, int top, int right, int bottom) {
            return this;
        }

        public ItemStyleParam build() {
            return mParam;
        }
    }
}
