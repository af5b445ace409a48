/*
 * Drives the entitlement banner on the video detail page: a focusable frame layout whose
 * background, integer tag and child text views change with the authorization status pushed by a
 * DetailAuthSubject. The constructor registers as observer, sets a first background from the
 * product code and, if a status already exists, replays it on a posted runnable. authResult picks
 * a state for each status. For one status on pay content it fetches prices through
 * OpPricePresenter and hands them to getPriceSuccess, while for status 1 showDeadlineVip may add a
 * days-left counter. Child views are found by string tag, created once and reused, and sized as
 * fractions of the banner's measured width.
 */
package com.selrabex.video.detail.view.epg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.selrabex.video.R;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.detail.auth.DetailAuthObserver;
import com.selrabex.video.detail.auth.DetailAuthSubject;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.ifimpl.price.OpPricePresenter;
import com.selrabex.video.detail.ifimpl.price.PriceModel;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.subject.ProductCodeSets;
import com.selrabex.video.user.UserHelper;
import com.selrabex.video.utils.LogUtils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 视频详情页面的权益标识
 */

public class DetailEpgBannerView implements View.OnFocusChangeListener, DetailAuthObserver {
    private static final String TAG = "Op/DetailEpgBannerView";
    private OpCompatFrameLayout mBannerLayout;
    private Context mContext;
    private DetailDataManager mDetailDataManager;

    /**
     * Fetches prices asynchronously for pay content; created in init.
     */
    private OpPricePresenter mOpPricePresenter;

    /**
     * Counts authResult calls. An async price callback applies its result only if no newer status
     * arrived after the request, so a late reply cannot overwrite a newer state.
     */
    private int mAuthSeq;

