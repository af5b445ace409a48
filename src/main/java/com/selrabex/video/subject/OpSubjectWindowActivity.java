/*
 * Window-style subject page shared by the image and no-image variants. It makes the window
 * translucent, then keeps a typed reference to the content when the factory returns vertical list
 * content. It forwards resume, pause and destroy to that content and enables subject voice
 * interactions only while resumed. Keys are consumed outright while finishing; otherwise
 * registered handlers get them first. AI recognition is set up in onCreate and released in
 * onDestroy, and subclasses choose the layout and content style.
 */
package com.selrabex.video.subject;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.selrabex.video.detail.controller.KeyEventObservable;
import com.selrabex.video.detail.voice.CustomUserInteractions;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.network.OpNetworkStateLogic;
import com.selrabex.video.player.pingback.OpPlayPingBack;
import com.selrabex.video.subject.view.IOpSubjectContent;
import com.selrabex.video.subject.view.OpSubjectContentFactory;
import com.selrabex.video.subject.view.OpSubjectWindowVerticalListContent;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subject cardShow window
 */
public abstract class OpSubjectWindowActivity extends OpSubjectParentActivity {

    private final String TAG = "OpSubjectWindowActivity";
    /**
     * Null whenever the factory returns another content type, so every use checks it first.
     */
    protected OpSubjectWindowVerticalListContent subjectWindowContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the format is in place before the parent calls
        // setContentView.
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        ModuleManagerApi.getAIRecognitionApi().init(this);
        OpNetworkStateLogic.getInstance().init(this);
        // Resets S2 to empty for play pingbacks sent from this page.
        OpPlayPingBack.updateS2("");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (subjectWindowContent != null) {
            subjectWindowContent.onActivityResume();
        }

        // Enabled here and disabled in onPause, so the subject directive is active only while the
        // page is in the foreground.
        CustomUserInteractions.get()
                .enableCustomUserInteractions("scn_subject",
                        CustomUserInteractions.get().createSubjectDirective());
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomUserInteractions.get().disableCustomUserInteractions();
        if (subjectWindowContent != null) {
            subjectWindowContent.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subjectWindowContent != null) {
            subjectWindowContent.onActivityDestroy();
        }
        ModuleManagerApi.getAIRecognitionApi().release(this);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean ret;
        if (this.isFinishing()) {
            LogUtils.d(TAG, "handleKeyEvent >> activity is finishing, no need to handle any key.");
            ret = true;
        } else {
            // check key event handlers with priority
            boolean isConsumed = KeyEventObservable.instance().dispatchKeyEvent(this, event);
            if (isConsumed) {
                ret = true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                    || super.handleKeyEvent(event)) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        if (subjectWindowContent != null) {
            return subjectWindowContent.getSupportedVoices();
        }
        // An empty list is returned when the content is not vertical list content.
        return new ArrayList<>(0);
    }

    @Override
    protected IOpSubjectContent createContentView() {
        IOpSubjectContent viewContent = OpSubjectContentFactory.createSubjectContent(getSubjectStyle(), this);
        if (viewContent instanceof OpSubjectWindowVerticalListContent) {
            subjectWindowContent = (OpSubjectWindowVerticalListContent) viewContent;
        }
        return viewContent;
    }

    protected abstract int getSubjectStyle();
}
