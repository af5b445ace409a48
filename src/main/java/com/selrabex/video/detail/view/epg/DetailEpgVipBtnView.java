/*
 * Drives the VIP or purchase button of the detail page from authorization results. The constructor
 * registers with the auth subject, sets a first label from the product code and login state, then
 * posts a check so that a result already known is applied. authResult maps each status to a
 * visibility, label and numeric tag, through setBtnInfo directly or through authError. setBtnInfo
 * also points the full-screen button's right focus at this button, or back at itself when this
 * button is hidden. The button's tag holds the last response code.
 */
package com.selrabex.video.detail.view.epg;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;

import com.selrabex.video.BaseActivity;
import com.selrabex.video.R;
import com.selrabex.video.detail.auth.DetailAuthObserver;
import com.selrabex.video.detail.auth.DetailAuthSubject;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.view.common.DetailAnimFocusListener;
import com.selrabex.video.subject.CornerMarkUtils;
import com.selrabex.video.subject.ProductCodeSets;
import com.selrabex.video.user.UserHelper;
import com.selrabex.video.utils.LogUtils;

/**
 * 详情页Epg支付按钮
 */
@SuppressLint("WrongConstant")
public class DetailEpgVipBtnView implements DetailAuthObserver {
    private static final String TAG = "Op/DetailEpgVipBtnView";

    private Button mVip;
    private BaseActivity mActivity;
    private DetailDataManager mDataManager;
    private View itemView;

    public DetailEpgVipBtnView(BaseActivity activity, View itemView, DetailDataManager dataManager, DetailAuthSubject authSubject) {
        mVip = (Button) itemView.findViewById(R.id.scn_detail_epg_vip);
        this.itemView = itemView;
        mDataManager = dataManager;
        mActivity = activity;

        authSubject.register(this);
        init();
        // Label precedence is pay product, then logged in, then the buy-VIP default; only the last
        // branch replaces the tag 0 from init with 1.
        if (ProductCodeSets.isPayCode(mDataManager.getModel().getProductCode())) {
            mVip.setText(mActivity.getResources().getString(R.string.scn_detail_epg_buy_video));
        } else if (UserHelper.isLogin()) {
            mVip.setText(mActivity.getResources().getString(R.string.scn_detail_my_vip));
        } else {
            mVip.setText(mActivity.getResources().getString(R.string.scn_detail_buy_vip));
            //标识为非vip
            mVip.setTag(1);
        }

        //已有鉴权结果时立即刷新按钮
        mVip.post(new Runnable() {
            @Override
            public void run() {
                // Posting runs this check later on the UI thread, so a result that came before
                // registration is still applied; with none yet, the later authResult call does it.
                if(authSubject.isHasGetResult()){
                    authResult(authSubject.getAuthStatus());
                }
            }
        });
    }

    private void init() {
        mVip.setTag(0);
        mVip.setOnClickListener(new DetailAuthOnClickListener(new DetailAuthOnClickListener.CallBack() {
            @Override
            public void onClick(View v) {
                //自定义事件埋点,记录点击事件
                String pingbackValue = mVip.getText().toString().trim();
                DetailActivityPingBackHelper.sendClickEvent(pingbackValue, pingbackValue);
            }
        }));
        mVip.setOnFocusChangeListener(new DetailAnimFocusListener());
        //禁止右滑
        mVip.setNextFocusRightId(mVip.getId());
    }

    @Override
    public void authResult(int authResult) {
        // For -3 the tag is set to 0 after authError, overwriting the tag that authError set. For
        // -1 the tag from authError stays. For 0 the button is left unchanged.
        switch (authResult) {
            case -3:
                authError();
                mVip.setTag(0);
                break;
            case -2:
                //显示购买VIP按钮
                setBtnInfo(View.VISIBLE, mActivity.getResources().getString(R.string.scn_detail_buy_vip), 1);
                break;
            case -1:
                authError();
                break;
            case 0://正在获取权限
                LogUtils.d(TAG, "is requesting auth result !");
                break;
            case 1:
                // This branch reads the product code from getEpgInfo, while authError reads it
                // from getModel.
                if(ProductCodeSets.isPayCode(mDataManager.getEpgInfo().getProductCode())) {
                    //焦点在本mVip上面时候，需要把焦点转移后再setBtnInfo，不然焦点会落在隐藏的按钮上
                    if(mActivity.isFront()&&mActivity.getCurrentFocus()==mVip) {
                        View allScreen = itemView.findViewById(R.id.scn_detail_epg_all_screen);
                        mActivity.requestFocusIfFront(allScreen);
                    }
                    setBtnInfo(View.GONE, "", -3);
                    break;
                }
                if (CornerMarkUtils.isDistrictVIP(mDataManager.getEpgInfo().getProductCode())) {
                    setBtnInfo(View.VISIBLE, mActivity.getResources().getString(R.string.scn_detail_my_vip), 4);
                    break;
                }
                setBtnInfo(View.VISIBLE, mActivity.getResources().getString(R.string.scn_detail_my_vip), 2);
                break;
            default:
                // Any other code shows the authError labels to logged-in users, and shows buy-VIP
                // with tag 1 to everyone else.
                if (UserHelper.isLogin()) {
                    authError();
                    return;
                } else {
                    setBtnInfo(View.VISIBLE, mActivity.getResources().getString(R.string.scn_detail_buy_vip), 1);
                }
                break;

        }
    }

    //单品显示购买影片，其余显示我的vip
    private void authError() {
        // With a null model it only logs and leaves the button as it is. Otherwise pay products
        // get tag 3, district VIP gets tag 4, and all others get tag 2.
        if (mDataManager.getModel() == null) {
            LogUtils.e(TAG, " authError -> param is null");
        } else if (ProductCodeSets.isPayCode(mDataManager.getModel().getProductCode())) {
            setBtnInfo(View.VISIBLE, mActivity.getResources().getString(R.string.scn_detail_epg_buy_video), 3);
        } else if (CornerMarkUtils.isDistrictVIP(mDataManager.getModel().getProductCode())) {
            setBtnInfo(View.VISIBLE, mActivity.getResources().getString(R.string.scn_detail_my_vip), 4);
        } else {
            setBtnInfo(View.VISIBLE, mActivity.getResources().getString(R.string.scn_detail_my_vip), 2);
        }
    }

    /**
     * @param visible      是否显示按钮
     * @param description  按钮显示的信息
     * @param responseCode 权限返回代码
     */
    private void setBtnInfo(int visible, String description, int responseCode) {
        // Visibility, label and tag are changed together, and the tag stores responseCode.
        mVip.setVisibility(visible);
        mVip.setText(description);
        mVip.setTag(responseCode);
        //如果vip按钮隐藏了，应该将全屏右滑时获得的焦点换为全屏按钮
        View allScreen = itemView.findViewById(R.id.scn_detail_epg_all_screen);
        // When visible, right focus from the full-screen button moves here; when hidden, it stays
        // on the full-screen button.
        if (visible == View.VISIBLE) {
            allScreen.setNextFocusRightId(mVip.getId());
        } else {
            allScreen.setNextFocusRightId(allScreen.getId());
        }
    }
}
