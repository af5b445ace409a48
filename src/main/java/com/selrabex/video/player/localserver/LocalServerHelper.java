/*
 * Wraps one native local proxy server behind a lazily created singleton whose constructor loads
 * the native libraries. initialize starts the server on a fixed port only when dynamic config
 * enables it. getProxyUrl then sends playback URLs through the server, unless a debug flag, the
 * config, an uninitialized state or a full connection count keeps the original URL. release stops
 * the daemon before the native release, and restart runs both steps in turn.
 */
package com.selrabex.video.player.localserver;

import com.selrabex.video.config.DynamicConfigHelper;
import com.selrabex.video.player.utils.OpDebugUtils;
import com.selrabex.video.utils.LogUtils;

public class LocalServerHelper {

	private static final String TAG = "Op/LocalServerHelper";

	/**
	 * These three values are the only parameters handed to native_init, and each connection gets a
	 * memory cap of 32768 bytes (32 KiB).
	 */
	private static final int PORT = 9012;
	private static final int MAX_NUM_CONNECTION = 5;
	private static final int MAX_MEMORY_PER_CONNECTION_BYTES = 32768;

	/**
	 * Volatile, so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile LocalServerHelper INSTANCE = null;

	/**
	 * Set only after native_init and startDaemon. Each native query below checks it, so calls made
	 * before initialize return false, 0 or the raw URL.
	 */
	private boolean mInited = false;
	private OprLocalServer mServer = new OprLocalServer();

	private LocalServerHelper() {
		mServer.loadLibrary();
		LogUtils.i(TAG, "LocalServerHelper(). mInited = ", mInited);
	}

	public static LocalServerHelper getInstance() {
		if (INSTANCE == null) {
			synchronized (LocalServerHelper.class) {
				if (INSTANCE == null) {
					INSTANCE = new LocalServerHelper();
				}
			}
		}
		return INSTANCE;
	}

	public void initialize() {
		LogUtils.e(TAG, "initialize(). mInited = ", mInited);
		// The config is read on every call, so initialize does nothing while it is off and mInited
		// stays false.
		if ( !DynamicConfigHelper.isLocalServerOn() ) {
			LogUtils.e(TAG, "initialize(). not init -> DynamicConfigHelper.isLocalServerOn is false");
			return;
		}

		if (!mInited) {
			int port = PORT;
			// The mask keeps the port in the 16-bit range, and 9012 passes through unchanged.
			port = port & 0xFFFF;
			LogUtils.e(TAG, "initialize(). do init! port = ", port);
			mServer.native_init(port, MAX_NUM_CONNECTION, MAX_MEMORY_PER_CONNECTION_BYTES);
			mServer.startDaemon();
			mInited = true;
		}
	}

	public String getProxyUrl(String url) {
		LogUtils.e(TAG, "getProxyUrl(). mInited = ", mInited);
		String proxyUrl = url;
		if(OpDebugUtils.notUseLocalServer()) {
			LogUtils.e(TAG, "getProxyUrl(). notUseLocalServer is true");
			return proxyUrl;
		}

		if ( !DynamicConfigHelper.isLocalServerOn() ) {
			LogUtils.e(TAG, "getProxyUrl(). DynamicConfigHelper.isLocalServerOn is false");
			return proxyUrl;
		}

		if (mInited) {
			if (isMaxConnection()) {
				LogUtils.d(TAG, "getProxyUrl(). not use localserver with connections is max !! ");
			} else {
				LogUtils.d(TAG, "url = ", url);
				// Type 1 and the extra string "{}" are fixed arguments here.
				proxyUrl = mServer.getProxyUrl(url, 1, "{}");
				LogUtils.d(TAG, "proxyUrl = ", proxyUrl);
			}
		}
		return proxyUrl;
	}

	public void release() {
		LogUtils.e(TAG, "release(). mInited = ", mInited);
		if (mInited) {
			LogUtils.e(TAG, "release(). do release");
			// Teardown runs in the reverse order of initialize, stopping the daemon before the
			// native release.
			mServer.stopDaemon();
			mServer.native_release();
			mInited = false;
		}
	}

	public boolean isRunning() {
		boolean isRunning = false;
		if (mInited) {
			isRunning = mServer.isRunning();
		}
		LogUtils.e(TAG, "isRunning(). mInited = ", mInited, " ,isRunning = ", isRunning);
		return isRunning;
	}

	public int getCurrentConnections() {
		int connections = 0;
		if (mInited) {
			connections = mServer.getCurrentConnections();
		}
		LogUtils.e(TAG, "getCurrentConnections(). mInited = ", mInited,
				" ,connections = ", connections);
		return connections;
	}

	public boolean isMaxConnection() {
		boolean ret = false;
		// This is an exact match. With 5 connections, getProxyUrl falls back to the raw URL, and
		// when not initialized the count is 0, so the result is false.
		if (getCurrentConnections() == MAX_NUM_CONNECTION) {
			ret = true;
		}
		LogUtils.e(TAG, "isMaxConnection() = ", ret);
		return ret;
	}

	public void restart() {
		LogUtils.e(TAG, "restart(). mInited = ", mInited);
		// release clears mInited first, so initialize starts again; if the config is now off, the
		// server stays stopped.
		release();
		initialize();
	}
}
