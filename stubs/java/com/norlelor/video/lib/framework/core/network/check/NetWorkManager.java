/*
 * Stand-in for the launcher SDK's network state manager, read from Android's ConnectivityManager.
 * getNetState: 0 none, 1 wifi normal, 2 wired normal, 3 wifi error, 4 wired error (a link that is
 * up but held at a captive portal, so no internet). Any connected link other than wifi counts as
 * wired. Listeners hear each change the system broadcasts (CONNECTIVITY_ACTION).
 */
package com.norlelor.video.lib.framework.core.network.check;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetWorkManager {
    private static final NetWorkManager INSTANCE = new NetWorkManager();

    private final List<INetWorkManager.OnNetStateChangedListener> mListeners = new CopyOnWriteArrayList<>();
    // the application the receiver listens on; a new one is a new launcher process
    private Context mContext;
    private int mState;
    private boolean mReceivedSystemMessage;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mReceivedSystemMessage = true;
            int oldState = mState;
            mState = getNetState();
            if (oldState != mState) {
                for (INetWorkManager.OnNetStateChangedListener listener : mListeners) {
                    listener.onStateChanged(oldState, mState);
                }
            }
        }
    };

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    private Context context() {
        Context app = ActivityThread.currentApplication();
        if (app != mContext) {
            mContext = app;
            mReceivedSystemMessage = false;
            mListeners.clear();
            app.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mState = getNetState();
        }
        return app;
    }

    public int getNetState() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        boolean normal = caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return normal ? 1 : 3;
        }
        return normal ? 2 : 4;
    }

    /**
     * True once the system has reported the connection state since the launcher started.
     */
    public boolean isReceiveSystemNetWorkConnectionMessage() {
        context();
        return mReceivedSystemMessage;
    }

    public void registerStateChangedListener(INetWorkManager.OnNetStateChangedListener listener) {
        context();
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterStateChangedListener(INetWorkManager.OnNetStateChangedListener listener) {
        mListeners.remove(listener);
    }
}
