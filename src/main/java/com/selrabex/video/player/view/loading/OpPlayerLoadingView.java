/*
 * Loading screen that inflates a layout holding a name text and the loading bar, sets the
 * container background and starts hidden. show and hide toggle both the bar and this view, and the
 * bar's own visibility callback then starts or stops its animation. switchScreenMode applies
 * full-screen or windowed text size and side margins to the name and forwards the mode to the bar.
 * Windowed sizes are computed from the first zoom ratio seen and kept afterwards.
 */
package com.selrabex.video.player.view.loading;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.IOpScreenModeSwitcher;

public class OpPlayerLoadingView extends OpCompatFrameLayout implements IOpScreenModeSwitcher {

    private static final String TAG = "OpPlayerLoadingView";
    private OpCompatTextView mTxtName; // 视频名称  
    private OpPlayerLoadingAnimView mLoadingAnimView = null;
    private Context mContext;
    private boolean mAlreadyPlay = false;
    
    /**
     * Full-screen values are pixel dimensions read in initViewSize; the window fields are these
     * scaled by a zoom ratio.
     */
    private float mTxtNameFullSize;
    private float mTxtNameWindowSize;
    private float mTxtNameMarginLRFullSize;
    private float mTxtNameMarginLRWindowSize;
    private float mAnimHeightWindow;
    private float mAnimWidthWindow;
    private float mAnimHeight;
    private float mAnimWidth;
    private float mAnimMarginTopFullSize;
    private float mAnimMarginTopWindowSize;

    public OpPlayerLoadingView(Context context) {
        super(context);
        init(context);
    }

    public OpPlayerLoadingView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.scn_player_loading_view, this);

        mTxtName = rootView.findViewById(R.id.scn_loading_description_tv);

        Typeface typeface = Typeface.DEFAULT;
        if(typeface!=null){
        	mTxtName.setTypeface(typeface);
        }
        // Loading动画
        mLoadingAnimView = rootView.findViewById(R.id.scn_loading_anim_iv);

        // 定义背景的框
        OpCompatLinearLayout loadingContainer = rootView.findViewById(R.id.scn_loading_view_container);
        // The cast requires this resource to load as a bitmap drawable; any other drawable type
        // throws ClassCastException.
        BitmapDrawable bgDrawable = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.scn_player_error_bg);

        if (null != loadingContainer && null != bgDrawable) {
            loadingContainer.setBackgroundDrawable(bgDrawable);
        }

        rootView.setVisibility(View.VISIBLE);
        // Uses mContext, which init sets before calling initViews.
        initViewSize();
        setVisibility(View.GONE); /*Hide on default.*/

    }
    
    private void initViewSize()
    {
        mTxtNameFullSize = getTxtNameSize();
        mTxtNameMarginLRFullSize = getTxtNameMarginLeftAndRight();
        mAnimHeight = mContext.getResources().getDimensionPixelSize(R.dimen.scn_loading_anim_height);
        mAnimWidth = mContext.getResources().getDimensionPixelSize(R.dimen.scn_loading_anim_width);
        mAnimMarginTopFullSize = getAnimMarginTop();
    }

    /**
     * Shows only the bar and leaves this view's own visibility as it is.
     */
    public void startLoadingAnim() {
        mLoadingAnimView.setVisibility(View.VISIBLE);
    }

    @Deprecated
    public void onStartPlay() {
        if (!mAlreadyPlay) {
            mAlreadyPlay = true;
        }
    }

    /**
     * setVip(false) reapplies the bar and cursor drawables on every show; the bar's visibility
     * change then starts its animation once attached.
     */
    public void show() {
        mLoadingAnimView.setVip(false);
        mLoadingAnimView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Hiding the bar fires its visibility callback, which stops its animators.
        mLoadingAnimView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    private void updateWindowSize(float zoomRatio)
    {
        // Windowed sizes are computed only while mTxtNameWindowSize is still zero, so the first
        // ratio wins: 0.5 followed later by 0.75 keeps the halved sizes.
        if (0 == mTxtNameWindowSize)
        {
            mTxtNameMarginLRWindowSize = mTxtNameMarginLRFullSize * zoomRatio;
            mTxtNameWindowSize = mTxtNameFullSize * zoomRatio;
            mAnimHeightWindow = mAnimHeight * zoomRatio;
            mAnimWidthWindow = mAnimWidth * zoomRatio;
            mAnimMarginTopWindowSize = mAnimMarginTopFullSize * zoomRatio;
        }
    }

    @Override
    public void switchScreenMode(boolean isFullScreen, float zoomRatio)
    {
        updateWindowSize(zoomRatio);
        if (isFullScreen)
        {
            if (mTxtName != null)
            {
                mTxtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtNameFullSize);
                // The cast requires the name's parent in the inflated layout to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTxtName.getLayoutParams();
                params.leftMargin = (int) mTxtNameMarginLRFullSize;
                params.rightMargin = (int) mTxtNameMarginLRFullSize;
                mTxtName.setLayoutParams(params);
            }
        }
        else
        {
            if (mTxtName != null)
            {
                mTxtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTxtNameWindowSize);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTxtName.getLayoutParams();
                params.leftMargin = (int) mTxtNameMarginLRWindowSize;
                params.rightMargin = (int) mTxtNameMarginLRWindowSize;
                mTxtName.setLayoutParams(params);
            }
        }
        // The bar gets the caller's ratio but replaces it with its own fixed 0.36 outside full
        // screen, so it ignores the cached window sizes here.
        mLoadingAnimView.switchScreen(isFullScreen, zoomRatio);
    }

    public void setName(String name) {
        // Null and empty names both show empty text.
        mTxtName.setText(TextUtils.isEmpty(name) ? "" : name);
    }
    
    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
       
    }

    /**
     * Only hides; the views and animators stay, so show can still be called afterwards.
     */
    public void release() {
        hide();
    }

    /**
     * Returns pixels, rounded by getDimensionPixelSize, and serves as the full-screen text size.
     */
    public int getTxtNameSize() { /** Get the name max size so to match different window size.*/
        return  mContext.getResources().getDimensionPixelSize(R.dimen.scn_video_play_text_size);
    }

    public int getTxtNameMarginLeftAndRight() { /** Get the name's left and right margin so to match different window size.*/
        return  mContext.getResources().getDimensionPixelSize(R.dimen.scn_loading_txt_name_margin_left_and_right);
    }

    public int getAnimMarginTop() { /** Get the loading animation's top margin so to match different window size.*/
        return  mContext.getResources().getDimensionPixelSize(R.dimen.scn_loading_anim_margintop);
    }
}
