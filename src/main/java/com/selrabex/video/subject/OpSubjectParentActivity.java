/*
 * Sets up a subject page: onCreate inflates the subclass layout, reads the subject id and tab
 * source from the launching intent, builds the subclass content view, then creates a presenter
 * bound to this activity and asks it to load the subject. The presenter reports back through the
 * View methods, which pass data, loading state and failure to the content view or a toast.
 * Lifecycle callbacks are relayed to ActivityLifeCycleDispatcher. The request is cancelled on
 * stop, and the presenter is unbound and dropped on destroy.
 */
package com.selrabex.video.subject;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.norlelor.video.lib.share.uikit2.view.FocusView;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.R;
import com.selrabex.video.data.model.SubjectModel;
import com.selrabex.video.detail.background.OpBackGroundManager;
import com.selrabex.video.detail.controller.ActivityLifeCycleDispatcher;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimViewFinder;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.pingback.OpShowPingBack;
import com.selrabex.video.player.pingback.OpPlayPingBack;
import com.selrabex.video.subject.presenter.OpSubjectPresenter;
import com.selrabex.video.subject.presenter.SubjectContract;
import com.selrabex.video.subject.view.IOpSubjectContent;
import com.selrabex.video.utils.LogUtils;

/**
 * Opr subject base activity
 */
public abstract class OpSubjectParentActivity extends BaseActivity implements SubjectContract.View {
    private static final String TAG = "OpSubjectActivity";

    /**
     * Set true in initPresenter and cleared in onStop and onDestroy; reported through isActive().
     */
    private boolean isActive = true;

    protected abstract int getLayoutResId();

    /**
     * Called once from onCreate, after the layout is set and before the presenter exists, so the
     * result is ready when presenter callbacks arrive.
     */
    protected abstract IOpSubjectContent createContentView();

    /**
     * Every View callback below dereferences this, so it must be assigned before the presenter
     * starts loading.
     */
    private IOpSubjectContent contentView;

    private SubjectContract.Presenter mOpSubjectPresenter;

    /**
     * Stays null if the intent is null, lacks the extra, or reading it throws; that null is still
     * passed to getSubjectData.
     */
    private String mSubjectId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        OpBackGroundManager.setWindowBackground(this);
        // Must run before initPresenter, which sends mSubjectId to the presenter.
        getIntentParams();
        contentView = createContentView();
        initPresenter();
        WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(this);
        // A zero-size FocusView is attached to the window's content root and handed to the plugin
        // API's card focus setup.
        FocusView focusView = new FocusView(this);
        ViewGroup content = findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
        content.addView(focusView, lp);
        ModuleManagerApi.getOprPluginApi().initCardFocus(focusView);
    }

    /**
     * Binds the view before requesting data, so results can be delivered back to this activity.
     */
    private void initPresenter() {
        isActive = true;
        mOpSubjectPresenter = new OpSubjectPresenter();
        mOpSubjectPresenter.takeView(this);
        mOpSubjectPresenter.getSubjectData(mSubjectId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifeCycleDispatcher.get().onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityLifeCycleDispatcher.get().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityLifeCycleDispatcher.get().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
        ActivityLifeCycleDispatcher.get().onStop(this);
        // After onStop the activity reports inactive and any pending subject request is cancelled.
        mOpSubjectPresenter.cancelRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Unbinds before the reference is nulled; no presenter call is made after this point.
        mOpSubjectPresenter.dropView();
        mOpSubjectPresenter = null;
        ActivityLifeCycleDispatcher.get().onDestroy(this);
    }

    @ParamsType(String = "subjectId")
    private void getIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                mSubjectId = intent.getStringExtra("subjectId");
                initPingBackParams(intent);
            } catch (Exception e) {
                LogUtils.e(TAG, "getIntentParams exception: ", e);
            }
        }
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void onLoadSubjectDataSuccess(SubjectModel data) {
        contentView.setData(data);
    }

    @Override
    public void onLoadFailure(String errorMsg) {
        // Shows a fixed string resource as a short toast.
        Toast.makeText(this, getResources().getString(R.string.scn_other_error_no_data_msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingView() {
        contentView.showLoadingView();
    }

    @Override
    public void hideLoadingView() {
        contentView.hideLoadingView();
    }

    @Override
    public boolean isLoading() {
        return contentView.isLoading();
    }

    /**
     * An empty or missing tab_src leaves both play and show pingback tab sources as they were;
     * otherwise both are set to the same value.
     */
    private void initPingBackParams(Intent intent) {
        String tabSrc = intent.getStringExtra("tab_src");
        LogUtils.d(TAG, "initPingBackParams tabSrc = ", tabSrc);
        if (!TextUtils.isEmpty(tabSrc)) {
            OpPlayPingBack.updateTabSrc(tabSrc);
            OpShowPingBack.updateTabSrc(tabSrc);
        }
    }

}
