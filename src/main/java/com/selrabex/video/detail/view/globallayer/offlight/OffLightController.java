/*
 * Schedules the off-light overlay for a focused view in two delayed steps through a Handler,
 * shared as a singleton. scheduleOffLight cancels any pending or visible overlay and, for views
 * carrying the off-light tag, posts FLAG_GET_ALBUM. Handling that message clears the layer's
 * album, starts an async EPG request when the view has an album id, and posts FLAG_SHOW_OFF_LIGHT.
 * That second message shows the layer found in the view's window unless the view's context is
 * disabled. Messages hold the view through a WeakReference, and the found layer is cached weakly
 * and reused while the context matches.
 */
package com.selrabex.video.detail.view.globallayer.offlight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selrabex.video.R;
import com.selrabex.video.data.ApiException;
import com.selrabex.video.data.SimpleObserver;
import com.selrabex.video.data.model.EpgInfoModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.detail.view.globallayer.offlight.data.OffLightConfig;
import com.selrabex.video.detail.view.globallayer.offlight.data.OffLightViewTag;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * @des Controller for the OffLightLayer
 */
public class OffLightController implements Handler.Callback, OffLightLayer.OnLayerStateListener {
    public static final String TAG = "Op/OffLightController";

    private static final int FLAG_GET_ALBUM = 1;
    private static final int FLAG_SHOW_OFF_LIGHT = 2;
    /**
     * Milliseconds from handling the album message to showing the layer; the show happens then
     * whether or not the album request has answered.
     */
    private static final int SHOW_OFF_LIGHT_WITH_ALBUM_DELAY = 5000;

