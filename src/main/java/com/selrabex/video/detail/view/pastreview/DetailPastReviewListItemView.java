/*
 * Renders one episode card in the detail page's past-review list: a title capped at two lines, an
 * issue label, a corner mark, a poster image and a playing indicator. The adapter injects the
 * image helper and itself, and each bind then calls setData. setData fills the views, shows a
 * cheap default poster while the adapter reports scrolling, and sizes the card by measuring the
 * title. Focus changes call showFocusStyle or showNormalStyle, which restyle the title and go
 * through setPlaying to toggle the playing gif and the play button. The WaveAnimView.IItemView
 * methods give the wave animation the play button's center, drawable, scale and color, and the
 * animation is enabled only while the item is not shown as playing.
 */
package com.selrabex.video.detail.view.pastreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.selrabex.video.R;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.detail.view.alignTextView.AutoBreakTextView;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimView;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpImageUtils;

import pl.droidsonroids.gif.GifImageView;

/**
 * 详情页剧集列表的item
 */

public class DetailPastReviewListItemView extends OpCompatFrameLayout
        implements WaveAnimView.IItemView {
    private static final String TAG = "Op/DetailPastReviewListItemView";

    /**
     * Injected by the adapter when the view is created; setData uses it whenever the list is not
     * scrolling, so it must be set before the first such bind.
     */
    private LoadImageHelper loadImageHelper;
    private EpisodeModel model;
    /**
     * Source of the scrolling flag read in setData; setAdapter must run before the first setData
     * call.
     */
    private PastReviewAdapter mAdapter;

    private AutoBreakTextView itemName;
    private OpCompatTextView itemIssue;
    private OpCompatImageView itemPic;
    /**
     * 角标图
     */
    private OpCompatImageView itemRightCorner;
    /**
     * Last non-null data given to setData; setPlaying reads its title and doc_id for logging, so
     * setPlaying needs setData to have run first.
     */
    private CMS itemData;
    private OpCompatImageView itemPlayButton;

    private GifImageView mPlayingGifView;

    /**
     * Whether this item is the currently playing video; stored on each bind and applied by the
     * focus style methods through setPlaying.
     */
    private boolean showPlayingGif;
    private boolean isShowAnimator = true;//水波动画

    /**
     * Measured title width in pixels at or below which the card gets the single-line height.
     */
    private final int singleLineTextWidthMax = 366;
    /**
     * Together with the next field, an inclusive pixel range of measured title width in which
     * setTextData appends an ellipsis to the title.
     */
    private final int twoLineTextWidthMin = 730;
    private final int twoLineTextWidthMax = 760;
    /**
     * Adapter position of the current bind; stays -1 until setPosition is first called.
     */
    private int mPosition = -1;

    public DetailPastReviewListItemView(Context context) {
        super(context);
    }

    public DetailPastReviewListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailPastReviewListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation finishes, so the lookups happen here rather than
        // in the constructors.
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        itemName = findViewById(R.id.scn_item_name);
        itemPic = findViewById(R.id.scn_item_pic);
        mPlayingGifView = findViewById(R.id.scn_item_playing);
        itemPlayButton = findViewById(R.id.scn_play_button);
        itemIssue = findViewById(R.id.scn_item_issue);
        itemRightCorner = findViewById(R.id.scn_item_right_corner);
        // Stores the focused scale that getItemScale reads back.
        setTag(R.id.scn_focus_end_scale, 1.1f);
    }

    /**
     * Only changes fields of the existing layout params, so the view must already have layout
     * params; both sizes share the 288dp width and differ only in height, 230dp here and 207dp for
     * a single line.
     */
    public void updateWidthHeightTwoLines() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_288dp);
        layoutParams.height = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_230dp);
    }

    public void updateWidthHeightSingleLine() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_288dp);
        layoutParams.height = OpResourceUtil.getDimen(getContext(), R.dimen.dimen_207dp);
    }

    /**
     * 设置节目数据
     *
     * @param itemData
     */
    public void setData(CMS itemData) {
        // Null data leaves every view showing whatever the previous bind put there.
        if (itemData == null) {
            LogUtils.e(TAG, "itemData is null!");
            return;
        }

        this.itemData = itemData;

        // The title is set before isSingleLine runs below, because the size choice measures the
        // text as displayed, including any appended ellipsis.
        setTextData(itemName, itemData.title);
        // An empty episode id clears the issue label's text.
        if (!TextUtils.isEmpty(itemData.getEpisodeId())) {
            itemIssue.setText(
                    getResources().getString(R.string.scn_detail_term, itemData.getEpisodeId()));
        } else {
            itemIssue.setText("");
        }

        /**
         * 设置产品角标
         */
        CornerMarkUtils.setCornerMark(itemData.getProduct_code(), itemRightCorner);


        // While the list scrolls, no image load is started; the Boolean tag on itemPic records
        // whether the default image is already shown, so repeated binds during one scroll skip
        // setting it again.
        if (mAdapter.isScrolling()) {
            Boolean isTagFilled = (Boolean) itemPic.getTag();
            //加载过图就不需要重新加载默认图
            if (isTagFilled == null || !isTagFilled) {
                loadDefaultImage(itemPic);
                itemPic.setTag(true);
            }
        } else {
            // Once scrolling stops, the real poster at SIZE_480_270 is requested; if it fails or
            // errors, the callback puts the default drawable back.
            loadImageHelper.startLoadBitmapTask(itemPic,
                    itemData.getVideoImageUrl(CmsPictureSize.SIZE_480_270),
                    mLoadConfigImageCallback);

            // False marks a real load, so a later scrolling bind of this recycled view replaces
            // the previous item's poster with the default.
            itemPic.setTag(false);
        }

        // Example: a measured title of 300 px keeps the 207dp height, and one of 400 px gets
        // 230dp.
        if (isSingleLine(itemName)) {
            updateWidthHeightSingleLine();
        } else {
            updateWidthHeightTwoLines();
        }
    }

    private void loadDefaultImage(OpCompatImageView itemPic) {
        Drawable defaultDrawable = getDefaultDrawable();
        itemPic.setImageDrawable(defaultDrawable);
    }


    /**
     * 保存当前剧集列表对应的item的数据
     *
     * @param model
     */
    public void setEpisodeModel(EpisodeModel model) {
        this.model = model;
    }

    /**
     * 设置是否显示动画
     *
     * @param showPlayingGif
     */
    public void setShowPlayingGif(boolean showPlayingGif) {
        this.showPlayingGif = showPlayingGif;
    }

    /**
     * Returns null when setEpisodeModel has not been called or was given null.
     */
    public EpisodeModel getEpisodeModel() {
        if (model != null) {
            return model;
        }
        return null;
    }

    private Drawable getDefaultDrawable() {
        return OpImageUtils.getDefaultItemDrawable();
    }

    /**
     * Shared by every load this view starts and always targets the current itemPic; success only
     * writes a log line, while failure or error falls back to the default drawable.
     */
    private IImageCallbackV2 mLoadConfigImageCallback = new IImageCallbackV2() {
        @Override
        public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
            LogUtils.i(TAG, "load config image url success");
        }

        @Override
        public void onFailure(ImageRequest imageRequest, Exception e) {
            LogUtils.i(TAG, "load config image url onFailure, load poster board");
            loadDefaultImage(itemPic);
        }

        @Override
        public void onError(ImageRequest imageRequest, ImageProviderException e) {
            super.onError(imageRequest, e);
            LogUtils.i(TAG, "load config image url onError, load poster board");
            loadDefaultImage(itemPic);
        }
    };

    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        this.loadImageHelper = loadImageHelper;
    }

    /**
     * 设置电影标题内容，最多显示两行，超过两行显示省略号
     */
    private void setTextData(TextView itemName, String title) {

        Rect bound;
        int widthOfText;
        /**
         * 测量字符串宽度
         */
        bound = new Rect();
        // title must be non-null here, since its length is read; the bounds are measured with the
        // view's current paint.
        itemName.getPaint().getTextBounds(title, 0, title.length(), bound);
        // 计算首字与尾字的间距，即为文字矩形宽度
        widthOfText = bound.right - bound.left;

        // Example: a measured width of 745 px gets "..." appended, while 700 or 800 px is set
        // unchanged and relies on the end ellipsizing set by the style methods.
        if (widthOfText >= twoLineTextWidthMin && widthOfText <= twoLineTextWidthMax) {
            StringBuffer sb = new StringBuffer(title);
            sb.append("...");

            itemName.setText(sb.toString());
        } else {
            itemName.setText(title);
        }
    }

    private boolean isSingleLine(TextView itemName) {
        // Measures the text currently displayed, so it must run after setTextData.
        String title = itemName.getText().toString();
        Rect bound;
        int widthOfText;
        /**
         * 测量字符串宽度
         */
        bound = new Rect();
        itemName.getPaint().getTextBounds(title, 0, title.length(), bound);
        // 计算首字与尾字的间距，即为文字矩形宽度
        widthOfText = bound.right - bound.left;

        // Inclusive: a width of exactly 366 px still counts as a single line.
        return widthOfText <= singleLineTextWidthMax;
    }

    public void showFocusStyle() {
        // Focused titles get dark text on a white background and may wrap to two lines; unfocused
        // titles keep one line; both ellipsize at the end.
        itemName.setTextColor(getContext().getResources().getColor(R.color.scn_color_282828));
        itemName.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_FFF));
        itemName.setEllipsize(TextUtils.TruncateAt.END);
        itemName.setMaxLines(2);

        // Passes hasFocus true, so a non-playing item shows its play button while focused.
        setPlaying(showPlayingGif, true);
    }

    public void showNormalStyle() {
        itemName.setTextColor(getContext().getResources().getColor(R.color.scn_color_EBEBEB));
        itemName.setBackgroundColor(
                getContext().getResources().getColor(R.color.scn_color_10FFFFFF));
        itemName.setEllipsize(TextUtils.TruncateAt.END);
        itemName.setMaxLines(1);
        // Unfocused, the play button ends up hidden whether or not the item is playing.
        setPlaying(showPlayingGif, false);
    }

    /**
     * 控制 "正在播放" 显示或隐藏.
     *
     * @param isPlaying true visible, false invisible
     */
    public void setPlaying(boolean isPlaying, boolean hasFocus) {
        // itemData must be non-null here because its fields are read for this log line, so setData
        // has to have succeeded before this is called.
        LogUtils.d(TAG, "isPlaying :", isPlaying, "  hasFocus :", hasFocus, "  itemName: ",
                itemData.title, "  doc_id: ", itemData.doc_id);
        // Without the gif view nothing changes, including the wave animation flag.
        if (mPlayingGifView != null) {
            if (isPlaying) {
                // While playing, enableWaveAnim turns the wave animation off and the gif takes the
                // play button's place.
                isShowAnimator = false;
                itemPlayButton.setVisibility(GONE);
                mPlayingGifView.setVisibility(VISIBLE);
                mPlayingGifView.animate();
            } else {
                isShowAnimator = true;
                mPlayingGifView.clearAnimation();
                mPlayingGifView.setVisibility(GONE);
                if (hasFocus) {
                    itemPlayButton.setVisibility(VISIBLE);
                } else {
                    itemPlayButton.setVisibility(GONE);
                }
            }
        }
    }

    public CMS getData() {
        return itemData;
    }

    public void setAdapter(PastReviewAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public float getPlayBtnCenterX() {
        // Both paddings are added before halving. Example: left 100, right 160 and paddings of 10
        // and 10 give (100 + 160 + 20) / 2 = 140; the sum is halved in integer arithmetic before
        // widening to float, so an odd sum loses its half.
        int paddingX = getPaddingLeft() + getPaddingRight();
        return (itemPlayButton.getLeft() + itemPlayButton.getRight() + paddingX) / 2;
    }

    @Override
    public float getPlayBtnCenterY() {
        int paddingY = getPaddingTop() + getPaddingBottom();
        // Same rule vertically: top 40, bottom 100 and paddings of 6 and 6 give (40 + 100 + 12) /
        // 2 = 76.
        return (itemPlayButton.getTop() + itemPlayButton.getBottom() + paddingY) / 2;
    }

    @Override
    public boolean enableWaveAnim() {
        // True at first; false only while setPlaying shows the playing gif.
        return isShowAnimator;
    }

    @Override
    public void hidePlayButton() {
        itemPlayButton.setVisibility(GONE);
    }

    @Override
    public void showPlayButton() {
        itemPlayButton.setVisibility(VISIBLE);
    }

    @Override
    public float getItemScale() {
        // Falls back to 1.1 when the tag is missing or not a Float; initView stores the same
        // value.
        float scale = 1.1f;
        Object objTag = getTag(R.id.scn_focus_end_scale);
        if (objTag instanceof Float) {
            scale = (Float) objTag;
        }
        return scale;
    }

    @Override
    public int getWaveColor() {
        // Resolved through the application context rather than this view's own context.
        return OpResourceUtil.getColor(OpAppRuntimeEnv.getInstance().getApplicationContext(),
                R.color.scn_color_2481DC);
    }

    @Override
    public Drawable getPlayBtn() {
        return itemPlayButton.getDrawable();
    }
}
