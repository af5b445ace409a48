/*
 * Label list item wrapping one text view. It keeps the bound bean for the focus handler and offers
 * three looks. Focused has a filled background, white text and size 25. Normal has a transparent
 * background, grey text and size 24. Lost-focus has a transparent background, text in the focus
 * background color and size 24.
 */
package com.selrabex.video.albumlist.view.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.selrabex.video.R;
import com.selrabex.video.data.model.ClmListModel;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.LogUtils;

/**
 * @Package com.selrabex.video.albumlist.view
 */
public class OpAlbumListLabelItemView extends OpCompatLinearLayout {
    private static final String TAG = "/OpAlbumListLabelItemView";
    private OpCompatTextView labelName;
    private ClmListModel.ResultBean.ClmlistBean labelBean;

    public OpAlbumListLabelItemView(Context context) {
        super(context);
    }

    public OpAlbumListLabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpAlbumListLabelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text view is looked up only after inflation, so setData and the style methods need
        // an inflated view. A view built by a constructor alone leaves labelName null.
        initView();
    }

    private void initView() {
        this.labelName = findViewById(R.id.scn_pagelist_item_label);
    }

    public void setData(ClmListModel.ResultBean.ClmlistBean itemData) {
        // A null bean is logged and ignored, so the previous bean and text stay in place.
        if (itemData == null) {
            LogUtils.e(TAG, "itemData is null!");
            return;
        }
        // Read back by the label focus handler to compare clmid and copy clmname.
        this.labelBean = itemData;

        this.labelName.setText(itemData.clmname);
    }

    public void showFocusStyle() {
        LogUtils.d(TAG, "showFocusStyle");
        this.labelName.setBackgroundColor(getResources().getColor(R.color.scn_color_2481DC));
        this.labelName.setTextColor(getContext().getResources().getColor(R.color.scn_color_FFFFFF));
        this.labelName.setTextSize(25.0F);
    }

    public void showNormalStyle() {
        LogUtils.d(TAG, "showNormalStyle");
        this.labelName.setBackgroundColor(getResources().getColor(R.color.scn_transparent));
        this.labelName.setTextColor(getContext().getResources().getColor(R.color.scn_color_B2B2B2));
        this.labelName.setTextSize(24.0F);
    }

    public void showLabelViewLostFocusStyle() {
        LogUtils.d(TAG, "showLabelViewLostFocusStyle");
        this.labelName.setBackgroundColor(getResources().getColor(R.color.scn_transparent));
        this.labelName.setTextColor(getContext().getResources().getColor(R.color.scn_color_2481DC));
        this.labelName.setTextSize(24.0F);
    }

    public ClmListModel.ResultBean.ClmlistBean getLabelBean() {
        return labelBean;
    }
}
