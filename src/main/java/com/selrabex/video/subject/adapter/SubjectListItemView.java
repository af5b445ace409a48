/*
 * One card on the topic page, with a poster, a title, a secondary text line, a corner mark and a
 * play icon. setData fills the text according to the programme type and resets the card to its
 * unfocused style. It then either loads the poster through OpSubjectLoadImagePolicy or, while the
 * adapter reports scrolling, shows the default drawable. Finally it sets the card height by
 * whether the title fits one line. showFocusStyle and showNormalStyle switch colours, title lines
 * and the play icon, and report focus changes to the plugin API. The wave-animation hooks expose
 * the play icon's centre, its drawable and the scale tag. setAdapter must precede setData, because
 * setData reads the adapter's scrolling flag.
 */
package com.selrabex.video.subject.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrabex.video.R;
import com.selrabex.video.data.model.CmsDataParseTools;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.view.alignTextView.AutoBreakTextView;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimView;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.subject.view.OpSubjectLoadImagePolicy;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpImageUtils;

/**
 * 标题：长视频专题页的item面板
 */
public class SubjectListItemView extends OpCompatRelativeLayout implements WaveAnimView.IItemView{

    private AutoBreakTextView nameTv;
    private static final String TAG = "Op/SubjectListItemView";
    private OpCompatImageView posterImageView;
    private OpCompatImageView playIconIv;
    private OpCompatTextView scoreTv;
    private OpCompatImageView rightCornerIv;
    /**
     * Last non-null item passed to setData, returned by getData.
     */
    private OpEpg itemData;
    //竖向长视频专题文本宽度
    private static final int textWidth = 238;
    private OpSubjectLoadImagePolicy loadImagePolicy;

    /**
     * Read on every setData to decide whether the poster is loaded now.
     */
    private OpSubjectAdapter mAdapter;

    public SubjectListItemView(Context context) {
        super(context);
        init();
    }

