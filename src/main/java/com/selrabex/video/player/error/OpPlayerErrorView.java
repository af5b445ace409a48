/*
 * Renders an error overlay from two inputs: a UI config with sizes, colors, gravity and margins,
 * and a data object with background resources and texts. show() stores both, then applies the
 * background, the main text and the corner text in turn, and each part hides itself when it has
 * nothing to show. switchScreenMode() reapplies the background and main text from the stored pair
 * when the window or full-screen mode changes. showErrorCodeView() builds a fixed config and the
 * default data around a formatted error-code message. Every constructor inflates the layout into
 * this view.
 */
package com.selrabex.video.player.error;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.IOpScreenModeSwitcher;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.player.view.OpPlayerCoverBGView;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpBitmapUtils;

/**
 * A view shows the error UI to users.
 */
public class OpPlayerErrorView extends OpCompatFrameLayout implements IOpScreenModeSwitcher {
    private final String TAG = "Op/OpPlayerErrorView";

    private OpPlayerCoverBGView backgroundIv;
    private OpCompatTextView mainText;
    private OpCompatTextView cornerText;

    private OpPlayerErrorViewData errorViewData;
    private OpPlayerErrorViewUIConfig uiConfig;

    public OpPlayerErrorView(@NonNull Context context) {
        super(context);
        initView();
    }

