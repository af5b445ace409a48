/*
 * Shows a corner badge on an image view according to a product code. setCornerMark tests the code
 * against the ProductCodeSets categories in a fixed order and loads the matching drawable as a
 * Bitmap. It then sizes the view from the bitmap's width and height, converted by
 * OpResourceUtil.getPx, and shows it. An empty or unmatched code clears and hides the view.
 * isDistrictVIP is a separate test for codes that parse to a number from 40001 to 40020.
 */
package com.selrabex.video.subject;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpBitmapUtils;
import com.selrabex.video.utils.OpStringUtils;

public class CornerMarkUtils {
    private static final String TAG = "CornerMarkUtils";

    /**
     * 盖上角标
     *
     * @param productCode
     * @param imageView
     */
    public static void setCornerMark(String productCode, OpCompatImageView imageView) {
        LogUtils.d(TAG, "productCode:", productCode);
        if (TextUtils.isEmpty(productCode)) {
            // Clearing the image as well as hiding the view makes sure no earlier badge stays on
            // it.
            imageView.setImageResource(0);
            imageView.setVisibility(View.GONE);
            return;
        }

        // -1 means no category has matched yet; it selects the hide branch below.
        int onlineCornerId = -1;
        // The first match wins, so a code that belongs to several sets gets the badge of the
        // earliest check in this chain.
        if (ProductCodeSets.isOpVipCode(productCode)) {
            onlineCornerId = R.drawable.scn_corner_002;
        } else if (ProductCodeSets.isPayCode(productCode)) {
            onlineCornerId = R.drawable.scn_corner_003;
        } else if (ProductCodeSets.isNBAArea(productCode)) {
            onlineCornerId = R.drawable.scn_corner_004;
        } else if (ProductCodeSets.isFengHuangArea(productCode)) {
            onlineCornerId = R.drawable.scn_corner_005;
        } else if (ProductCodeSets.isMangGuoArea(productCode)) {
            onlineCornerId = R.drawable.scn_corner_006;
        } else if (ProductCodeSets.isTencentArea(productCode)) {
            onlineCornerId = R.drawable.scn_corner_007;
        } else if (ProductCodeSets.isFootballArea(productCode)) {
            onlineCornerId = R.drawable.scn_corner_008;
        }

        if (onlineCornerId != -1) {
            Bitmap bitmap = OpBitmapUtils.getBitmap(imageView.getContext(), onlineCornerId);
            setLogoImageViewLayoutParams(imageView, bitmap);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageResource(0);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 按图片尺寸设置角标的宽高
     *
     * @param imageView
     * @param bitmap
     */
    private static void setLogoImageViewLayoutParams(OpCompatImageView imageView, Bitmap bitmap) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The view must already have LayoutParams, for example from its layout file, and the
        // bitmap must be non-null. The badge size follows the image asset, not a fixed dimension.
        params.width = OpResourceUtil.getPx(bitmap.getWidth());
        params.height = OpResourceUtil.getPx(bitmap.getHeight());
        imageView.setLayoutParams(params);
    }

    /**
     * 地区VIP
     */
    public static boolean isDistrictVIP(String productCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(productCode)) {
            // For example, "40005" gives 40005, which is in range, so the result is true; "40021"
            // is out of range, so it is false.
            int code = OpStringUtils.parseInt(productCode);
            if (code >= 40001 && code <= 40020) {
                result = true;
            }
        }
        return result;
    }
}