    public SubjectListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubjectListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Replaced again in onFinishInflate, so a helper given before inflation finishes would be
        // lost with the old instance.
        loadImagePolicy = new OpSubjectLoadImagePolicy();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so lookups happen here rather than in the
        // constructors.
        initView();
        loadImagePolicy = new OpSubjectLoadImagePolicy();
    }

    private void initView() {
        nameTv = findViewById(R.id.scn_subject_item_name);
        posterImageView = findViewById(R.id.scn_subject_item_pic);
        playIconIv = findViewById(R.id.scn_subject_item_play);
        scoreTv = findViewById(R.id.scn_subject_item_score);
        rightCornerIv = findViewById(R.id.scn_subject_item_right_corner);
    }

    /**
     * Edits the existing LayoutParams in place, so the view must already have them. Two-line
     * titles get 290dp instead of 268dp.
     */
    public void updateWidthHeightTwoLines() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        layoutParams.width = OpResourceUtil.getDimen(getContext(),R.dimen.dimen_168dp);
        layoutParams.height = OpResourceUtil.getDimen(getContext(),R.dimen.dimen_290dp);
    }

    public void updateWidthHeightSingleLines() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        layoutParams.width = OpResourceUtil.getDimen(getContext(),R.dimen.dimen_168dp);
        layoutParams.height = OpResourceUtil.getDimen(getContext(),R.dimen.dimen_268dp);
    }

    /**
     * 填充控件的数据
     * @param itemData
     */
    public void setData(OpEpg itemData)
    {
        if(itemData == null)
        {
            LogUtils.e(TAG,"itemData is null!");
            return;
        }
        this.itemData = itemData;

        // Text is filled before measuring, because isSingleLineText below reads nameTv's current
        // text.
        setTextViewData(scoreTv,nameTv,itemData);
        // The corner mark is set from the item's product code through CornerMarkUtils.
        CornerMarkUtils.setCornerMark(itemData.getProductCodeAlbumFirst(),rightCornerIv);

        // Resets focus styling left on the card from a previous item.
        showNormalStyle();
        posterImageView.setImageDrawable(getDefaultDrawable());

        // While scrolling nothing is requested. The tag true records that the placeholder is
        // showing, and false means a real load was started.
        if (mAdapter.isScrolling()) {
            // The poster's tag must be null or a Boolean, or this cast throws.
            Boolean isLoadedHorPic = (Boolean) posterImageView.getTag();
            if (isLoadedHorPic == null || !isLoadedHorPic) {
                posterImageView.setImageDrawable(getDefaultDrawable());
                posterImageView.setTag(true);
            }
        }  else {
            posterImageView.setTag(false);
            String  configUrl = CmsDataParseTools.getSubjectConfigVerPic(itemData);
            // Loads the vertical poster at the 270x380 size, passing the configured URL from
            // CmsDataParseTools.
            loadImagePolicy.loadPosterBoardImage(itemData, posterImageView, CmsPictureSize.SIZE_270_380, true, configUrl);

        }
        if (isSingleLineText(nameTv)) {
            updateWidthHeightSingleLines();
        }
        else {
            updateWidthHeightTwoLines();
        }

    }


    /**
     * 设置左下角文本
     */
    private void setTextViewData(OpCompatTextView scoreTv, TextView nameTv, OpEpg itemData) {
        // Cleared first so a type that sets no secondary text shows none from a previous item.
        scoreTv.setText("");
        // Single items prefer the video title and fall back to the album title when it is empty;
        // the secondary line shows the recommend class in yellow.
        if (itemData.isSingleType())
        {
            if (TextUtils.isEmpty(itemData.getVideoTitle()))
            {
                nameTv.setText(itemData.getAlbumTitle());
            }
            else
            {
                nameTv.setText(itemData.getVideoTitle());
            }
            scoreTv.setText(itemData.getVideoAssetRecommendClass());
            scoreTv.setTextColor(getContext().getResources().getColor(R.color.scn_color_FFB200));
        }

        else if (itemData.isEpisodeType())
        {
            nameTv.setText(itemData.getAlbumTitle());
            // Without album data the episode line stays empty.
            if (itemData.album != null)
            {
                // isSerialMissing returns a Boolean that may be null, and null leaves the line
                // empty. When not missing, the count is shown only if above zero, e.g. a count of
                // 0 shows nothing; when missing, the last update is shown if present.
                if (null != itemData.isSerialMissing())
                {
                    if (!itemData.isSerialMissing())
                    {
                        if (!(itemData.getCount() <= 0))
                        {
                            scoreTv.setText(getResources().getString(R.string.scn_detail_epg_tv, itemData.getCount()));
                        }
                    }
                    else
                    {
                        if(!TextUtils.isEmpty(itemData.getLastUpdate())) {
                            scoreTv.setText(getResources().getString(R.string.scn_detail_epg_tv1, itemData.getLastUpdate()));
                        }
                    }
                }

                scoreTv.setTextColor(getContext().getResources().getColor(R.color.scn_color_80FFFFFF));
            }
        }
        else if (itemData.isSourceWithImageType() || itemData.isSourceNoImageType())
        {
            nameTv.setText(itemData.getAlbumTitle());
            if (!TextUtils.isEmpty(itemData.getLastUpdate()))
            {
                scoreTv.setText(getResources().getString(R.string.scn_detail_term, itemData.getLastUpdate()));
                scoreTv.setTextColor(getContext().getResources().getColor(R.color.scn_color_80FFFFFF));
            }
        }

    }

    /**
     * 判断是否是单行文本
     * @param textView
     */
    private boolean isSingleLineText(TextView textView) {
        // Measures the whole title as one line with the view's paint, using glyph bounds, and
        // compares that width with textWidth.
        String text = textView.getText().toString();
        Rect bounds = new Rect();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        LogUtils.d(TAG, "setScoreData distance ==", bounds.right - bounds.left);
        return bounds.right - bounds.left <= textWidth;
    }


    private Drawable getDefaultDrawable()
    {
        return OpImageUtils.getDefaultItemDrawable();
    }

    /**
     * 设置帮助类
     * @param loadImageHelper
     */
    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        // Forwards to the policy, so this must run after onFinishInflate has created the final
        // policy instance.
        loadImagePolicy.setLoadImageHelper(loadImageHelper);
    }

    /**
     * 焦点样式
     */
    public void showFocusStyle()
    {
        nameTv.setTextColor(getContext().getResources().getColor(R.color.scn_color_000));
        nameTv.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_FFF));
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        playIconIv.setVisibility(View.VISIBLE);

        // The focused title opens to two lines only when it is wider than textWidth, matching the
        // card height chosen in setData.
        if (isSingleLineText(nameTv)) {
            nameTv.setLines(1);
        }
        else
        {
            nameTv.setLines(2);
        }

        int itemDeltaHeight = 0;
        // Reports focus with a 1.2 scale and zero extra height.
        ModuleManagerApi.getOprPluginApi().onViewGotFocus(this, 1.2f, itemDeltaHeight);
    }

    /**
     * 失去焦点样式
     */
    public void showNormalStyle()
    {
        nameTv.setTextColor(getContext().getResources().getColor(R.color.scn_color_EBEBEB));
        nameTv.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_10FFFFFF));
        nameTv.setEllipsize(TextUtils.TruncateAt.END);
        // Unfocused titles always show one ellipsized line, whatever the card height.
        nameTv.setLines(1);
        playIconIv.setVisibility(View.GONE);

        // Called on every setData through showNormalStyle, so each bind reports lost focus.
        ModuleManagerApi.getOprPluginApi().onViewLostFocus(this);
    }

    public OpEpg getData()
    {
        return itemData;
    }

    public void setAdapter(OpSubjectAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public float getPlayBtnCenterX() {
        // Integer division runs before the float conversion, e.g. left 10 and right 31 give 20,
        // not 20.5.
        return (playIconIv.getLeft() + playIconIv.getRight()) / 2;
    }

    @Override
    public float getPlayBtnCenterY() {
        return (playIconIv.getTop() + playIconIv.getBottom()) / 2;
    }

    @Override
    public boolean enableWaveAnim() {
        return true;
    }

    @Override
    public void hidePlayButton() {
        playIconIv.setVisibility(View.GONE);
    }

    @Override
    public void showPlayButton() {
        playIconIv.setVisibility(View.VISIBLE);
    }

    @Override
    public int getWaveColor() {
        // Resolved with the application context rather than the view's own.
        Context context = OpAppRuntimeEnv.getInstance().getApplicationContext();
        return OpResourceUtil.getColor(context, R.color.scn_color_2481DC);
    }

    @Override
    public Drawable getPlayBtn() {
        return playIconIv.getDrawable();
    }

    @Override
    public float getItemScale() {
        // Uses the scale tag set by OpSubjectAdapter, falling back to 1.2 when the tag is missing
        // or not a Float.
        Object tagObj = getTag(R.id.scn_focus_end_scale);
        float targetScale = 1.2f;
        if(tagObj instanceof Float)
        {
            targetScale = (Float) tagObj;
        }
        return targetScale;
    }
}
