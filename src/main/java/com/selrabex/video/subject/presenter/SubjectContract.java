/*
 * Links the subject-page presenter and its view. The presenter loads a subject by id and drives
 * the view's loading and result callbacks.
 */
package com.selrabex.video.subject.presenter;

import com.selrabex.video.data.model.SubjectModel;

/**
 * 专题 model与view交互接口
 */

public interface SubjectContract {

  interface Presenter {
    void getSubjectData(String subjectId);

    /**
     * 绑定view的presenter
     */
    void takeView(View view);

    /**
     * 绑定后释放对象
     */
    void dropView();

    /**
     * cancel request
     */
    void cancelRequest();

  }

  interface View {
    boolean isActive();

    void onLoadSubjectDataSuccess(SubjectModel result);

    void onLoadFailure(String errorMsg);

    void showLoadingView();

    void hideLoadingView();

    /**
     * The presenter reads this on network reconnect to decide whether to restart the load.
     */
    boolean isLoading();
  }
}
