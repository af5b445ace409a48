/*
 * Shows an album's title, info line, actors and a short description inside a rectangle the caller
 * supplies, placing itself by rewriting its own FrameLayout size and margins. show() checks its
 * input and stores the album and rectangle. updateUi() then positions the view, applies the serif
 * font to the title and fills the text fields through DetailEpgUtils, and only then makes the view
 * visible. The description's line limit depends on the laid-out height of its text view, so it is
 * computed in a runnable posted after layout. Any exception while updating is logged and the view
 * is hidden instead.
 */
package com.selrabex.video.detail.view.globallayer.offlight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.view.epg.DetailEpgUtils;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;

public class AlbumInfoView extends OpCompatFrameLayout{
    public static final String TAG = "AlbumInfoView";

    private OpEpg mAlbum;
    /**
     * Holds a copy of the caller's rectangle: show() copies into it with set(), so later changes
     * to the caller's Rect do not move this view.
     */
    private Rect mShowRect = new Rect();

    private OpCompatTextView mTxtAlbumName;
    private OpCompatTextView mTxtAlbumInfo;
    private OpCompatTextView mTxtActors;
    private OpCompatTextView mTxtDes;

    /**
     * Last serif typeface applied to the title, kept so the same instance is not set again on each
     * show().
     */
    private Typeface mTitleFont;

    public AlbumInfoView(Context context) {
        super(context);
        init();
    }

    public AlbumInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.scn_offlight_album_info_view, this);

        mTxtAlbumName = findViewById(R.id.scn_txtTitle);
        mTxtAlbumInfo = findViewById(R.id.scn_txtAlbumInfo);
        mTxtActors =  findViewById(R.id.scn_txtActors);
        mTxtDes = findViewById(R.id.scn_txtDes);
    }

    public void show(OpEpg album, Rect showRect) {
        // A null album, a null rectangle or an empty rectangle (zero or negative width or height)
        // hides the view rather than showing stale content.
        if (album == null || showRect == null || showRect.isEmpty()) {
            hide();
            return;
        }
        mAlbum = album;
        mShowRect.set(showRect);
        // Failures from layout or data formatting are logged and the view is hidden, so a failed
        // update does not leave a half-filled panel on screen.
        try {
            updateUi();
        } catch (Exception e) {
            LogUtils.e("Op/offLight", TAG,"|show: updateUi exception", e);
            setVisibility(GONE);
        }
    }

    public void hide() {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    private void updateUi() {
        updatePosition();
        setAlbumNameFont();
        updateAlbumInfo();
    }

    private void updatePosition() {
        // The cast assumes a FrameLayout parent; other LayoutParams types throw, which show()
        // catches. Null params (not yet attached) skip positioning. A rectangle (100, 50, 400,
        // 250) gives a 300x200 view placed 100 from the left and 50 from the top.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp == null || mShowRect == null) {
            return;
        }
        lp.width = mShowRect.width();
        lp.height = mShowRect.height();
        lp.leftMargin = mShowRect.left;
        lp.topMargin = mShowRect.top;
        setLayoutParams(lp);
    }

    private void setAlbumNameFont() {
        Typeface serif = ModuleManagerApi.getOprPluginApi().getSerifTypeface();
        // Keeps the layout's own title font when the plugin returns no serif typeface or only the
        // system default.
        if (serif == null || serif == Typeface.DEFAULT) {
            return;
        }

        // Identity comparison: the title is only re-styled when the plugin returns a different
        // Typeface instance.
        if (mTitleFont == serif) {
            return;
        }
        mTitleFont = serif;
        mTxtAlbumName.setTypeface(mTitleFont);
    }

    private void updateAlbumInfo() {
        DetailEpgUtils.orgTitle(mAlbum, mTxtAlbumName);
        String shortDes = mAlbum.getAlbumSummaryShort();
        DetailEpgUtils.orgEpgInfo(getContext(), mAlbum, mTxtAlbumInfo);
        DetailEpgUtils.orgActors(getContext(), mAlbum, mTxtActors);
        String desTitle = OpResourceUtil.getStr(
                OpAppRuntimeEnv.getInstance().getApplicationContext(), R.string.scn_detail_epg_introduction);
        // An empty summary is replaced by a fixed placeholder sentence, so from here
        // setTxtDesContent always takes its visible branch.
        if (TextUtils.isEmpty(shortDes)) {
            shortDes = "暂无相关信息。";
        }
        setTxtDesContent(desTitle, shortDes);
        setVisibility(VISIBLE);
    }

    private void setAlbumName(OpEpg data) {
        mTxtAlbumName.setText(TextUtils.isEmpty(data.getAlbumTitle()) ? data.getVideoTitle() : data.getAlbumTitle());
    }

    private void setTextViewContent(OpCompatTextView textView, String title, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(GONE);
        } else {
            String content = value;
            if (!TextUtils.isEmpty(title)) {
                content = title + content;
            }
            textView.setText(Html.fromHtml(content));
            textView.setVisibility(VISIBLE);
        }
    }

    private void setTxtDesContent(String title, String value) {
        OpCompatTextView textView = mTxtDes;
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(GONE);
        } else {
            String content = value;
            if (!TextUtils.isEmpty(title)) {
                content = title + content;
            }
            textView.setText(content);
            textView.setVisibility(VISIBLE);
            // Posted so it runs after the next layout pass, when mTxtDes has its final height; run
            // earlier, a height of 0 would give 0 lines.
            post(new Runnable() {
                @Override
                public void run() {
                    setTextDesMaxLines();
                }
            });
        }
    }

    /**
     * Fits as many whole lines as the view's height allows. Each line costs its ascent-to-descent
     * span plus the extra spacing, and one spacing is added to the height because n lines have
     * only n-1 gaps. Height 200, span 30, spacing 10: (200 + 10) / (30 + 10) = 5.25, truncated to
     * 5 lines.
     */
    private void setTextDesMaxLines() {
        Paint paint = mTxtDes.getPaint();
        float lineSpacingExtra = getLineSpacingExtra();
        float lineHeight = paint.descent() - paint.ascent() + lineSpacingExtra;
        float txtDesHeight = mTxtDes.getHeight() + lineSpacingExtra;
        int maxLines = (int) (txtDesHeight / lineHeight);
        mTxtDes.setMaxLines(maxLines);
    }

    /**
     * TextView.getLineSpacingExtra exists only from API 16; older versions, and any exception,
     * fall back to the dimen_6dp resource.
     */
    private float getLineSpacingExtra() {
        float lineSpacingExtra;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                lineSpacingExtra = mTxtDes.getLineSpacingExtra();
            } else {
                lineSpacingExtra = getResources().getDimension(R.dimen.dimen_6dp);
            }
        } catch (Exception e) {
            LogUtils.e("AlbumInfoView", "getLineSpacingExtra: ", e);
            lineSpacingExtra = getResources().getDimension(R.dimen.dimen_6dp);
        }
        return lineSpacingExtra;
    }
}
