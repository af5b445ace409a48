/*
 * Records how long each stage of on-demand playback takes and reports them as one
 * "play_stage_time" pingback. startTiming clears the durations and marks a start clock. The static
 * setters then fill the durations in a fixed chain (preload, load, init, prepare, then start and
 * render, then total), and each refuses a value until its predecessor is non-zero. post sends them
 * once total is set. All state is static, so every instance posts the same shared values and there
 * is only one timing session per process.
 */
package com.selrabex.video.player.pingback;

import android.os.SystemClock;

import com.selrabex.video.utils.LogUtils;

/**
 * 点播流程各个阶段的耗时
 */
public class OpPlayStageTimePingBack extends OpPlayPingBack {

	private static final String TAG = "Op/OpPlayStageTimePingBack";
	//计时开始时间
	private static long startTimingClock;
	//计时开始标志
	private static boolean isTiming = false;
	/**
	 * Stage durations use 0 to mean "not yet set", so each stage can be set once per session, and
	 * passing 0 leaves it open.
	 */
	private static long preloadtm;
	private static long loadtm;
	private static long inittm;
	//准备耗时
	private static long preparetm;
	//开始播放耗时
	private static long starttm;
	//首帧渲染耗时
	private static long rendertm;
	//总耗时
	private static long totaltm;
	//其它耗时
	private static long resttm;

	public static void setPreloadTm(long preload) {
		// Rejects calls outside a session and repeated calls, so the first accepted value stays
		// until resetTm.
		if (!isTiming || preloadtm != 0) {

			LogUtils.d(TAG, "setPreloadTm failed ," + "preloadtm=", preloadtm, " isTiming=", isTiming);
			return;
		}

		preloadtm = preload;
		LogUtils.d(TAG, "setPreloadTm=", preloadtm);
	}

	public static void setLoadTm(long load) {
		// The predecessor check below enforces the order: a load value that arrives before preload
		// is dropped, not held for later.
		if (!isTiming || loadtm != 0) {
			LogUtils.d(TAG, "setLoadTm failed ," + "loadtm=", loadtm, " isTiming=", isTiming);
			return;
		}

		//setPreloadTm 是之前的接口，未设置所以无效
		if (preloadtm == 0) {
			LogUtils.e(TAG, "wrong state " + ",setLoadTm failed");
			return;
		}

		loadtm = load;
		LogUtils.d(TAG, "setLoadTm=", loadtm);
	}

	public static void setInitTm(long init) {
		if (!isTiming || inittm != 0) {

			LogUtils.d(TAG, "setInitTm failed ," + "inittm=", inittm, " isTiming=", isTiming);
			return;
		}

		//setLoadTm 是之前的接口，所以无效
		if (loadtm == 0) {
			LogUtils.e(TAG, "wrong state " + ",setInitTm failed");
			return;
		}

		inittm = init;
		LogUtils.d(TAG, "setInitTm=", inittm);
	}

	public static void setPrepareTm(long prepare) {
		if (!isTiming || preparetm != 0) {
			LogUtils.d(TAG, "setPrepareTm failed ," + "preparetm=", preparetm, " isTiming=", isTiming);
			return;
		}
		//setInitTm 是之前的接口，所以无效
		if (inittm == 0) {
			LogUtils.e(TAG, "wrong state " + ",setPrepareTm failed");
			return;
		}
		preparetm = prepare;
		LogUtils.d(TAG, "setPrepareTm=", preparetm);
	}

	public static void setStartTm(long start) {
		if (!isTiming || starttm != 0) {
			LogUtils.d(TAG, "setStartTm failed ," + "starttm=", starttm, " isTiming=", isTiming);
			return;
		}
		//setPrepareTm 是之前的接口，所以无效
		if (preparetm == 0) {
			LogUtils.e(TAG, "wrong state " + ",setStartTm failed");
			return;
		}
		starttm = start;
		LogUtils.d(TAG, "setStartTm=", starttm);
	}