    public OpPlayerErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OpPlayerErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as parent attaches the layout's children here, so the three fields
        // below are found in that layout.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.scn_player_error_view, this);
        backgroundIv = root.findViewById(R.id.scn_player_error_view_bg);
        mainText = root.findViewById(R.id.scn_player_error_view_main_text);
        cornerText = root.findViewById(R.id.scn_player_error_view_corner_text);
    }

    /**
     * Show the customized error view with input UI and content data.
     *
     * @param uiConfig    UI style configuration.
     * @param errorViewData  Content data including background, main text and corner text
     * @param isFullScreen Is full screen mode now
     */
    public void show(OpPlayerErrorViewUIConfig uiConfig, OpPlayerErrorViewData errorViewData,
                     boolean isFullScreen) {
        // Kept so switchScreenMode can redraw later with the same config and data.
        this.uiConfig = uiConfig;
        this.errorViewData = errorViewData;

        showBackground(this.uiConfig, this.errorViewData, isFullScreen);
        showMainText(this.uiConfig, this.errorViewData, isFullScreen);
        showCornerText(this.uiConfig, this.errorViewData);

        if (!isShown()) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show the error view with error code. The view has the only main text field to show the
     * error code.
     *
     * @param errorCode    Error code string.
     * @param zoomRatio    Zoom ratio of the view.
     * @param isFullScreen Is full screen mode now.
     */
    public void showErrorCodeView(String errorCode, float zoomRatio, boolean isFullScreen) {
        OpPlayerErrorViewUIConfig errorViewUIConfig = new OpPlayerErrorViewUIConfig(getContext());
        // Both main-text colors are the same, so adjustMainTextUIStyle draws a solid color rather
        // than a gradient.
        errorViewUIConfig.setMainTextFullSize(OpResourceUtil.getDimen(getContext(), R.dimen.dimen_37sp))
                .setMainTextWindowSize(OpResourceUtil.getDimen(getContext(), R.dimen.dimen_20sp))
                .setMainTextColor(OpResourceUtil.getColor(getContext(), R.color.scn_color_FFB400),
                        OpResourceUtil.getColor(getContext(), R.color.scn_color_FFB400));
        errorViewUIConfig.setRatio(zoomRatio);

        OpPlayerErrorViewData playerErrorViewData = getPlayerErrorViewData();
        // The localized message is a format string with the error code substituted in.
        String errorText = String.format(getContext().getString(R.string.scn_other_error_msg), errorCode);
        playerErrorViewData.setMainText(errorText);

        show(errorViewUIConfig, playerErrorViewData, isFullScreen);
    }

    /**
     * Hide the error view.
     */
    public void hide() {
        // The view's own visibility is checked, not isShown(), which is also false while an
        // ancestor is hidden and would leave the view to show again with its parent.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    private void showBackground(OpPlayerErrorViewUIConfig uiConfig, OpPlayerErrorViewData info,
                                boolean isFullScreen) {
        // Without both inputs there is nothing to draw, so the background is hidden rather than
        // left showing an earlier error's image.
        if (uiConfig == null || info == null) {
            backgroundIv.setVisibility(View.GONE);
            LogUtils.e(TAG, "Invalid data: config or info is null");
            return;
        }

        final int bgResId;
        // The resource differs by mode; getPlayerErrorViewData sets the same one for both.
        if (isFullScreen) {
            bgResId = info.getFullScreenBgResId();
        } else {
            bgResId = info.getWindowBgResId();
        }
        // A negative id means no background. The bitmap is decoded only to confirm the resource
        // loads, and the image itself is then set from the resource id.
        if (bgResId >= 0) {
            Bitmap bgBitmap = OpBitmapUtils.getBitmap(getContext(), bgResId);
            if (bgBitmap == null) {
                LogUtils.e(TAG, "showBackground: bgBitmap is null");
                backgroundIv.setVisibility(View.GONE);
                return;
            }
            backgroundIv.setImageResource(bgResId);
            backgroundIv.setScaleType(uiConfig.getBackgroundScaleType());
            // Scale type and the color behind the image both come from the config.
            backgroundIv.setBackgroundColor(uiConfig.getBackgroundColor());
            backgroundIv.setVisibility(View.VISIBLE);
        } else {
            LogUtils.d(TAG, "showBackground, background drawable is null.");
            backgroundIv.setVisibility(View.GONE);
        }
    }

    private void showMainText(OpPlayerErrorViewUIConfig uiConfig, OpPlayerErrorViewData info,
                              boolean isFullScreen) {
        // An empty text, which is the data class's default, hides the field entirely.
        final String text = info.getMainText();
        if (!TextUtils.isEmpty(text)) {
            mainText.setText(text);
            if (isFullScreen) {
                // Sizes are applied as pixels, so the config must hold pixel values.
                mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiConfig.getMainTextFullSize());
            } else {
                mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiConfig.getMainTextWindowSize());
            }
            adjustMainTextUIStyle(uiConfig, isFullScreen);
            mainText.setVisibility(VISIBLE);
        } else {
            mainText.setVisibility(GONE);
        }
    }

    /**
     * Positions the main text from the config and chooses between a solid color and a vertical
     * gradient.
     */
    private void adjustMainTextUIStyle(OpPlayerErrorViewUIConfig uiConfig, boolean isFullScreen) {
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mainText.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.gravity = uiConfig.getMainTextGravity();
            if (isFullScreen) {
                layoutParams.topMargin = uiConfig.getMainTextTopMargin();
            } else {
                layoutParams.topMargin = uiConfig.getMainTextTopWindowMargin();
            }
        } else {
            // With no params yet, the text falls back to wrap-content and centred, ignoring the
            // config's gravity and margins.
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            LogUtils.d(TAG, "adjustMainTextUIStyle, use default layout params.");
        }
        mainText.setLayoutParams(layoutParams);

        // Multi-line messages are centred and single lines are left-aligned.
        if (mainText.getLineCount() > 1) {
            mainText.setGravity(Gravity.CENTER);
        } else {
            mainText.setGravity(Gravity.LEFT);
        }

        // 如果开始和结束的颜色不同，则运行渐变效果
        if (uiConfig.getMainTextStartColor() != uiConfig.getMainTextEndColor()) {
            LogUtils.d(TAG, "showMainText, set shader, mainText.getTextSize()=",
                    mainText.getTextSize());
            // The gradient runs vertically over one text size in pixels and mirrors beyond it, so
            // taller text repeats the color ramp in alternating direction.
            Shader defShader = new LinearGradient(0, 0, 0, mainText.getTextSize(),
                    uiConfig.getMainTextStartColor(), uiConfig.getMainTextEndColor(),
                    Shader.TileMode.MIRROR);
            mainText.getPaint().setShader(defShader);
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, "showMainText, set text color");
            }
            mainText.setTextColor(uiConfig.getMainTextStartColor());
        }
    }

    private void showCornerText(OpPlayerErrorViewUIConfig uiConfig, OpPlayerErrorViewData info) {
        // The corner text has a single size, uses only the start color and is not redrawn on a
        // mode switch.
        final String text = info.getCornerText();
        if (!TextUtils.isEmpty(text)) {
            cornerText.setText(text);
            cornerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uiConfig.getCornerTextSize());
            cornerText.setTextColor(uiConfig.getCornerTextStartColor());
            cornerText.setGravity(Gravity.LEFT);
            cornerText.setVisibility(VISIBLE);
        } else {
            cornerText.setVisibility(GONE);
        }
    }

    @Override
    public void switchScreenMode(boolean isFullScreen, float ratio) {
        // Only a shown view is redrawn; a hidden one takes its mode from the isFullScreen argument
        // of its next show() call.
        if (isShown()) {
            showBackground(uiConfig, errorViewData, isFullScreen);
            showMainText(uiConfig, errorViewData, isFullScreen);
        }
    }

    /**
     * Default data for error screens: the same background for window and full screen and empty
     * texts, which the caller fills in.
     */
    public static OpPlayerErrorViewData getPlayerErrorViewData() {
        OpPlayerErrorViewData data = new OpPlayerErrorViewData();
        data.setBackgroundResId(R.drawable.scn_player_error_bg);
        return data;
    }
}
