/*
 * Pairs the feedback presenter with the view that reacts to it. The presenter shows error dialogs
 * and forwards their clicks and dismissal to the View given to takeView until dropView.
 */
package com.selrabex.video.player.feedback;

public interface FeedBackContract {

    interface View {
        void onFeedBackDialogDismiss();
        void onFeedBackLeftBtnClick();
        void onFeedBackRightBtnClick();
    }

    interface Presenter {
        void startFeedBack();
        void clearCurrentDialog();
        void takeView(View view);
        void showNetworkUnavailableDialog(String errorMsg, String leftBtn, String rightBtn, String errorCode);
        void showFeedBackDialog(String errorMsg, String leftBtn, String rightBtn, String errorCode);
        void dropView();
    }
}
