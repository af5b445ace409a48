/*
 * Shows one recommended album as a poster card with a title, a score or episode line, a corner
 * mark and a play icon, and restyles itself when focused. The holder injects the image helper and
 * the adapter before setData is called. setData fills in the text, then either shows the default
 * poster while the adapter reports scrolling, or starts a network load that falls back to the
 * default poster if it fails. Focus changes arrive from the action policy through setFocusState,
 * which stores a height delta tag for the focus plugin. The wave animation layer reads the play
 * icon's position, drawable, scale and color through the item view interface.
 */
package com.selrabex.video.detail.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.selrabex.video.R;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.view.DetailViewAdapter;
import com.selrabex.video.detail.view.alignTextView.AutoBreakTextView;
import com.selrabex.video.detail.view.globallayer.offlight.data.OffLightViewTag;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimView;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpImageUtils;

public class AlbumRecommendView extends OpCompatRelativeLayout implements WaveAnimView.IItemView {
    private static final String TAG = "AlbumRecommendView";
    private DetailViewAdapter mDetailViewAdapter;
    private LoadImageHelper loadImageHelper;
    private OpEpg epg;
    /**
     * Pixel width above which a focused title gets two lines; it is compared with the bounds
     * measured by the title's own paint.
     */
    private static final int textWidth = 240;
    AutoBreakTextView mItemName;
    OpCompatTextView mItemScore;
    private OpCompatImageView mItemPic;
    private OpCompatImageView mItemPlayBg;
    private OpCompatImageView mItemRightCorner;

