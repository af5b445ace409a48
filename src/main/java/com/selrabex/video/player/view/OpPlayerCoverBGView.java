/*
 * Shows a cover behind the player, made from an inflated layout that holds a full-size background
 * image and a smaller logo image on top. Every constructor runs init, so both image views are
 * found before any setter is called. setImageResource picks one of two layouts. Five known
 * drawables are treated as icons, drawn at their own bitmap size over a fixed error background
 * that is stretched to fill. Any other resource becomes the background itself, with the logo
 * hidden, and -1 clears both images.
 */
package com.selrabex.video.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpBitmapUtils;

public class OpPlayerCoverBGView extends OpCompatRelativeLayout{

    private final String TAG = "player/OpPlayerCoverBGView";

    private Context mContext = null;
    private View mRootView = null;

    private OpCompatImageView mBGImageView;
    private OpCompatImageView mLogoImageView;

    public OpPlayerCoverBGView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OpPlayerCoverBGView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OpPlayerCoverBGView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to this
        // layout, so mRootView is this view itself and the lookups below search its own children.
        mRootView = inflater.inflate(R.layout.scn_player_cover_bg_view, this);
        mBGImageView= mRootView.findViewById(R.id.scn_player_cover_view_bg);
        mLogoImageView = mRootView.findViewById(R.id.scn_player_cover_view_logo);
    }

    public void setScaleType(ImageView.ScaleType backgroundScaleType) {
    }

    public void setImageResource(int bgResId) {
        // -1 means no cover: both bitmaps are cleared, but visibility is left alone, so the logo
        // view keeps whatever visibility it last had.
        if (bgResId == -1) {
            mLogoImageView.setImageBitmap(null);
            mBGImageView.setImageBitmap(null);
        } else {
            Bitmap bgBitmap = OpBitmapUtils.getBitmap(getContext(), bgResId);
            // If the bitmap cannot be loaded, the method returns early and whatever images were
            // shown before stay on screen.
            if (null == bgBitmap) {
                LogUtils.d(TAG, "bgBitmap is null");
                return;
            }

            // These five drawables count as icons: the bitmap goes into the logo view, and a fixed
            // error drawable fills the background instead.
            if (bgResId == R.drawable.scn_player_login_window || bgResId == R.drawable.scn_player_login_fullscreen
                || bgResId == R.drawable.scn_player_buy_vip_window || bgResId == R.drawable.scn_player_buy_vip_fullscreen
                || bgResId == R.drawable.scn_player_cover_default_image) {
                LogUtils.d(TAG, "bgResId is icon");
                // The logo view is resized to the bitmap before the bitmap is shown, so it takes
                // the icon's own size rather than the size from the layout.
                setLogoImageViewLayoutParams(bgBitmap);
                mLogoImageView.setVisibility(VISIBLE);
                mLogoImageView.setImageBitmap(bgBitmap);

                Drawable bgDrawable = mContext.getResources().getDrawable(R.drawable.scn_player_error_bg);
                LogUtils.d(TAG, "bgDrawable = ", bgDrawable);
                if (null != bgDrawable) {
                    // FIT_XY stretches the error background to the full view bounds whatever its
                    // aspect ratio is.
                    mBGImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    mBGImageView.setImageDrawable(bgDrawable);
                }

            } else {
                LogUtils.d(TAG, "bgResId is bg");
                // The logo is hidden and its bitmap cleared, so an icon from an earlier call
                // cannot stay drawn over the new background.
                mLogoImageView.setVisibility(GONE);
                mLogoImageView.setImageBitmap(null);
                mBGImageView.setImageBitmap(bgBitmap);
            }
        }
    }

    /**
     * This changes the logo view's existing layout params in place, setting width and height to
     * the bitmap's dimensions, each passed through OpResourceUtil.getPx. The view must already
     * have params from the inflated layout.
     */
    private void setLogoImageViewLayoutParams(Bitmap bitmap) {
        ViewGroup.LayoutParams layoutParams = mLogoImageView.getLayoutParams();
        layoutParams.width = OpResourceUtil.getPx(bitmap.getWidth());
        layoutParams.height = OpResourceUtil.getPx(bitmap.getHeight());
        mLogoImageView.setLayoutParams(layoutParams);
    }
}
