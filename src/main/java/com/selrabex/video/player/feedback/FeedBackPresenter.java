/*
 * Shows error and feedback dialogs through an OpFeedBackController created on demand, and routes
 * their button clicks and dismissal to the attached view. Both show methods build the same model
 * from the error code and message, reuse or create the controller, and clear any current dialog.
 * They then show a new dialog with the shared listeners. Dismissal or dropView discards the
 * controller, so the next show starts with a fresh, initialised one.
 */
package com.selrabex.video.player.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.selrabex.video.feedback.OpFeedBackController;
import com.selrabex.video.utils.LogUtils;

public class FeedBackPresenter implements FeedBackContract.Presenter {
    private static final String TAG = "Op/FeedBackPresenter";
    private Context mContext;
    private OpFeedBackController feedBackController;
    private FeedBackContract.View feedBackView;
    /**
     * Click listeners read feedBackView at click time, so a view attached or dropped after the
     * dialog opened decides who gets the click. With no view, the click is only logged.
     */
    private final View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(feedBackView != null){
                feedBackView.onFeedBackLeftBtnClick();
            }else {
                LogUtils.e(TAG,"feedBackView is null");
            }
        }
    };

    private final View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(feedBackView != null){
                feedBackView.onFeedBackRightBtnClick();
            }else {
                LogUtils.e(TAG,"feedBackView is null");
            }
        }
    };


    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dropping the controller on dismiss means the next show creates and initialises a new
            // one, and startFeedBack does nothing until then.
            if(feedBackController != null){
                feedBackController = null;
            }
            if(feedBackView != null){
                feedBackView.onFeedBackDialogDismiss();
            }else {
                LogUtils.e(TAG,"feedBackView is null");
            }
        }
    };

    public FeedBackPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void showNetworkUnavailableDialog(String errorMsg, String leftBtn, String rightBtn, String errorCode) {
        OpFeedBackModel feedbackModel = new OpFeedBackModel();
        feedbackModel.setErrorCode(errorCode);
        feedbackModel.setErrorMsg(errorMsg);
        if(feedBackController == null){
            feedBackController = new OpFeedBackController();
            feedBackController.init(mContext);
        }
        // Any dialog the controller already holds is cleared before the new one is shown.
        clearCurrentDialog();
        feedBackController.showDialog(feedbackModel,dismissListener,leftBtn,leftListener,rightBtn,rightListener);
    }

    @Override
    public void showFeedBackDialog(String errorMsg, String leftBtn, String rightBtn, String errorCode) {
        OpFeedBackModel feedbackModel = new OpFeedBackModel();
        feedbackModel.setErrorCode(errorCode);
        feedbackModel.setErrorMsg(errorMsg);
        if(feedBackController == null){
            feedBackController = new OpFeedBackController();
            feedBackController.init(mContext);
        }
        clearCurrentDialog();
        feedBackController.showDialog(feedbackModel,dismissListener,leftBtn,leftListener,rightBtn,rightListener);
    }

    @Override
    public void startFeedBack() {
        // Without a controller the call is ignored. This covers the time before any dialog was
        // shown and the time after dismissal or dropView.
        if(feedBackController != null){
            feedBackController.feedback();
        }
    }

    @Override
    public void clearCurrentDialog() {
        if(feedBackController != null){
            feedBackController.clearCurrentDialog();
        }
    }

    @Override
    public void takeView(FeedBackContract.View view) {
        feedBackView = view;
    }

    @Override
    public void dropView() {
        // The dialog is cleared before the controller reference is dropped, because
        // clearCurrentDialog needs the controller to reach it.
        clearCurrentDialog();
        if(feedBackController != null){
            feedBackController = null;
        }
        feedBackView = null;
    }
}
