/*
 * Serves as a base Activity that reports its resume and pause to the voice manager, tracks whether
 * it is in the foreground, and routes key and back presses through shared plugin hooks. Subclasses
 * supply voice actions through getSupportedVoices and may override handleKeyEvent, while isFront
 * gates requestFocusIfFront.
 */
package com.selrabex.video;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.IVocal;
import com.norlelor.tv.voice.service.VoiceManager;
import com.selrabex.video.detail.view.globallayer.offlight.OffLightListener;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：Activity的基类
 */
public class BaseActivity extends Activity implements IVocal {
    private final String TAG = "Op/BaseActivity";
    /**
     * True only between onResume and onPause; other classes read it through isFront to skip UI
     * work while the activity is in the background.
     */
    private boolean isFront = false;

    /**
     * BaseActivity的子类需要override此方法，返回特定的语音列表
     */
    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        return new ArrayList<AbsVoiceAction>();
    }

    @Override
    public void onResume() {
        super.onResume();
        VoiceManager.instance().onActivityResume(this);
        isFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        VoiceManager.instance().onActivityPause(null);
        isFront = false;
    }

    /**
     * 返回true表示不再向后传递事件，返回false表示继续向后传递事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only non-down actions, such as a key release, restart the screen saver and send
        // feedback, so one press triggers them once; every event then goes on to handleKeyEvent.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            ModuleManagerApi.getOprPluginApi().reStartScreenSaver("OpBaseActivity");
            ModuleManagerApi.getOprPluginApi().dispatchFeedbackKeyEvent(event, this);
        }
        return handleKeyEvent(event);
    }

    // 子类可重写此方法拦截按键事件，默认交给Activity的dispatchKeyEvent处理
    public boolean handleKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        LogUtils.d(TAG,"on back key pressed");
        // If the off-light listener consumes the back press, the activity is not finished.
        if (OffLightListener.getInstance().onBackPressed()) { return; }
        super.onBackPressed();
    }

    public boolean isFront() {
        return isFront;
    }
    
    public void requestFocusIfFront(View view) {
        // Each branch but the last logs and returns without focusing: a null view, a background
        // activity, a non-focusable view, or a view that already has focus.
        if (view == null) {
            LogUtils.e(TAG, "requestFocusIfFront() -> view is null");
            return;
        } else if (!isFront) {
            LogUtils.e(TAG, "requestFocusIfFront() -> view is not front");
            return;
        } else if (!view.isFocusable()) {
            LogUtils.e(TAG, "requestFocusIfFront() -> view focusable is false");
            return;
        } else if (view.hasFocus()) {
            LogUtils.e(TAG, "requestFocusIfFront() -> view hasFocus");
            return;
        } else { 
            view.requestFocus();
        }
    }
}
