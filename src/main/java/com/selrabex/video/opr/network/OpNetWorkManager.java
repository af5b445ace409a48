/*
 * Turns the shared NetWorkManager's numeric state changes into a connected/disconnected boolean
 * for one OpNetworkListener, and reports only real transitions. The starting state comes from
 * NetWorkHelper at construction. register() must be called before any events arrive, and
 * unRegister() stops them.
 */
package com.selrabex.video.opr.network;

import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.selrabex.video.helper.NetWorkHelper;
import com.selrabex.video.utils.LogUtils;

public class OpNetWorkManager {
	private static final String TAG = "Op/OpNetWorkManager";

	private OpNetworkListener mNetworkListener;

	private final INetWorkManager.OnNetStateChangedListener mNetStateChangedListener = new INetWorkManager.OnNetStateChangedListener() {
		@Override
		public void onStateChanged(int oldState, int newState) {
			LogUtils.d(TAG, "INetWorkManager.onStateChanged : oldState=", oldState, ",newState=", newState);
			// States 1 and 2 count as connected; every other value, including unknown ones, counts
			// as disconnected.
			switch (newState) {
			// wifi normal / wired normal
			case 1:
			case 2:
				networkStatusChanged(true);
				break;
			default:
				networkStatusChanged(false);
				break;
			}
		}
	};
	private boolean isConnected = false;

	public OpNetWorkManager() {
		isConnected = NetWorkHelper.checkNetworkAvailable();
	}

	private void networkStatusChanged(boolean isConnected) {
		// Repeated reports of the same state are dropped. The cached flag only advances when a
		// listener received the change, so with no listener set, the next real event is still
		// treated as new.
		if (isConnected != this.isConnected) {
			if (mNetworkListener != null) {
				mNetworkListener.networkChanged(isConnected);
				this.isConnected = isConnected;
			}
		}
	}

	public void setNetworkListener(OpNetworkListener listener) {
		this.mNetworkListener = listener;
	}

	public void register() {
		NetWorkManager.getInstance().registerStateChangedListener(mNetStateChangedListener);
	}

	public void unRegister() {
		NetWorkManager.getInstance().unRegisterStateChangedListener(mNetStateChangedListener);
	}

	public static interface OpNetworkListener {
		public void networkChanged(boolean isConnected);
	}

}
