/*
 * The content area of a subject page: it switches its loading state and renders a loaded subject
 * model.
 */
package com.selrabex.video.subject.view;

import com.selrabex.video.data.model.SubjectModel;

public interface IOpSubjectContent {

  void showLoadingView();

  void hideLoadingView();

  boolean isLoading();

  void setData(SubjectModel subjectModel);

}
