/*
 * Album detail screen, reached through the router path, that forwards each lifecycle and key event
 * to an AlbumDetailViewProxy, which does the page work. onCreate builds the proxy, reads the
 * launch intent into a fresh data model and passes it on, and finishes at once when the model has
 * no document id. Alongside the proxy it registers a pingback helper on the default EventBus and
 * starts the AI recognition and network state helpers; later lifecycle callbacks stop, unregister
 * and release them. Key events reach the proxy or a shared observable before the base class.
 */
package com.selrabex.video.detail;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.detail.bean.OpAlbumDetailIntentDataModel;
import com.selrabex.video.detail.controller.KeyEventObservable;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.view.AlbumDetailViewProxy;
import com.selrabex.video.detail.view.globallayer.waveanim.WaveAnimViewFinder;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.network.OpNetworkStateLogic;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/opr/plugin/detail")
public class OpAlbumDetailActivity extends BaseActivity {

    private AlbumDetailViewProxy detailViewProxy;

    private OpAlbumDetailIntentDataModel dataModel;

    /**
     * Built per instance from the hash code, so logs from overlapping instances can be told apart.
     */
    private String TAG;

    private DetailActivityPingBackHelper detailPingBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "OpAlbumDetailActivity@" + Integer.toHexString(this.hashCode());
        LogUtils.d(TAG, TAG, " --> onCreate");
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        detailPingBack = new DetailActivityPingBackHelper();
        // Paired with the unregister in onDestroy, so the default bus does not keep holding this
        // helper.
        EventBus.getDefault().register(detailPingBack);

        detailViewProxy = new AlbumDetailViewProxy(this);
        detailViewProxy.onActivityCreate(savedInstanceState);
        // Must follow proxy creation, because a valid intent ends in detailViewProxy.setData.
        initData(true);

        ModuleManagerApi.getAIRecognitionApi().init(this);
        WaveAnimViewFinder.addWaveAnimViewToDecorViewEnd(this);

        OpNetworkStateLogic.getInstance().init(this);
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, TAG, " --> onPause");
        super.onPause();
        detailViewProxy.onActivityPause();
        // When finishing, the proxy is stopped and destroyed here; onStop and onDestroy still
        // forward the same calls afterwards, so the proxy receives them a second time.
        if (isFinishing()) {
            LogUtils.d(TAG, "onPause()>isFinishing() = true");
            detailViewProxy.onActivityStop();
            detailViewProxy.onActivityDestroy();
        }

    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, TAG, " --> onResume");
        super.onResume();
        detailViewProxy.onActivityResume();
    }

    @Override
    public void onStart() {
        LogUtils.d(TAG, TAG, " --> onStart");
        super.onStart();
        detailViewProxy.onActivityStart();
    }

    @Override
    protected void onRestart() {
        LogUtils.d(TAG, TAG, " --> onRestart");
        super.onRestart();
        detailViewProxy.onActivityRestart();
    }

    @Override
    public void onStop() {
        LogUtils.d(TAG, TAG, " --> onStop");
        super.onStop();
        detailViewProxy.onActivityStop();
        OpNetworkStateLogic.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, TAG, " --> onDestroy");
        super.onDestroy();
        detailViewProxy.onActivityDestroy();
        EventBus.getDefault().unregister(detailPingBack);
        ModuleManagerApi.getAIRecognitionApi().release(this);

        OpNetworkStateLogic.getInstance().onDestroy();
    }

    @Override
    public List<AbsVoiceAction> getSupportedVoices() {
        // Returns an empty list rather than null if voice actions are requested before the proxy
        // exists.
        if(detailViewProxy == null){
            LogUtils.e(TAG, "getSupportedVoices: detailView is null");
            return new ArrayList<>(0);
        }
        return detailViewProxy.getSupportedVoices();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.d(TAG, "onKeyDown");
        // The proxy sees each key first; the base class sees only the keys the proxy did not
        // consume.
        boolean processed = detailViewProxy.onKeyDown(keyCode, event);
        if(processed){
            return true;
        }else {
            if(super.onKeyDown(keyCode, event)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        LogUtils.d(TAG, "handleKeyEvent=", event.getKeyCode(), "  ", event.getAction());
        if (this.isFinishing()) {
            // Swallow every key while the activity is finishing
            LogUtils.d(TAG, "handleKeyEvent >> activity is finishing, no need to handle any key.");
            return true;
        } else if (KeyEventObservable.instance().dispatchKeyEvent(this, event)) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || super.handleKeyEvent(event)) {
            return true;
        }

        return false;
    }

    private void initData(boolean isFirst) {
        // A new model on every call, so nothing carries over from an earlier intent.
        dataModel = new OpAlbumDetailIntentDataModel();
        getIntentParams();
        // A null or empty document id ends the activity here, and setData is never called.
        if(TextUtils.isEmpty(dataModel.getDocId())){
            LogUtils.d("invalid params,finish Activity");
            finish();
            return;
        }
        detailViewProxy.setData(dataModel, isFirst);
    }

    @ParamsType(String = {"album_doc_id",
            "video_doc_id",
            "video_provider_id",
            "video_provider_asset_id",
            "product_code",
            "scn_epg",
            "scn_play_data",
            "product_code",
            "read_video_history_type",
            "pingback_params"})
    private void getIntentParams() {
        // A null intent leaves the model as freshly constructed.
        Intent intent = getIntent();
        if(intent != null){
            dataModel.initFromIntent(intent);
        }
    }

}