    /**
     * Expects the parent to contain the banner layout id. init must run before the background
     * branch because it resets the tag to 0, which the non-pay, logged-out branch then overrides
     * with 1. The integer tag changes with each outcome, but this class never reads it back.
     */
    public DetailEpgBannerView(Context context, View parent, DetailDataManager detailDataManager, final DetailAuthSubject subject) {
        mContext = context;
        mDetailDataManager = detailDataManager;
        subject.register(this);
        mBannerLayout = parent.findViewById(R.id.scn_detail_epg_banner_layout);
        mBannerLayout.setNextFocusDownId(R.id.scn_detail_epg_all_screen);
        init();
        if (ProductCodeSets.isPayCode(detailDataManager.getModel().getProductCode())) {
            mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_buy);
        } else {
            mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
            if (!UserHelper.isLogin()) {
                mBannerLayout.setTag(1);
            }
        }
        // post runs the check later on the UI thread, after construction. A status delivered
        // before this observer existed is replayed through authResult; if the subject has no
        // result yet, nothing happens here.
        mBannerLayout.post(new Runnable() {
            @Override
            public void run() {
                if (subject.isHasGetResult()) {
                    authResult(subject.getAuthStatus());
                }
            }
        });
    }

    public View getView() {
        return mBannerLayout;
    }

    /**
     * Makes the banner focusable and starts it with tag 0. Pointing next-right at its own id keeps
     * right-key focus on the banner. The inline click callback only sends a click pingback.
     */
    private void init() {
        mBannerLayout.setFocusable(true);
        mBannerLayout.setTag(0);
        mBannerLayout.setNextFocusRightId(mBannerLayout.getId());
        mOpPricePresenter = new OpPricePresenter();
        mBannerLayout.setOnFocusChangeListener(this);
        mBannerLayout.setOnClickListener(new DetailAuthOnClickListener(new DetailAuthOnClickListener.CallBack() {
            @Override
            public void onClick(View v) {
                DetailActivityPingBackHelper.sendClickEvent("权益图", mContext.getString(
                        R.string.scn_detail_pingback_banner));
            }
        }));
    }

    /**
     * Renders a fetched price and always sets tag 3 first. A null model falls back to the plain
     * buy background. Otherwise the main PRICE text view is created on first use and then reused.
     * The branch below chooses between two prices, one price or none, by which fields are
     * positive.
     */
    private void getPriceSuccess(PriceModel price) {
        LogUtils.d(TAG, "getPriceSuccess : ",
                price == null ? " price is null " :
                        (" price=" + price.getPrice() + "  vip price=" + price.getVipPrice()));
        mBannerLayout.setTag(3);
        if (price == null) {
            mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_buy);
        } else {
            OpCompatTextView priceView = (OpCompatTextView) mBannerLayout.findViewWithTag("PRICE");
            OpCompatTextView priceViewCraft = (OpCompatTextView) mBannerLayout.findViewWithTag("VIP_PRICE");
            if (priceView == null) {
                LogUtils.d(TAG, "add price view!");
                priceView = new OpCompatTextView(mContext);
                priceView.setTextColor(mContext.getResources().getColor(R.color.scn_color_582c00));
                priceView.setTypeface(Typeface.SERIF);
                priceView.setGravity(Gravity.CENTER);
                priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                priceView.setLines(1);
                priceView.setIncludeFontPadding(false);
                priceView.setTag("PRICE");
                // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so widths and
                // margins here are plain pixel fractions of the measured width over 912. For a 912
                // px banner the price view is 91 px wide; for 456 px it is 45 px after the int
                // cast.
                float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        (float) (mBannerLayout.getMeasuredWidth() * 91) / 912,
                        mContext.getResources().getDisplayMetrics());
                FrameLayout.LayoutParams layoutPrice = new FrameLayout.LayoutParams((int) dimension,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutPrice.gravity = Gravity.CENTER_VERTICAL;
                priceView.setLayoutParams(layoutPrice);
                mBannerLayout.addView(priceView);
            }
            //有特权价/普通用户价
            if (price.getPrice() > 0 && price.getVipPrice() > 0) {
                mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_vip_price_discount);
                float dp = 270.0f;
                float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        (dp * (float) mBannerLayout.getMeasuredWidth()) / 912,
                        mContext.getResources().getDisplayMetrics());
                ((FrameLayout.LayoutParams) (priceView.getLayoutParams())).leftMargin = (int) dimension;
                priceView.setText(formatPrice(price.getVipPrice()));

                if (priceViewCraft == null) {
                    LogUtils.d(TAG, "add vip price view!");
                    priceViewCraft = new OpCompatTextView(mContext);
                    // ColorStateList takes the first state set that matches, so the selected entry
                    // must come before the empty set, which matches every state. A selected view
                    // gets the first color, any other view the second.
                    int[] color = new int[]{
                            mContext.getResources().getColor(R.color.scn_color_582c00),
                            mContext.getResources().getColor(R.color.scn_color_F4C288)};
                    int[][] states = {
                            {android.R.attr.state_selected},// 选中
                            {}                                 // 普通
                    };
                    ColorStateList csl = new ColorStateList(states, color);
                    priceViewCraft.setTextColor(csl);
                    priceViewCraft.setTypeface(Typeface.SERIF);
                    priceViewCraft.setGravity(Gravity.CENTER);
                    priceViewCraft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    priceViewCraft.setLines(1);
                    priceViewCraft.setIncludeFontPadding(false);
                    priceViewCraft.setTag("VIP_PRICE");
                    dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                            (float) (mBannerLayout.getMeasuredWidth() * 55) / 912,
                            mContext.getResources().getDisplayMetrics());
                    FrameLayout.LayoutParams layoutCraftPrice = new FrameLayout.LayoutParams((int) dimension,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutCraftPrice.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    // Right margin is 339/912 of the width; at 912 px that is 339 px from the
                    // right edge.
                    dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                            (float) (mBannerLayout.getMeasuredWidth() * 339) / 912,
                            mContext.getResources().getDisplayMetrics());
                    layoutCraftPrice.rightMargin = (int) dimension;
                    priceViewCraft.setLayoutParams(layoutCraftPrice);
                    mBannerLayout.addView(priceViewCraft);
                }
                priceViewCraft.setText(formatPrice(price.getPrice()));
                // Syncs the selected state with the banner's focus, because onFocusChange only
                // selects children that exist when focus changes.
                priceViewCraft.setSelected(mBannerLayout.isFocused());
                //只有一种价格
            } else if (price.getPrice() > 0 || price.getVipPrice() > 0) {
                float dp = 350.0f;
                float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        (dp * (float) mBannerLayout.getMeasuredWidth()) / 912,
                        mContext.getResources().getDisplayMetrics());
                ((FrameLayout.LayoutParams) (priceView.getLayoutParams())).leftMargin = (int) dimension;
                mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_vip_price);
                priceView.setText(formatPrice(price.getPrice() == 0 ? price.getVipPrice() : price.getPrice()));
                if (priceViewCraft != null) {
                    mBannerLayout.removeViewInLayout(priceViewCraft);
                }
            } else {
                // Neither price is positive, so only the buy background changes.
                mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_buy);
            }
            mBannerLayout.setFocusable(true);
        }
    }

    /**
     * Divides the value by 100 to three decimals, rounding half-up, then strips trailing zeros and
     * a trailing dot. Results longer than five characters are cut to two characters plus an
     * ellipsis. For example, 1990 gives 19.9, 2000 gives 20, and 12345 gives 123.45, which has six
     * characters and becomes 12....
     */
    private String formatPrice(double price) {
        // Building from String.valueOf keeps the short decimal text of the double instead of its
        // exact binary expansion.
        BigDecimal value = new BigDecimal(String.valueOf(price));
        value = value.divide(BigDecimal.valueOf(100), 3, BigDecimal.ROUND_HALF_UP);
        double data = value.doubleValue();
        String showPrice = String.valueOf(data);
        // The pattern is anchored at the end, so only trailing zeros go; for 20.0 this leaves 20.,
        // and the next line removes the dot.
        showPrice = showPrice.replaceAll("0+?$", "");
        showPrice = showPrice.replaceAll("[.]$", "");
        LogUtils.d(TAG, "formatPrice : ", showPrice, "  ", showPrice.length());
        if (showPrice.length() > 5) {
            showPrice = showPrice.substring(0, 2).concat("...");
        }
        return showPrice;
    }

    /**
     * 显示vip到期/区域到期
     *
     * @return true 显示vip到期/区域到期
     */
    private boolean showDeadlineVip(String productCode) {
        // Shows a days-left counter when the VIP expiry for the product code falls 0 to 6 whole
        // days after server time. It picks the district or regular deadline background with tag 4
        // or 2. Otherwise it returns false and changes nothing.
        long epdate = UserHelper.getVipTimeStamp(productCode);
        long currentServerTime = ModuleManagerApi.getOprPluginApi().getServerTimeMillis();
        // Integer division truncates toward zero, so 2.5 days left gives 2, and any gap under one
        // full day, on either side, gives 0.
        long deviateDay = (epdate - currentServerTime) / (1000 * 60 * 60 * 24);
        LogUtils.d(TAG, "showDeadlineVip:", deviateDay);
        if (deviateDay >= 0 && deviateDay < 7) {
            //区域VIP
            if (CornerMarkUtils.isDistrictVIP(mDetailDataManager.getEpgInfo().getProductCode())) {
                mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_deadline_district_vip);
                mBannerLayout.setTag(4);
            } else {
                mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_deadline_vip);
                mBannerLayout.setTag(2);
            }
            // Looked up by tag so repeated status-1 results update one counter view instead of
            // stacking new ones.
            OpCompatTextView dayDeadline =
                    (OpCompatTextView) mBannerLayout.findViewWithTag("DEADLINE_VIP");
            if (dayDeadline == null) {
                LogUtils.d(TAG, "add deadline view!");
                dayDeadline = new OpCompatTextView(mContext);
                dayDeadline.setTextColor(mContext.getResources().getColor(R.color.scn_color_582c00));
                dayDeadline.setTypeface(Typeface.SERIF);
                dayDeadline.setGravity(Gravity.CENTER);
                dayDeadline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                dayDeadline.setLines(1);
                dayDeadline.setIncludeFontPadding(false);
                dayDeadline.setTag("DEADLINE_VIP");
                // For a 912 px banner the counter is 62 px wide at a 309 px left margin.
                float dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        (float) (mBannerLayout.getMeasuredWidth() * 62) / 912,
                        mContext.getResources().getDisplayMetrics());
                FrameLayout.LayoutParams layoutPrice = new FrameLayout.LayoutParams((int) dimension,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutPrice.gravity = Gravity.CENTER_VERTICAL;
                dimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        (float) (mBannerLayout.getMeasuredWidth() * 309) / 912,
                        mContext.getResources().getDisplayMetrics());
                layoutPrice.leftMargin = (int) dimension;
                dayDeadline.setLayoutParams(layoutPrice);
                mBannerLayout.addView(dayDeadline);
            }

            // Shows the count plus one, padded to two digits: 2 whole days gives 03, and 0 gives
            // 01.
            dayDeadline.setText(String.format(Locale.getDefault(), "%02d", deviateDay + 1));
            mBannerLayout.setFocusable(true);
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Scales the banner by 1.03 on focus. Selecting every child switches the secondary price
        // view to its selected color. The plugin API is told of the focus change with the same
        // scale.
        OpAnimationUtil.zoomAnimation(mBannerLayout, hasFocus, 1.03F, 300);
        for (int i = 0; i < mBannerLayout.getChildCount(); i++) {
            View child = mBannerLayout.getChildAt(i);
            child.setSelected(hasFocus);
        }
        if (hasFocus) {
            ModuleManagerApi.getOprPluginApi().onViewGotFocus(mBannerLayout, 1.03F, 0);
        } else {
            ModuleManagerApi.getOprPluginApi().onViewLostFocus(mBannerLayout);
        }
    }

    @Override
    public void authResult(int status) {
        LogUtils.d("Op/DetailEpgBannerView", "authResult() -> status : ", status);
        mAuthSeq++;
        switch (status) {
            case -3:
                if (ProductCodeSets.isPayCode(mDetailDataManager.getEpgInfo().getProductCode())) {
                    mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_buy);
                } else if (CornerMarkUtils.isDistrictVIP(mDetailDataManager.getEpgInfo().getProductCode())) {
                    mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                } else {
                    mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                }
                mBannerLayout.setTag(0);
                mBannerLayout.setFocusable(true);
                break;
            case -2:
                if (ProductCodeSets.isPayCode(mDetailDataManager.getEpgInfo().getProductCode())) {
                    mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_buy);
                    mBannerLayout.setTag(1);
                } else {
                    mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                    mBannerLayout.setTag(1);
                }
                mBannerLayout.setFocusable(true);
                break;
            case -1:
                if (ProductCodeSets.isPayCode(mDetailDataManager.getEpgInfo().getProductCode())) {
                    // Captures the sequence so both callbacks can drop a reply if authResult ran
                    // again before it arrived. Existing price views stay attached until the reply
                    // comes.
                    final int seq = mAuthSeq;
                    mOpPricePresenter.getPriceAsync(mDetailDataManager.getEpgInfo().getVideoId(),
                            mDetailDataManager.getEpgInfo().getProductCode(),
                            new OpPricePresenter.Callback() {
                                @Override
                                public void onSuccess(PriceModel price) {
                                    LogUtils.d("Op/DetailEpgBannerView", "get price success！");
                                    if (seq != mAuthSeq) {
                                        return;
                                    }
                                    getPriceSuccess(price);
                                }

                                @Override
                                public void onFail(PriceModel price) {
                                    LogUtils.d("Op/DetailEpgBannerView", "get price failed！");
                                    if (seq != mAuthSeq) {
                                        return;
                                    }
                                    // A failed fetch ends in the same state as a null price: buy
                                    // background and tag 3.
                                    mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_buy);
                                    mBannerLayout.setTag(3);
                                    mBannerLayout.setFocusable(true);
                                }
                            });
                } else if (CornerMarkUtils.isDistrictVIP(mDetailDataManager.getEpgInfo().getProductCode())) {
                    // Non-pay branches clear children here because the shared clean-up after the
                    // switch skips -1.
                    if (mBannerLayout.getChildCount() > 0) {
                        mBannerLayout.removeAllViewsInLayout();
                    }
                    mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                    mBannerLayout.setTag(4);
                    mBannerLayout.setFocusable(true);
                } else {
                    if (mBannerLayout.getChildCount() > 0) {
                        mBannerLayout.removeAllViewsInLayout();
                    }
                    mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                    mBannerLayout.setTag(2);
                    mBannerLayout.setFocusable(true);
                }
                break;
            case 1: {
                // Price views from an earlier -1 result are removed one by one, so a deadline
                // counter, if present, survives for showDeadlineVip to update.
                View stalePrice = mBannerLayout.findViewWithTag("PRICE");
                if (stalePrice != null) {
                    mBannerLayout.removeViewInLayout(stalePrice);
                }
                View staleVipPrice = mBannerLayout.findViewWithTag("VIP_PRICE");
                if (staleVipPrice != null) {
                    mBannerLayout.removeViewInLayout(staleVipPrice);
                }
                // If no counter is shown, all children go. Tag 4 is set only for district VIP
                // codes that are not pay codes; every other code gets tag 2.
                if (!showDeadlineVip(mDetailDataManager.getEpgInfo().getProductCode())) {
                    if (mBannerLayout.getChildCount() > 0) {
                        mBannerLayout.removeAllViewsInLayout();
                    }
                    if (ProductCodeSets.isPayCode(mDetailDataManager.getEpgInfo().getProductCode())) {
                        mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                        mBannerLayout.setTag(2);
                    } else if (CornerMarkUtils.isDistrictVIP(mDetailDataManager.getEpgInfo().getProductCode())) {
                        mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                        mBannerLayout.setTag(4);
                    } else {
                        mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                        mBannerLayout.setTag(2);
                    }
                    mBannerLayout.setFocusable(true);
                }
                break;
            }
            default: {
                mBannerLayout.setBackgroundResource(R.drawable.scn_detail_epg_banner_default);
                if (UserHelper.isLogin()) {
                    mBannerLayout.setTag(2);
                } else {
                    mBannerLayout.setTag(1);
                }
                mBannerLayout.setFocusable(true);
                break;
            }
        }
        if ((status != 1) &&
                (status != -1)) {
            if (mBannerLayout.getChildCount() > 0) {
                mBannerLayout.removeAllViewsInLayout();
            }
        }
    }
}
