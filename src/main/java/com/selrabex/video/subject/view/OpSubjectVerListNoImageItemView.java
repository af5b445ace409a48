/*
 * Draws one text-only row of a vertical subject list, with a title, score, run time, description,
 * corner mark and a playing indicator, and no poster. setData stores the program, fills the fields
 * and applies the style that matches the current focus. onItemFocusChanged switches between the
 * focused and normal styles on later focus moves. setIsPlayingItem only sets the flag that those
 * styles read, so a refresh must follow for the change to show.
 */
package com.selrabex.video.subject.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.selrabex.video.R;
import com.selrabex.video.data.model.CmsDataParseTools;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.share.widget.IItemView;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.utils.LogUtils;

import pl.droidsonroids.gif.GifImageView;

public class OpSubjectVerListNoImageItemView extends OpCompatFrameLayout implements IItemView<OpEpg> {
    protected final String TAG = "OpSubjectVerListNoImageItemView";

    private OpCompatImageView rightCornerImageIv;
    private GifImageView playingIv;
    private OpCompatTextView programNameTv;
    private OpCompatTextView programScoreTv;
    private OpCompatTextView scoreLengthDividerTv;
    private OpCompatTextView programLengthTv;
    private OpCompatTextView programDescriptionTv;

    /**
     * Last non-null program from setData; kept after clearItem.
     */
    private OpEpg scnEpg;

    private boolean isPlayingItem;

    public OpSubjectVerListNoImageItemView(Context context) {
        super(context);
    }

    public OpSubjectVerListNoImageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpSubjectVerListNoImageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Child views can be found only after inflation, so initViews and the first style run here.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        rightCornerImageIv = findViewById(R.id.scn_item_right_corner_iv);
        playingIv = findViewById(R.id.scn_item_playing_iv);
        programNameTv = findViewById(R.id.scn_program_name_tv);
        programScoreTv = findViewById(R.id.scn_program_score);
        scoreLengthDividerTv = findViewById(R.id.scn_program_divider);
        programLengthTv = findViewById(R.id.scn_program_length);
        programDescriptionTv = findViewById(R.id.scn_program_description);

        showNormalStyle();
    }

    /**
     * A null item is logged and ignored, and the row keeps its earlier content.
     */
    @Override
    public void setData(OpEpg itemData) {
        if (itemData == null) {
            LogUtils.e(TAG, "setData: itemData is null!");
        } else {
            scnEpg = itemData;
            updateUI();
        }
    }

    /**
     * Fills the same text fields as the image row and skips image loading. The style chosen from
     * hasFocus makes a row refilled while focused keep its focus look.
     */
    private void updateUI() {
        if (scnEpg != null) {
            programNameTv.setText(scnEpg.getVideoTitle());
            programScoreTv.setText(getResources().getString(R.string.scn_video_score2, scnEpg.getScore()));
            programLengthTv.setText(getResources().getString(R.string.scn_detail_epg_run_time,
                    String.valueOf(CmsDataParseTools.getProgramLengthByMinute(scnEpg))));
            programDescriptionTv.setText(CmsDataParseTools.getSubjectDescription(scnEpg));
            CornerMarkUtils.setCornerMark(scnEpg.getProductCodeAlbumFirst(), rightCornerImageIv);

            if (hasFocus()) {
                showFocusStyle();
            } else {
                showNormalStyle();
            }
        }
    }

    public OpEpg getData() {
        return scnEpg;
    }

    /**
     * Empties text and the corner mark only; background, colours and the indicator stay until the
     * next style call.
     */
    @Override
    public void clearItem() {
        programNameTv.setText("");
        programScoreTv.setText("");
        programLengthTv.setText("");
        programDescriptionTv.setText("");
        rightCornerImageIv.setImageBitmap(null);
        rightCornerImageIv.setVisibility(INVISIBLE);
    }

    public void onItemFocusChanged(boolean isHasFocus) {
        if (isHasFocus) {
            showFocusStyle();
        } else {
            showNormalStyle();
        }
    }

    /**
     * The whole row gets a blue background with light text. Unlike the image row, a non-playing
     * item shows no play button on focus, and its indicator is GONE.
     */
    private void showFocusStyle() {
        setBackgroundResource(R.color.scn_color_2481DC);
        programNameTv.setTextColor(getResources().getColor(R.color.scn_color_F8F8F8));
        programScoreTv.setTextColor(getResources().getColor(R.color.scn_color_F8F8F8));
        scoreLengthDividerTv.setBackgroundResource(R.color.scn_color_4DFFFFFF);
        programLengthTv.setTextColor(getResources().getColor(R.color.scn_color_F8F8F8));
        programDescriptionTv.setTextColor(getResources().getColor(R.color.scn_color_F8F8F8));

        if (isPlayingItem) {
            playingIv.setVisibility(VISIBLE);
            playingIv.setImageResource(R.drawable.scn_episode_playing_normal);
        } else {
            playingIv.setVisibility(GONE);
        }
    }

    /**
     * Here the title colour depends on the playing flag: the playing item gets a highlight colour
     * and the "selected" indicator, and other items get plain light text with no indicator. This
     * method sets the title colour in both branches, because a row can change between playing and
     * not playing.
     */
    private void showNormalStyle() {
        setBackgroundResource(R.color.scn_color_1AFFFFFF);
        programScoreTv.setTextColor(getResources().getColor(R.color.scn_color_EBEBEB));
        scoreLengthDividerTv.setBackgroundResource(R.color.scn_color_4DFFFFFF);
        programLengthTv.setTextColor(getResources().getColor(R.color.scn_color_EBEBEB));
        programDescriptionTv.setTextColor(getResources().getColor(R.color.scn_color_B3FFFFFF));

        if (isPlayingItem) {
            playingIv.setVisibility(VISIBLE);
            playingIv.setImageResource(R.drawable.scn_episode_playing_selected);
            programNameTv.setTextColor(getResources().getColor(R.color.scn_color_4BC5FF));
        } else {
            playingIv.setVisibility(GONE);
            programNameTv.setTextColor(getResources().getColor(R.color.scn_color_F8F8F8));
        }
    }

    /**
     * Takes effect on the next setData, onItemFocusChanged or inflation.
     */
    public void setIsPlayingItem(boolean isPlayingItem) {
        this.isPlayingItem = isPlayingItem;
    }
}