    private boolean mIsShowing;
    /**
     * Created with the singleton, so it uses the looper of the thread that first loads the Holder
     * class.
     */
    private Handler mHandler = new Handler(this);
    private WeakReference<OffLightLayer> mLayerWeakReference;
    //不需要显示光标的页面集合
    private WeakHashMap<Context, Boolean> mDisableOffLightPages = new WeakHashMap<>();

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Both message kinds carry a WeakReference to the focus view; once the view is
            // collected, the chain stops here.
            View focusView = ((WeakReference<View>) msg.obj).get();
            if (focusView == null) {
                return false;
            }
            if (msg.obj == null) {
                return true;
            }
            switch (msg.what) {
                case FLAG_GET_ALBUM:
                    // Clears the album left from the previous focus, so the layer does not keep
                    // old details if the new request fails or is slow.
                    setOffLightLayerData(focusView, null, null);
                    String albumId = OffLightViewTag.getAlbumId(focusView);
                    LogUtils.d(TAG, "FLAG_GET_ALBUM:", albumId);
                    if (!TextUtils.isEmpty(albumId)) {
                        getAlbumInfo(albumId, focusView);
                    }

                    // Posted regardless of the album request, so tagged views without an album id
                    // still get the overlay.
                    sendShowOffLightMsg(focusView);
                    break;
                case FLAG_SHOW_OFF_LIGHT:
                    OffLightLayer layer = findOffLightLayer(focusView);
                    if (layer == null) {
                        return false;
                    }
                    // Checked when the layer is about to show rather than when scheduling, so
                    // disabling a page while a message is pending still suppresses it.
                    if (!isEnableInThisContext(focusView.getContext())) {
                        LogUtils.d(TAG, "handleMessage: off light disable in this context = "
                                , focusView.getContext());
                        return false;
                    }
                    realShowLayer(layer, focusView);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "handleMessage: will show off light", e);
        }

        return true;
    }

    private void getAlbumInfo(final String albumId, View focusView) {
        final WeakReference<View> cacheFocusView = new WeakReference<>(focusView);
        OpDataSource.getInstance().requestEpgInfo(albumId, String.class,
                new SimpleObserver<String, ApiException>() {
                    @Override
                    public void onComplete(String data) {
                        // The response is raw JSON parsed with fastjson; a response without a data
                        // object is ignored and the album stays cleared.
                        EpgInfoModel epgInfoModel = JSON.parseObject(data, EpgInfoModel.class);
                        if (epgInfoModel == null || epgInfoModel.data == null) {
                            return;
                        }
                        View fv = cacheFocusView.get();
                        if (fv == null) {
                            return;
                        }
                        setOffLightLayerData(fv, albumId, epgInfoModel.data);
                    }

                    @Override
                    public void onError(ApiException throwable) {
                        LogUtils.e("Op/offLight", TAG, "|onException: ",
                                throwable != null ? throwable.getException() : null);
                    }
                }, false);
    }

    private void setOffLightLayerData(View focusView, String albumId, OpEpg data) {
        OffLightLayer offLightLayer = findOffLightLayer(focusView);
        if (offLightLayer == null) {
            return;
        }
        offLightLayer.setAlbum(data);
        offLightLayer.setAlbumId(albumId);
    }

    public WeakHashMap<Context, Boolean> getDisableOffLightPages() {
        return mDisableOffLightPages;
    }

    private boolean isEnableInThisContext(Context activityContext) {
        if (!mDisableOffLightPages.isEmpty()) {
            // A context missing from the map counts as enabled; only an explicit false disables.
            // Keys are weak, so entries go away with their pages.
            Boolean isEnable = mDisableOffLightPages.get(activityContext);
            return isEnable == null || isEnable;
        }

        return true;
    }

    private OffLightLayer findOffLightLayer(View focusView) {
        OffLightLayer cachedOffLightLayer = getCachedOffLightLayer();
        // The cache is reused only while the focus view shares its Context; otherwise the root
        // view is searched by id and the cache is replaced.
        if (cachedOffLightLayer != null && cachedOffLightLayer.getContext() == focusView.getContext()) {
            return cachedOffLightLayer;
        }

        View rootView = focusView.getRootView();
        if (rootView == null) {
            return null;
        }

        View offLight = rootView.findViewById(R.id.scn_off_light_layer);
        if (!(offLight instanceof OffLightLayer)) {
            return null;
        }

        mLayerWeakReference = new WeakReference<OffLightLayer>((OffLightLayer) offLight);
        return (OffLightLayer) offLight;
    }

    /**
     * OffLight层的窗体焦点改变时的暂停逻辑
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            // Losing window focus cancels pending messages and hides the overlay.
            OffLightController.getInstance().removeOffLight();
        }
    }

    /**
     * Controller使用单例统一调度
     * @return OffLightController unique instance
     */
    public static OffLightController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 调度光标的显示：延迟后获取专辑信息，再延迟显示
     */
    public void scheduleOffLight(View focusView) {
        if (!isEnable()) {
            return;
        }

        //取消即将显示或已显示的光标
        removeOffLight();

        if (OffLightViewTag.isContainsOffLightTag(focusView)) {
            sendGetAlbumMsg(focusView);
        }
    }

    private void sendGetAlbumMsg(View focusView) {
        Message message = Message.obtain();
        message.what = FLAG_GET_ALBUM;
        message.obj = new WeakReference<View>(focusView);
        // The fetch fires GET_ALBUM_DELAY after focus. Adding SHOW_OFF_LIGHT_WITH_ALBUM_DELAY, the
        // layer appears about SHOW_OFF_LIGHT_DELAY after focus.
        mHandler.sendMessageDelayed(message, OffLightConfig.GET_ALBUM_DELAY);
    }

    private void sendShowOffLightMsg(View focusView) {
        Message message = Message.obtain();
        message.what = FLAG_SHOW_OFF_LIGHT;
        message.obj = new WeakReference<View>(focusView);
        mHandler.sendMessageDelayed(message, SHOW_OFF_LIGHT_WITH_ALBUM_DELAY);
    }

    /**
     * 取消光标的显示：未显示则取消将要显示，已显示则取消显示
     */
    public void removeOffLight() {
        if(!isEnable()) {
            return;
        }

        //1、取消即将显示
        mHandler.removeCallbacksAndMessages(null);

        //2、取消已显示
        OffLightLayer layer = getCachedOffLightLayer();
        // Only the cached layer is hidden, so a layer that findOffLightLayer never found is left
        // as it is.
        if (layer == null) {
            return;
        }
        realHideLayer(layer);
    }

    private void realShowLayer(OffLightLayer layer, View focusView) {
        layer.show(focusView);
        // Registered on each show so the layer can report window focus loss back to
        // onWindowFocusChanged.
        layer.setOnLayerStateListener(this);
        mIsShowing = true;
    }

    private void realHideLayer(OffLightLayer layer) {
        layer.hide();
        mIsShowing = false;
    }

    public void setShowing(boolean showing) {
        mIsShowing = showing;
    }

    private OffLightLayer getCachedOffLightLayer() {
        return mLayerWeakReference == null ? null : mLayerWeakReference.get();
    }

    private boolean isEnable() {
        return true;
    }

    public boolean isOffLightShowing() {
        return mIsShowing;
    }

    /**
     * Holder类定义，用于实现单例
     */
    private static class Holder {
        static final OffLightController INSTANCE = new OffLightController();
    }
}
