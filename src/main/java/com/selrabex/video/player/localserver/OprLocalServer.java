/*
 * Thin JNI bridge to a native proxy server. loadLibrary loads three shared libraries in a fixed
 * order, and the native methods then set up, start, query, rewrite URLs through, stop and release
 * the server.
 */
package com.selrabex.video.player.localserver;

import com.selrabex.video.utils.LogUtils;

public class OprLocalServer {

	private static final String TAG = "Op/OprLocalServer";

	public void loadLibrary() {
		try {
			// Each library loads only after the one before it returned, so an exception skips the
			// remaining loads.
			System.loadLibrary("gnustl_shared");
			LogUtils.i(TAG, "load gnustl_shared success");
			System.loadLibrary("tvjson");
			LogUtils.i(TAG, "load tvjson success");
			System.loadLibrary("oprserver");
			LogUtils.i(TAG, "load oprserver success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The native methods need loadLibrary to succeed first. Otherwise Java throws
	 * UnsatisfiedLinkError.
	 */
	public native void native_init(int port, int maxConnection, int maxMemory);

	public native void native_release();

	public native boolean isRunning();

	public native int getCurrentConnections();

	/**
	 * LocalServerHelper always passes type 1 and the extra string "{}".
	 */
	public native String getProxyUrl(String rawUrl, int type, String extra);

	public native void startDaemon();

	public native void stopDaemon();
}
