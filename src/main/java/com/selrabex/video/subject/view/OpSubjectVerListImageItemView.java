/*
 * Draws one row of a vertical subject list, with a poster, title, score, run time, description,
 * corner mark and a play indicator. setData stores the program and fills every field, then applies
 * the focus or normal colours to match the current focus. The list owner calls onItemFocusChanged
 * on focus moves and setIsPlayingItem to mark the current program. The playing flag changes only
 * what the next style refresh draws, and clearItem empties the row for reuse.
 */
package com.selrabex.video.subject.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.data.model.CmsDataParseTools;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.share.widget.IItemView;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpImageUtils;

import pl.droidsonroids.gif.GifImageView;

public class OpSubjectVerListImageItemView extends OpCompatLinearLayout implements IItemView<OpEpg> {
    protected final String TAG = "OpSubjectVerListImageItemView";

    /**
     * Created in init, which every constructor runs, so setLoadImageHelper can be called at any
     * time after construction.
     */
    private OpSubjectLoadImagePolicy loadImagePolicy;

    private OpCompatImageView programImageIv;
    private GifImageView playingIv;
    private OpCompatImageView rightCornerImageIv;
    private OpCompatTextView programNameTv;
    private OpCompatTextView programScoreTv;
    private OpCompatTextView scoreLengthDividerTv;
    private OpCompatTextView programLengthTv;
    private OpCompatTextView programDescriptionTv;
    private View rightContainerView;

    /**
     * The last non-null program given to setData; clearItem does not reset it, so getData still
     * returns it afterwards.
     */
    private OpEpg scnEpg;

    /**
     * Read only when a style is applied; setting it alone does not redraw the indicator.
     */
    private boolean isPlayingItem;

    public OpSubjectVerListImageItemView(Context context) {
        super(context);
        init();
    }

    public OpSubjectVerListImageItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpSubjectVerListImageItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        loadImagePolicy = new OpSubjectLoadImagePolicy();
    }

    /**
     * Child views exist only after inflation, so lookup and the first style are done here and not
     * in the constructors.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        programImageIv = findViewById(R.id.scn_item_program_image_iv);
        playingIv = findViewById(R.id.scn_item_playing_iv);
        rightCornerImageIv = findViewById(R.id.scn_item_right_corner_iv);
        programNameTv = findViewById(R.id.scn_program_name_tv);
        programScoreTv = findViewById(R.id.scn_program_score);
        scoreLengthDividerTv = findViewById(R.id.scn_program_divider);
        programLengthTv = findViewById(R.id.scn_program_length);
        programDescriptionTv = findViewById(R.id.scn_program_description);
        rightContainerView = findViewById(R.id.scn_item_right_container);

        // Shows a default poster and the unfocused colours until setData supplies a program.
        setProgramImageDefaultDrawable();
        showNormalStyle();
    }

    public void setIsPlayingItem(boolean isPlayingItem) {
        this.isPlayingItem = isPlayingItem;
    }

    /**
     * A null item is logged and ignored, so the row keeps showing its previous program.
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
     * The poster is requested at the 270x380 picture size using the configured vertical picture
     * URL. Focus is checked last, so a row filled while it holds focus comes up in focus colours
     * at once.
     */
    private void updateUI() {
        if (scnEpg != null) {
            String configUrl = CmsDataParseTools.getSubjectConfigVerPic(scnEpg);
            loadImagePolicy.loadPosterBoardImage(scnEpg, programImageIv, CmsPictureSize.SIZE_270_380,
                    true, configUrl);
            programNameTv.setText(scnEpg.getVideoTitle());
            // Score and run time are put into string resources; the run time is in minutes, as
            // worked out by CmsDataParseTools.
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

    private void setProgramImageDefaultDrawable() {
        programImageIv.setImageDrawable(OpImageUtils.getDefaultItemDrawable());
    }

    public OpEpg getData() {
        return scnEpg;
    }

    /**
     * Passes the helper on to the image policy that loads posters in updateUI.
     */
    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        loadImagePolicy.setLoadImageHelper(loadImageHelper);
    }

    /**
     * Clears the text, poster and corner mark but leaves the colours and the play indicator as
     * they were.
     */
    @Override
    public void clearItem() {
        programNameTv.setText("");
        programScoreTv.setText("");
        programLengthTv.setText("");
        programDescriptionTv.setText("");
        setProgramImageDefaultDrawable();
        // The corner mark is emptied and hidden, and setData redraws it through CornerMarkUtils.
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
     * The right panel turns white with dark text. The indicator is always visible here: an
     * animation for the playing item, and a play button for every other item.
     */
    private void showFocusStyle() {
        rightContainerView.setBackgroundResource(android.R.color.white);
        programNameTv.setTextColor(getResources().getColor(android.R.color.black));
        programScoreTv.setTextColor(getResources().getColor(android.R.color.black));
        scoreLengthDividerTv.setBackgroundResource(R.color.scn_color_4D000000);
        programLengthTv.setTextColor(getResources().getColor(android.R.color.black));
        programDescriptionTv.setTextColor(getResources().getColor(R.color.scn_color_B3000000));

        if (isPlayingItem) {
            playingIv.setVisibility(VISIBLE);
            playingIv.setImageResource(R.drawable.scn_playing_gif);
        } else {
            playingIv.setVisibility(VISIBLE);
            playingIv.setImageResource(R.drawable.scn_play_button);
        }
    }

    /**
     * Translucent panel with light text. Only the playing item keeps its animated indicator; for
     * the others it is GONE, so it takes no layout space.
     */
    private void showNormalStyle() {
        rightContainerView.setBackgroundResource(R.color.scn_color_1AFFFFFF);
        programNameTv.setTextColor(getResources().getColor(R.color.scn_color_F8F8F8));
        programScoreTv.setTextColor(getResources().getColor(R.color.scn_color_EBEBEB));
        scoreLengthDividerTv.setBackgroundResource(R.color.scn_color_4DFFFFFF);
        programLengthTv.setTextColor(getResources().getColor(R.color.scn_color_EBEBEB));
        programDescriptionTv.setTextColor(getResources().getColor(R.color.scn_color_F8F8F8));

        if (isPlayingItem) {
            playingIv.setVisibility(VISIBLE);
            playingIv.setImageResource(R.drawable.scn_playing_gif);
        } else {
            playingIv.setVisibility(GONE);
        }
    }
}
