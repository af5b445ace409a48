/*
 * Binds a section title into a reusable BlocksView holder of the PART_TITLE type, hiding the text
 * view when the title is empty.
 */
package com.selrabex.video.detail.view;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.norlelor.video.component.widget.BlocksView;
import com.selrabex.video.R;
import com.selrabex.video.detail.DetailViewInterface;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.bean.DetailPartTitleBean;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.OpFontManager;

/**
 * Part title view holder
 */

public class DetailPartView extends BlocksView.ViewHolder implements DetailViewInterface<DetailPartTitleBean> {
    private OpCompatTextView mTextView;

    public DetailPartView(View itemView) {
        super(itemView);
        mTextView = itemView.findViewById(R.id.scn_detail_part_text);
        // The serif typeface is set once per holder, since the holder is reused across binds.
        mTextView.setTypeface(OpFontManager.getSerifTypeface());
    }

    @Override
    public int getViewType() {
        return DetailViewTypeInterface.PART_TITLE;
    }

    @Override
    public void onBindViewHolder(DetailPartTitleBean dataBean, int position) {
        // A null or empty title hides the row and returns early, leaving the text and size from
        // any earlier bind in place.
        if (TextUtils.isEmpty(dataBean.getTitle())) {
            if (mTextView.getVisibility() != View.GONE) {
                mTextView.setVisibility(View.GONE);
            }
            return;
        }
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextView.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_34sp));
        mTextView.setText(dataBean.getTitle());
        // Visibility is checked before setting it, so no redundant call is made when the view is
        // already visible.
        if (mTextView.getVisibility() != View.VISIBLE) {
            mTextView.setVisibility(View.VISIBLE);
        }
    }
}