    public AlbumRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public AlbumRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups run here; a card built only
        // through the constructors keeps null children, and later calls on them would fail.
        init();
    }

    private void init() {
        this.mItemName = this.findViewById(R.id.scn_detail_recommand_item_name);
        this.mItemPic = this.findViewById(R.id.scn_detail_recommand_item_pic);
        this.mItemPlayBg = this.findViewById(R.id.scn_detail_recommand_item_play);
        this.mItemScore = this.findViewById(R.id.scn_detail_recommand_item_score);
        this.mItemRightCorner = this.findViewById(R.id.scn_detail_recommand_item_right_corner);
        // Scale tag that getItemScale reads back, so the wave layer sees 1.2 rather than its 1.1
        // fallback.
        setTag(R.id.scn_focus_end_scale, 1.2f);
        OffLightViewTag.addOffLightTag(this);
    }

    public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
        this.loadImageHelper = loadImageHelper;
    }

    public void setDetailViewAdapter(DetailViewAdapter detailViewAdapter) {
        this.mDetailViewAdapter = detailViewAdapter;
    }

    public void setData(OpEpg epg) {
        if (epg == null) {
            return;
        }
        this.epg = epg;

        mItemName.setText(epg.getAlbumTitle());

        setScoreData(mItemScore, epg);

        // Single items take the corner mark from their own product code, others from the album's
        // first product code.
        if (epg.isSingleType()) {
            CornerMarkUtils.setCornerMark(epg.getProductCode(), mItemRightCorner);
        } else {
            CornerMarkUtils.setCornerMark(epg.getProductCodeAlbumFirst(), mItemRightCorner);
        }

        // The adapter is read without a null check, so it must be set before the first bind;
        // loadImageHelper must likewise be set before any bind made while not scrolling.
        boolean isScrolling = mDetailViewAdapter.isScrolling();
        if (isScrolling) {
            // The picture's tag records whether the default poster is already showing. Null or
            // false means it is not, so the default is drawn once; a second bind while still
            // scrolling finds true and skips redrawing. No URL load starts during scrolling.
            Boolean isDefaultImageShown = (Boolean) mItemPic.getTag();
            if (isDefaultImageShown == null || !isDefaultImageShown) {
                mItemPic.setTag(true);
                loadDefaultImage(mItemPic);
            }
        } else {
            loadImageHelper.startLoadBitmapTask(mItemPic, epg.getAlbumImageUrl(CmsPictureSize.SIZE_270_380), mLoadConfigImageCallback);
            // Reset so that the next bind made while scrolling puts the default poster back.
            mItemPic.setTag(false);
        }

        OffLightViewTag.setAlbumTags(this, epg.getAlbumId());
    }

    /**
     * Shared by every load from this card: success only logs, while failure and error both replace
     * the picture with the default poster, reading mItemPic when the callback runs.
     */
    private IImageCallbackV2 mLoadConfigImageCallback = new IImageCallbackV2() {
        @Override
        public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
            LogUtils.i(TAG, "load config image url success");
        }

        @Override
        public void onFailure(ImageRequest request, Exception e) {
            LogUtils.i(TAG, "load config image url onFailure, load poster board");
            loadDefaultImage(mItemPic);
        }

        @Override
        public void onError(ImageRequest request, ImageProviderException e) {
            super.onError(request, e);
            LogUtils.i(TAG, "load config image url onError, load poster board");
            loadDefaultImage(mItemPic);
        }
    };

    private void loadDefaultImage(OpCompatImageView itemPic) {
        itemPic.setImageDrawable(getDefaultDrawable());
    }

    /**
     * Text and color depend on the item type. The text is cleared first. For episode types nothing
     * more happens when album is null. If isSerialMissing is null, only the color changes. When false, the episode count
     * shows only if it is above 0. When true, the last update shows only if non-empty.
     */
    private void setScoreData(OpCompatTextView scoreView, OpEpg epg) {
        scoreView.setText("");
        if (epg.isSingleType()) {
            scoreView.setTextColor(getContext().getResources().getColor(R.color.scn_color_FFB200));
            scoreView.setText(epg.getAlbumAssetRecommendClass()); // 评分
        } else if (epg.isEpisodeType()) {
            if (epg.album != null) {
                if (epg.isSerialMissing() != null) { // 判断连续剧是否缺少
                    if (epg.isSerialMissing() == false) { // 连续剧集不缺少就显示集数
                        int count = epg.getCount();
                        if (count > 0) {
                            // For a count of 24 the format string receives 24; a count of 0 or
                            // less leaves the text empty.
                            scoreView.setText(getResources().getString(R.string.scn_detail_epg_tv, count));
                        }
                    } else {
                        if (!TextUtils.isEmpty(epg.getLastUpdate())) {
                            scoreView.setText(getResources().getString(R.string.scn_detail_epg_tv1, epg.getLastUpdate()));
                        }
                    }
                }
                scoreView.setTextColor(getContext().getResources().getColor(R.color.scn_color_80FFFFFF));
            }
        } else if (epg.isSourceWithImageType() || epg.isSourceNoImageType()) {
            // Color changes here only together with text, so a source-type item with an empty last
            // update keeps whatever color the previous bind left.
            if (!TextUtils.isEmpty(epg.getLastUpdate())) {
                scoreView.setText(getResources().getString(R.string.scn_detail_term, epg.getLastUpdate()));
                scoreView.setTextColor(getContext().getResources().getColor(R.color.scn_color_80FFFFFF));
            }
        }
    }

    public void setFocusState(boolean hasFocus) {
        if (hasFocus) {
            mItemPlayBg.setVisibility(View.VISIBLE);
            mItemName.setTextColor(getContext().getResources().getColor(R.color.scn_color_282828));
            mItemName.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_FFF));

            mItemName.setEllipsize(TruncateAt.END);

            // Measures the title with the view's own paint. A title 300 pixels wide exceeds 240
            // and gets two lines with delta 0; a title 180 pixels wide gets one line and the delta
            // from getPx(33). The delta is stored as a tag and passed to the focus plugin along
            // with the 1.2 scale.
            String title = mItemName.getText().toString();
            Rect r = new Rect();
            TextPaint tp = mItemName.getPaint();
            tp.getTextBounds(title, 0, title.length(), r);
            int deltaHeight = 0;
            int textW = r.right - r.left;
            if (textW > textWidth) {
                mItemName.setLines(2);
            } else {
                mItemName.setLines(1);
                deltaHeight = OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 33);
            }
            setTag(R.id.scn_item_delta_high, deltaHeight);
            ModuleManagerApi.getOprPluginApi().onViewGotFocus(this, 1.2f, deltaHeight);
        } else {
            mItemPlayBg.setVisibility(View.GONE);
            mItemName.setTextColor(getContext().getResources().getColor(R.color.scn_color_EBEBEB));
            mItemName.setBackgroundColor(getContext().getResources().getColor(R.color.scn_color_10FFFFFF));

            mItemName.setEllipsize(TruncateAt.END);
            mItemName.setLines(1);
            // Unfocused cards always show one line and store the same delta as a short focused
            // title.
            setTag(R.id.scn_item_delta_high, OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 33));
            ModuleManagerApi.getOprPluginApi().onViewLostFocus(this);
        }
    }

    private Drawable getDefaultDrawable() {
        return OpImageUtils.getDefaultItemDrawable();
    }

    @Override
    public float getPlayBtnCenterX() {
        // Center in the parent's coordinates, taken from the layout bounds; the sum is halved in
        // integer arithmetic before widening to float, so a sum of 101 gives 50.
        return (mItemPlayBg.getLeft() + mItemPlayBg.getRight()) / 2;
    }

    @Override
    public float getPlayBtnCenterY() {
        return (mItemPlayBg.getTop() + mItemPlayBg.getBottom()) / 2;
    }

    @Override
    public boolean enableWaveAnim() {
        return true;
    }

    /**
     * 隐藏播放提示图标
     */
    @Override
    public void hidePlayButton() {
        mItemPlayBg.setVisibility(View.GONE);
    }

    /**
     * 显示播放提示图标
     */
    @Override
    public void showPlayButton() {
        mItemPlayBg.setVisibility(View.VISIBLE);
    }

    @Override
    public float getItemScale() {
        Object objScale = getTag(R.id.scn_focus_end_scale);
        // Returns the 1.2 set in init unless the tag has been replaced by something that is not a
        // Float, in which case it returns 1.1.
        return objScale instanceof Float ? (float) objScale : 1.1f;
    }

    @Override
    public int getWaveColor() {
        Context context = OpAppRuntimeEnv.getInstance().getApplicationContext();
        return OpResourceUtil.getColor(context, R.color.scn_color_2481DC);
    }

    @Override
    public Drawable getPlayBtn() {
        return mItemPlayBg.getDrawable();
    }
}
