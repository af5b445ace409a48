/*
 * Computes where the album info panel and the hint go around a highlighted rect.
 * computeAlbumInfoViewPosition tries the right, left, top and bottom sides in that order, copies
 * out the first rect that fits and returns its side, or NONE. computeTipViewPosition centres the
 * hint below the rect. Every size is a pixel value converted once in the static block, and both
 * methods write into the single static RESULT rect, so a rect returned by computeTipViewPosition
 * is valid only until the next call to either method.
 */
package com.selrabex.video.detail.view.globallayer.offlight.data;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.player.utils.OpResourceUtil;

/**
 * PositionHelper
 */
public class PositionHelper {
    public static final String TAG = "Op/PositionHelper";

    /**
     * Side the info panel was placed on; NONE means no panel.
     */
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM, NONE
    }

    /**
     * Scratch rect shared by all methods; any value taken from it is overwritten by the next
     * computation.
     */
    public static final Rect RESULT;

    public static final int PAGE_BORDER_MG;

    public static final int TIP_VIEW_MG_TOP;

    public static final int ALBUM_SHOW_MG;
    public static final int ALBUM_SHOW_MIN_HEIGHT;


    public static final int ALBUM_HORI_SHOW_LARGE_WIDTH;
    public static final int ALBUM_HORI_SHOW_SMALL_WIDTH;

    public static final int ALBUM_VERT_TOP_SHOW_HEIGHT;
    public static final int ALBUM_VERT_BOTTOM_SHOW_HEIGHT;

    /**
     * Free space a side must offer before a panel goes there; in the getPx arguments each request
     * covers the panel plus ALBUM_SHOW_MG, e.g. 600 ≥ 552 + 24 and 912 ≥ 612 + 24.
     */
    public static final int HORI_SHOW_REQUEST_LARGE_WIDTH;
    public static final int HORI_SHOW_REQUEST_SMALL_WIDTH;
    public static final int VERT_SHOW_REQUEST_HEIGHT;

    static {
        // Converted once, when the class is first used, through OpResourceUtil.getPx with the
        // application context held by OpAppRuntimeEnv; the values never change afterwards.
        RESULT = new Rect();
        PAGE_BORDER_MG = OpResourceUtil.getPx(
            OpAppRuntimeEnv.getInstance().getApplicationContext(), 84);

        TIP_VIEW_MG_TOP =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 24);
        ALBUM_SHOW_MG =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 24);
        ALBUM_SHOW_MIN_HEIGHT =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 200);

        ALBUM_HORI_SHOW_LARGE_WIDTH =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 612);
        ALBUM_HORI_SHOW_SMALL_WIDTH =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 552);

        ALBUM_VERT_TOP_SHOW_HEIGHT =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 160);
        ALBUM_VERT_BOTTOM_SHOW_HEIGHT =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 254);

        HORI_SHOW_REQUEST_LARGE_WIDTH =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 912);
        HORI_SHOW_REQUEST_SMALL_WIDTH =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 600);
        VERT_SHOW_REQUEST_HEIGHT =
            OpResourceUtil.getPx(OpAppRuntimeEnv.getInstance().getApplicationContext(), 278);
    }

    /**
     * rect is relative to the parent view
     * <p>
     * 计算 TipView 显示的位置
     * </p>
     *
     * @param parent        parent
     * @param focusViewRect 蒙层 点亮 区域的 rect
     * @return rectPosition
     */
    public static Rect computeTipViewPosition(View parent, View tipView, Rect focusViewRect) {
        RESULT.setEmpty();
        // The hint must carry FrameLayout.LayoutParams with fixed pixel sizes, as
        // OffLightLayer.createTipView sets; the height drives the room check and the width the
        // centring.
        FrameLayout.LayoutParams tipViewLp = (FrameLayout.LayoutParams) tipView.getLayoutParams();

        // parent.getBottom() is in the coordinates of parent's own parent, the space OffLightLayer
        // maps the focus rect into. Example with a converted margin of 24 and hint height of 42:
        // bottoms 1080 and 1000 leave 80 ≥ 66, so top = 1024; a 400 wide rect and a 292 wide hint
        // give left = rect.left + 54.
        int deltaY = parent.getBottom() - focusViewRect.bottom;
        if (deltaY < TIP_VIEW_MG_TOP + tipViewLp.height) {
            return null;
        }

        // Only top and left are set; right and bottom stay 0, so the returned rect reports
        // isEmpty() and only left and top carry meaning.
        RESULT.top = focusViewRect.bottom + TIP_VIEW_MG_TOP;
        int deltaX = (focusViewRect.width() - tipViewLp.width) / 2;
        RESULT.left = focusViewRect.left + deltaX;
        return RESULT;
    }

    /**
     * focusViewRect is relative to the parent view
     * showAlbumRect is relative to the parent view
     * <p>
     * 计算 AlbumInfoView 显示的位置。
     * </p>
     *
     * @param parent        parent
     * @param focusViewRect 点亮的 区域的 rect
     * @param showAlbumRect out 为点亮区域的 AlbumInfoView 的 rect
     */
    public static Position computeAlbumInfoViewPosition(View parent, Rect focusViewRect,
                                                        Rect showAlbumRect) {
        // Each side check overwrites RESULT and only a successful one is copied into
        // showAlbumRect, which stays as passed in when NONE is returned.
        RESULT.setEmpty();
        if (!isHeightEnough(focusViewRect)) {
            return Position.NONE;
        } else if (showAtRight(parent, focusViewRect, RESULT)) {
            showAlbumRect.set(RESULT);
            return Position.RIGHT;
        } else if (showAtLeft(parent, focusViewRect, RESULT)) {
            showAlbumRect.set(RESULT);
            return Position.LEFT;
        } else if (showAtTop(parent, focusViewRect, RESULT)) {
            showAlbumRect.set(RESULT);
            return Position.TOP;
        } else if (showAtBottom(parent, focusViewRect, RESULT)) {
            showAlbumRect.set(RESULT);
            return Position.BOTTOM;
        } else {
            return Position.NONE;
        }
    }

    private static boolean isHeightEnough(Rect focusViewRect) {
        return focusViewRect.height() >= ALBUM_SHOW_MIN_HEIGHT;
    }

    /**
     * 判断专辑信息 是否显示在 右侧
     */
    private static boolean showAtRight(View parent, Rect focusViewRect, Rect showAlbumRect) {
        showAlbumRect.setEmpty();
        // The gap to the right edge picks the panel: below the small request, none; below the
        // large request, the narrow panel; otherwise the wide one. Example with converted requests
        // 600 and 912: a gap of 700 gives a panel 552 wide starting 24 right of the rect and
        // spanning its top to bottom.
        int deltaX = parent.getRight() - focusViewRect.right;
        if (deltaX < HORI_SHOW_REQUEST_SMALL_WIDTH) {
            return false;
        } else if (deltaX < HORI_SHOW_REQUEST_LARGE_WIDTH) {
            showAlbumRect.left = ALBUM_SHOW_MG + focusViewRect.right;
            showAlbumRect.right = showAlbumRect.left + ALBUM_HORI_SHOW_SMALL_WIDTH;
            showAlbumRect.top = focusViewRect.top;
            showAlbumRect.bottom = focusViewRect.bottom;
            return true;
        } else {
            showAlbumRect.left = ALBUM_SHOW_MG + focusViewRect.right;
            showAlbumRect.right = showAlbumRect.left + ALBUM_HORI_SHOW_LARGE_WIDTH;
            showAlbumRect.top = focusViewRect.top;
            showAlbumRect.bottom = focusViewRect.bottom;
            return true;
        }
    }

    /**
     * 判断专辑信息 是否显示在 左侧
     */
    private static boolean showAtLeft(View parent, Rect focusViewRect, Rect showAlbumRect) {
        showAlbumRect.setEmpty();
        // Mirror of showAtRight measured to the left edge; the panel's right side sits
        // ALBUM_SHOW_MG left of the rect.
        int deltaX = focusViewRect.left - parent.getLeft();
        if (deltaX < HORI_SHOW_REQUEST_SMALL_WIDTH) {
            return false;
        } else if (deltaX < HORI_SHOW_REQUEST_LARGE_WIDTH) {
            showAlbumRect.right = focusViewRect.left - ALBUM_SHOW_MG;
            showAlbumRect.left = showAlbumRect.right - ALBUM_HORI_SHOW_SMALL_WIDTH;
            showAlbumRect.top = focusViewRect.top;
            showAlbumRect.bottom = focusViewRect.bottom;
            return true;
        } else {
            showAlbumRect.right = focusViewRect.left - ALBUM_SHOW_MG;
            showAlbumRect.left = showAlbumRect.right - ALBUM_HORI_SHOW_LARGE_WIDTH;
            showAlbumRect.top = focusViewRect.top;
            showAlbumRect.bottom = focusViewRect.bottom;
            return true;
        }
    }

    /**
     * 判断专辑信息 是否显示在 上侧
     */
    private static boolean showAtTop(View parent, Rect focusViewRect, Rect showAlbumRect) {
        showAlbumRect.setEmpty();
        // Needs VERT_SHOW_REQUEST_HEIGHT above the rect; the panel takes the rect's horizontal
        // span clamped between PAGE_BORDER_MG and parent.getRight() minus PAGE_BORDER_MG, which
        // can leave it no width, and ends ALBUM_SHOW_MG above the rect.
        int deltaY = focusViewRect.top - parent.getTop();
        if (deltaY < VERT_SHOW_REQUEST_HEIGHT) {
            return false;
        } else {
            showAlbumRect.left = Math.max(PAGE_BORDER_MG, focusViewRect.left);
            showAlbumRect.right = Math.min(parent.getRight() - PAGE_BORDER_MG, focusViewRect.right);
            showAlbumRect.bottom = focusViewRect.top - ALBUM_SHOW_MG;
            showAlbumRect.top = showAlbumRect.bottom - ALBUM_VERT_TOP_SHOW_HEIGHT;
            return true;
        }
    }


    /**
     * 判断专辑信息 是否显示在 下侧
     */
    private static boolean showAtBottom(View parent, Rect focusViewRect, Rect showAlbumRect) {
        showAlbumRect.setEmpty();
        // Like showAtTop but below the rect with the taller ALBUM_VERT_BOTTOM_SHOW_HEIGHT; in the
        // getPx arguments the request equals that height plus the margin (254 + 24 = 278).
        int deltaY = parent.getBottom() - focusViewRect.bottom;
        if (deltaY < VERT_SHOW_REQUEST_HEIGHT) {
            return false;
        } else {
            showAlbumRect.left = Math.max(PAGE_BORDER_MG, focusViewRect.left);
            showAlbumRect.right = Math.min(parent.getRight() - PAGE_BORDER_MG, focusViewRect.right);
            showAlbumRect.top = focusViewRect.bottom + ALBUM_SHOW_MG;
            showAlbumRect.bottom = showAlbumRect.top + ALBUM_VERT_BOTTOM_SHOW_HEIGHT;
            return true;
        }
    }
}
