/*
 * Shows a two-button error dialog built from an OpFeedBackModel and, when feedback is chosen,
 * sends the model's error code and message to the plugin module as JSON. showDialog stores the
 * model, the dialog and the outer dismiss listener in fields that the built-in listeners and
 * feedback later read, so feedback has nothing to send until a model has been shown. A flag set by
 * feedback stops the outer dismiss listener from firing for that dismissal.
 */
package com.selrabex.video.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.norlelor.video.widget.util.StringUtils;
import com.selrabex.video.R;
import com.selrabex.video.dialog.OpGlobalDialog;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.player.feedback.OpFeedBackModel;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class OpFeedBackController {

    private static final String TAG = "OpFeedBackController";
    /**
     * Held weakly. When the referent is cleared or init was never called, getContext falls back to
     * the runtime environment's application context, which throws if that was never set up.
     */
    private WeakReference<Context> mWeakContext;
    private OpGlobalDialog mDialog;
    private OpFeedBackModel feedBackModel;
    private boolean mIsFeedBackClick = false;
    private DialogInterface.OnDismissListener outerDismissListener;

    public Context getContext() {
        if (mWeakContext != null && mWeakContext.get() != null) {
            return mWeakContext.get();
        }
        return OpAppRuntimeEnv.getInstance().getApplicationContext();
    }

    public void init(Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    public void showDialog(OpFeedBackModel model,
                           DialogInterface.OnDismissListener dismissListener,
                           String leftBtnText, View.OnClickListener leftListener,
                           String rightBtnText, View.OnClickListener rightListener) {
        if (model == null) {
            LogUtils.e(TAG, "showQRDialog()----FeedBackModel is null");
            return;
        }
        if (getContext() == null) {
            LogUtils.e(TAG, "feedBack()---getContext()=", getContext());
            return;
        }

        this.outerDismissListener = dismissListener;
        feedBackModel = model;
        mDialog = new OpGlobalDialog(getContext());
        // Reset for each new dialog so that a feedback click on an earlier dialog does not hide
        // this dialog's dismissal from the outer listener.
        mIsFeedBackClick = false;
        mDialog.setOnDismissListener(mDismissListener);
        // An empty left label selects both the default feedback text and the built-in feedback
        // listener, replacing any listener the caller passed; the right side works the same way
        // with the back text and the cancel listener.
        if (StringUtils.isEmpty(leftBtnText)) {
            leftBtnText = getContext().getString(R.string.scn_feedback);
            leftListener = mFeedBackBtnListener;
        }
        if (StringUtils.isEmpty(rightBtnText)) {
            rightBtnText = getContext().getString(R.string.scn_back);
            rightListener = mCancelBtnListener;
        }
        // The model's error message fills the format argument of this string resource.
        String msg = getContext().getString(R.string.scn_feedback_dialog_message_text,
                feedBackModel.getErrorMsg());
        mDialog.setParams(msg, leftBtnText, leftListener, rightBtnText, rightListener);
        mDialog.setGravity(Gravity.LEFT);
        mDialog.show();
    }

    public void feedback() {
        // Set before dismissing so that the dismiss listener reads it and skips the outer
        // listener.
        mIsFeedBackClick = true;
        dismissDialog();
        doFeedBack();
    }

    private void doFeedBack() {
        if (feedBackModel == null) {
            LogUtils.e(TAG, "startUploadFeedback: feedBackModel is null");
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("errorCode", feedBackModel.getErrorCode());
            body.put("errorMsg", feedBackModel.getErrorMsg());
            // Any exception from building the JSON or from the plugin call is logged and
            // swallowed. When the plugin module is absent, the proxy only logs and returns.
            ModuleManagerApi.getOprPluginApi().sendFeedback(getContext(), body);
        } catch (Exception e) {
            LogUtils.eWithException(e, TAG, "startUploadFeedback: ");
        }
    }

    private DialogInterface.OnDismissListener mDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The outer listener runs only for dismissals not caused by the feedback button, such
            // as the built-in back button.
            if (!mIsFeedBackClick && outerDismissListener != null) {
                outerDismissListener.onDismiss(mDialog);
            }
        }
    };

    private View.OnClickListener mFeedBackBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            feedback();
        }
    };

    private View.OnClickListener mCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsFeedBackClick = false;
            dismissDialog();
        }
    };

    private void dismissDialog() {
        LogUtils.d(TAG, "dismissDialog, mDialog=", mDialog);
        if (mDialog != null) {
            mDialog.dismiss();
            // Cleared so that a later dismissDialog or clearCurrentDialog call does nothing.
            mDialog = null;
        }
    }

    /**
     * Detaches the dismiss listener first so the outer listener is not called. The built-in
     * button and dismiss listeners stay for the next dialog, which callers show right after.
     */
    public void clearCurrentDialog() {
        LogUtils.d(TAG, "clearCurrentDialog: mDialog=", mDialog);
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
