/*
 * A process-wide singleton that watches the shared NetWorkManager and shows a no-network dialog
 * when a caller checks connectivity while the network is unusable. init(Context) must run first:
 * it keeps the context weakly and registers the state listener. When the state later reports wifi
 * or wired normal, a dialog tagged by OpNetworkProvider is dismissed automatically. onStop() and
 * onDestroy() tear the dialog down, and onDestroy() also unregisters the listener.
 */
package com.selrabex.video.opr.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.selrabex.video.R;
import com.selrabex.video.dialog.OpGlobalDialog;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;

public class OpNetworkStateLogic {
	private static String TAG = "OpNetworkStateLogic";
	private NetWorkManager mNetworkManager = NetWorkManager.getInstance();
	private OpGlobalDialog mDialog;
	private WeakReference<Context> mWeakContextRef;
	private INetWorkManager.OnNetStateChangedListener mNetStateListener = new INetWorkManager.OnNetStateChangedListener() {
		@Override
		public void onStateChanged(int oldState, int newState) {
			LogUtils.d(TAG, "onStateChanged-->oldState:", oldState, " newState:", newState);
			// Only states 1 (wifi normal) and 2 (wired normal) trigger an action; states 0, 3 and
			// 4 are only logged.
			switch (newState) {
			case 0:
				LogUtils.d(TAG, "mNetStateListener: onStateChanged,newState: STATE_NONE");
				break;
			case 1:
				LogUtils.d(TAG, "mNetStateListener: onStateChanged,newState: STATE_WIFI_NORMAL");
				onNetworkAvailable();
				break;
			case 2:
				LogUtils.d(TAG, "mNetStateListener: onStateChanged,newState: STATE_WIRED_NORMAL");
				onNetworkAvailable();
				break;
			case 3:
				LogUtils.d(TAG, "mNetStateListener: onStateChanged,newState: STATE_WIFI_ERROR");
				break;
			case 4:
				LogUtils.d(TAG, "mNetStateListener: onStateChanged,newState: STATE_WIRED_ERROR");
				break;
			default:
				break;
			}
		}
	};

	private OpNetworkStateLogic() {}

	public static OpNetworkStateLogic getInstance() {
		return OpNetworkStateLogicHolder.INSTANCE;
	}

	/**
	 * The holder class creates the single instance lazily, on the first getInstance() call, under
	 * the JVM's class-initialization guarantee.
	 */
	private static final class OpNetworkStateLogicHolder {
		private static final OpNetworkStateLogic INSTANCE = new OpNetworkStateLogic();
	}

	public void init(Context context) {
		LogUtils.d(TAG, "init()");
		if (null == context) {
			throw new NullPointerException("Null arguments for NetworkIconController()!");
		}
		mWeakContextRef = new WeakReference<Context>(context);
		// The listener is unregistered and then registered again, so init can be called again with
		// a new context using this same listener object.
		mNetworkManager.unRegisterStateChangedListener(mNetStateListener);
		mNetworkManager.registerStateChangedListener(mNetStateListener);
	}

	public boolean checkNetworkUsable() {
		boolean ret = false;
		LogUtils.d(TAG, "checkNetworkUsable()");
		// State 1 or 2 returns true. State 3 or 4 shows the dialog and returns false. State 0
		// shows the dialog and returns false only when the manager reports a received system
		// connection message. Otherwise state 0, like any other value, returns true.
		int state = NetWorkManager.getInstance().getNetState();
		if (state == 1 || state == 2) {
			ret = true;
		} else if (state == 0
				&& NetWorkManager.getInstance().isReceiveSystemNetWorkConnectionMessage()) {
			showNetErrorDialog(R.string.scn_no_network);
		} else if (state == 3 || state == 4) {
			showNetErrorDialog(R.string.scn_no_network);
		} else {
			ret = true;
		}
		return ret;
	}

	private void showNetErrorDialog(int resId) {
		LogUtils.d(TAG, "showNetErrorDialog()---resId = ", resId);
		// Any current dialog is dismissed first, so mDialog holds at most one error dialog. If the
		// context has been collected, nothing is shown. init must already have set
		// mWeakContextRef.
		dismissDialog();
		Context context = mWeakContextRef.get();
		if (context != null) {
			mDialog = OpNetworkProvider.makeDialogAsNetworkError(context, context.getString(resId));
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The field is cleared on every dismissal of the current dialog, including one by
					// the user, so onNetworkAvailable never acts on a stale dialog.
					if (mDialog == dialog) {
						mDialog = null;
					}
				}
			});
			mDialog.show();
		}
	}

	protected void dismissDialog() {
		Context context = mWeakContextRef.get();
		LogUtils.d(TAG, "dismissDialog(), context = ", context, ", mDialog = ", mDialog);
		if (context != null) {
			try {
				// Nothing is dismissed while the activity is finishing. Exceptions thrown while
				// dismissing are caught and printed.
				if ((mDialog != null && !((Activity) context).isFinishing())) {
					LogUtils.d(TAG, "dismiss");
					mDialog.dismiss();
					mDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void onNetworkAvailable() {
		// The tag check limits this to dialogs built by
		// OpNetworkProvider.makeDialogAsNetworkError, which sets the content view's tag to true.
		if (mDialog != null && mDialog.getContentTextView() != null
				&& Boolean.TRUE.equals(mDialog.getContentTextView().getTag())) {
			dismissDialog();
		}
		LogUtils.d(TAG, "onNetworkAvailable() start data request, has internet");
	}

	public void onStop() {
		LogUtils.d(TAG, "onStop");
		dismissDialog();
	}

	public void onDestroy() {
		mNetworkManager.unRegisterStateChangedListener(mNetStateListener);
		dismissDialog();
		// dismissDialog skips the dialog when the context is collected or the activity is
		// finishing, so the dialog is dismissed directly here too and the reference is dropped
		// either way.
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mDialog = null;
		}
	}
}
