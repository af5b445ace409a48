/*
 * Manages the video error panel of the album list screen. The panel has two modes: a no-network
 * message alone, or a timeout block with an HTTP error code and a feedback button. showErrorView
 * keeps the thrown wrapper so that the feedback button can later report its code and message.
 * Pressing the button moves focus back to the label view, hides the panel, and sends a JSON
 * feedback object through the plugin API. showErrorView also passes the button's id to the focus
 * listener so that focus switching between labels and videos can land on it.
 */
package com.selrabex.video.albumlist.view.contentView;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.selrabex.video.R;
import com.selrabex.video.albumlist.data.OpAlbumListViewActionListener;
import com.selrabex.video.albumlist.view.OpAlbumListFocusListener;
import com.selrabex.video.data.model.exception.OpApiExceptionWrapper;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatLinearLayout;
import com.selrabex.video.opr.widget.compat.OpCompatRelativeLayout;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.LogUtils;

import org.json.JSONObject;

public class OpAlbumListVideoErrorView {
    private static final String TAG = "OpAlbumListVideoErrorView";
    private Activity activity;

    /* video error view */
    private OpCompatRelativeLayout mErrorView;
    private OpCompatTextView mNoNetworkView;
    private OpCompatLinearLayout mTimeoutView;
    private OpCompatTextView mTimeoutErrorCode;
    private Button mTimeoutFeedBack;
    /**
     * Set only by showErrorView; before that it is null and the feedback fields come out as empty
     * strings.
     */
    private OpApiExceptionWrapper mExceptionWrapper;
    private OpAlbumListViewActionListener mViewActionListener;
    private OpAlbumListFocusListener mFocusListener;

    public OpAlbumListVideoErrorView(Activity activity, OpAlbumListViewActionListener viewActionListener, OpAlbumListFocusListener focusListener) {
        this.activity = activity;
        mViewActionListener = viewActionListener;
        mFocusListener = focusListener;
        initView();
    }

    public void initView() {
        mErrorView = activity.findViewById(R.id.scn_albumlist_video_error_view);
        mNoNetworkView = activity.findViewById(R.id.scn_albumlist_tv_video_error_network);
        mTimeoutView = activity.findViewById(R.id.scn_albumlist_lin_video_error_timeout);
        mTimeoutErrorCode = activity.findViewById(R.id.scn_albumlist_tv_video_error_code);
        mTimeoutFeedBack = activity.findViewById(R.id.scn_albumlist_btn_video_error_feedback);
        mTimeoutFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d(TAG, "doFeedBack");
                doFeedBack();
            }
        });
    }

    /**
     * Focus is moved to the labels before the panel is hidden, so focus is not left on a button
     * that becomes gone. Any exception from building or sending the JSON is logged and swallowed,
     * and the panel stays hidden.
     */
    private void doFeedBack() {
        mViewActionListener.labelViewRequestFocus();
        hideErrorView();
        try {
            JSONObject object = new JSONObject();
            object.put("errorCode", getErrorCode(mExceptionWrapper));
            object.put("errorMsg", getErrorMsg(mExceptionWrapper));
            ModuleManagerApi.getOprPluginApi().sendFeedback(activity, object);
        } catch (Exception e) {
            LogUtils.eWithException(e, TAG, "startUploadFeedback: ");
        }
    }

    public void showNoNetWorkView() {
        mErrorView.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.VISIBLE);
        mTimeoutView.setVisibility(View.GONE);
        mTimeoutErrorCode.setVisibility(View.GONE);
        mTimeoutFeedBack.setVisibility(View.GONE);

    }

    /**
     * The throwable must be an OpApiExceptionWrapper; any other type makes the cast throw before
     * any visibility changes.
     */
    public void showErrorView(Throwable throwable) {
        mExceptionWrapper = (OpApiExceptionWrapper) throwable;
        mErrorView.setVisibility(View.VISIBLE);
        mTimeoutView.setVisibility(View.VISIBLE);
        mTimeoutFeedBack.setVisibility(View.VISIBLE);
        mTimeoutErrorCode.setVisibility(View.VISIBLE);
        mNoNetworkView.setVisibility(View.GONE);
        mTimeoutErrorCode.setText(activity.getResources().getString(R.string.scn_network_error_code, getErrorCode(mExceptionWrapper)));
        mFocusListener.setSwitchLabelVideoFocusView(mTimeoutFeedBack.getId());
    }

    /**
     * Returns the HTTP code as text, e.g. 504 gives "504"; a null wrapper or any exception while
     * reading it gives an empty string.
     */
    private String getErrorCode(OpApiExceptionWrapper exceptionWrapper) {
        String error = "";
        try {
            if (null != exceptionWrapper) {
                error = String.valueOf(exceptionWrapper.getApiException().getHttpCode());
            }
        } catch (Exception e) {
        }
        return error;
    }

    private String getErrorMsg(OpApiExceptionWrapper exceptionWrapper) {
        String message = "";
        try {
            if (null != exceptionWrapper) {
                // Uses toString of the inner exception; a null wrapper or any exception on the way
                // yields an empty string.
                message = exceptionWrapper.getApiException().getException().toString();
            }
        } catch (Exception e) {
        }
        return message;
    }

    public void hideErrorView() {
        mErrorView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.GONE);
        mTimeoutView.setVisibility(View.GONE);
        mTimeoutFeedBack.setVisibility(View.GONE);
        mTimeoutErrorCode.setVisibility(View.GONE);
    }

    public boolean isFeedBackVisible() {
        // True only when the panel, the timeout block and the button are all VISIBLE, so the
        // no-network mode reports false.
        if (null != mTimeoutFeedBack && mErrorView.getVisibility() == View.VISIBLE
                && mTimeoutView.getVisibility() == View.VISIBLE
                && mTimeoutFeedBack.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public boolean setFocusView() {
        // Returns true whether or not the button actually takes focus.
        mTimeoutFeedBack.requestFocus();
        return true;
    }

    public boolean hasFocus() {
        if (null != mTimeoutFeedBack) {
            return mTimeoutFeedBack.hasFocus();
        }
        return false;
    }
}
