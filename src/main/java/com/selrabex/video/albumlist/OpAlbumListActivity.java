/*
 * Hosts the album list screen, which is opened through a router path. onCreate sets the layout,
 * reads the intent into an OpAlbumIntentDataModel and builds OpAlbumListContent around that model.
 * The content then gets the first chance at each key-down, and the base activity handles only what
 * it declines. Lifecycle callbacks go to both the content and ActivityLifeCycleDispatcher, and
 * they use mViewContent without a null check because onCreate sets it.
 */
package com.selrabex.video.albumlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.lib.share.uikit2.view.FocusView;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.R;
import com.selrabex.video.albumlist.data.bean.OpAlbumIntentDataModel;
import com.selrabex.video.detail.background.OpBackGroundManager;
import com.selrabex.video.detail.controller.ActivityLifeCycleDispatcher;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.share.OpARouterPaths;
import com.selrabex.video.utils.LogUtils;

@Route(path = OpARouterPaths.ACTIVITY_OPR_PLUGIN_ALBUMLIST)
public class OpAlbumListActivity extends BaseActivity {
    private static final String TAG = "albumList/OpAlbumListActivity";
    private OpAlbumListContent mViewContent;

    /**
     * Non-null after onCreate even when there is no intent, and it is the same instance handed to
     * the content.
     */
    public OpAlbumIntentDataModel mOpAlbumIntentDataModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before OpAlbumListContent is built, because its parent class
        // looks up the action bar view in it.
        setContentView(R.layout.scn_activity_plugin_albumlist);

        OpBackGroundManager.setWindowBackground(this);
        getIntentParams();

        mViewContent = new OpAlbumListContent(this, mOpAlbumIntentDataModel);

        // The view is added with 0×0 layout params, so it takes no space in the container, and is
        // then given to the plugin API's card focus setup.
        FocusView focusView = new FocusView(this);
        ViewGroup rightContentFr = findViewById(R.id.right_content_fr);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        rightContentFr.addView(focusView, layoutParams);
        ModuleManagerApi.getOprPluginApi().initCardFocus(focusView);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean filter = false;
        boolean handled = true;
        LogUtils.d(TAG, "handleKeyEvent=", event.getKeyCode());
        // Only key-down events are offered to the content; every other action goes straight to the
        // base handler.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!onDispatchKeyEvent(event)) {
                // Reached only when the content did not consume the key. A MENU press sets filter,
                // so handled stays true and super is skipped: the base class never sees an
                // unconsumed MENU key.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    filter = true;
                }
                if (!filter && !super.handleKeyEvent(event)) {
                    handled = false;
                } else {
                    handled = true;
                }
            }
        } else {
            handled = super.handleKeyEvent(event);
        }
        return handled;
    }

    /**
     * Returns false while the content does not exist yet, which lets the caller fall back to the
     * base handler.
     */
    private boolean onDispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (mViewContent != null) {
            handled = mViewContent.dispatchKeyEvent(event);
        }
        return handled;
    }

    @ParamsType(String = {"type", "clmid"})
    private void getIntentParams() {
        // A fresh model is always created, so a null intent leaves an empty model rather than
        // null.
        mOpAlbumIntentDataModel = new OpAlbumIntentDataModel();
        Intent intent = getIntent();
        if (intent != null) {
            mOpAlbumIntentDataModel.initFromIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifeCycleDispatcher.get().onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewContent.onResume();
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
        mViewContent.onStop();
        ActivityLifeCycleDispatcher.get().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The content's onDestroy removes its action bar from the dispatcher and sends the page
        // pingback before the dispatcher's own onDestroy runs.
        mViewContent.onDestroy();
        ActivityLifeCycleDispatcher.get().onDestroy(this);
    }
}