	public static void setRenderTm(long render) {
		if (!isTiming || rendertm != 0) {

			LogUtils.d(TAG, "setRenderTm failed ," + "rendertm=", rendertm, " isTiming=", isTiming);
			return;
		}

		//setPrepareTm 是之前的接口，所以无效
		if (preparetm == 0) {
			LogUtils.e(TAG, "wrong state " + ",setRenderTm failed");
			return;
		}
		rendertm = render;
		LogUtils.d(TAG, "setRenderTm=", rendertm);
	}

	public static void setTotalTm(long total) {
		if (!isTiming || totaltm != 0) {

			LogUtils.d(TAG, "setTotalTm failed ," + "totaltm=", totaltm, " isTiming=", isTiming);
			return;
		}
		//setStartTm 是之前的接口，所以无效
		if (starttm == 0) {
			LogUtils.e(TAG, "wrong state " + ",setTotalTm failed");
			return;
		}
		totaltm = total;
		// Time left after the listed stages; inittm and rendertm are not subtracted. For example,
		// total 1000, preload 100, load 200, prepare 300 and start 150 give resttm 250, and a
		// negative result is kept as is.
		resttm = totaltm - preloadtm - loadtm - preparetm - starttm;
		LogUtils.d(TAG, "setTotalTm=", totaltm);
	}

	public static void startTiming() {
		isTiming = true;
		// Clearing before taking the clock keeps values from an earlier session out of this one.
		resetTm();
		startTimingClock = SystemClock.elapsedRealtime();
		LogUtils.i(TAG, "startTiming");
	}

	public static void stopTiming() {
		LogUtils.i(TAG, "stopTiming");
		isTiming = false;
		resetTm();
	}

	/**
	 * Milliseconds since startTiming on the clock that counts time since boot. Before any
	 * startTiming the start field is 0, so this returns the whole time since boot.
	 */
	public static long getSpendTimeFromStartTiming() {
		return SystemClock.elapsedRealtime() - startTimingClock;
	}

	private static void resetTm() {
		preloadtm = 0;
		loadtm = 0;
		inittm = 0;
		preparetm = 0;
		starttm = 0;
		rendertm = 0;
		totaltm = 0;
		resttm = 0;
	}

	public OpPlayStageTimePingBack() {
		super("play_stage_time");
	}

	@Override
	protected void addCommonParams() {
		super.addCommonParams();
		addItem("t", "11");
		addItem("ct", "190401_play_time_info");
	}

	@Override
	public String toString() {
		return "LivePlayStageTimePingBack{" +
				"preloadtm=" + preloadtm +
				", loadtm=" + loadtm +
				", inittm=" + inittm +
				", preparetm=" + preparetm +
				", starttm=" + starttm +
				", rendertm=" + rendertm +
				", totaltm=" + totaltm +
				", resttm=" + resttm +
				", player=scnplugin" +
				'}';
	}

	@Override
	public void post() {
		// Guards against posting a partial or stale session; totaltm is non-zero only if start,
		// and through it the whole chain back to preload, was accepted.
		if (!isTiming) {
			LogUtils.e(TAG, "not in timing ,post failed");
			return;
		}

		if (totaltm == 0) {
			LogUtils.e(TAG, "wrong state " + ",post failed");
			return;
		}

		addItem("preloadtm", String.valueOf(preloadtm));
		addItem("loadtm", String.valueOf(loadtm));
		addItem("inittm", String.valueOf(inittm));
		addItem("preparetm", String.valueOf(preparetm));
		addItem("starttm", String.valueOf(starttm));
		addItem("rendertm", String.valueOf(rendertm));
		addItem("totaltm", String.valueOf(totaltm));
		addItem("resttm", String.valueOf(resttm));


		// The items are added first so they go out with this pingback.
		super.post();

		LogUtils.i(TAG, toString());
	}

}
