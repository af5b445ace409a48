/*
 * Keeps one voice phrase map per caller key and sends VoiceManager a single merged directive
 * whenever the set changes. Each keyed enable or disable first updates mCurrentMap while holding a
 * lock on the class object. It then merges every registered map into one URL-to-phrases map, turns
 * that into a JSON string and passes it to VoiceManager. Removing the last key switches custom
 * interactions off instead. The two create methods build phrase maps in the shape that enable
 * expects.
 */
package com.selrabex.video.detail.voice;

import com.norlelor.tv.voice.core.Log;
import com.norlelor.tv.voice.service.VoiceManager;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomUserInteractions implements ICustomUserInteractions {
	private static final String TAG = "SCN/CustomUserInteractions";

	/**
	 * INSTANCE is built only when get() first touches Holder, and JVM class initialization runs
	 * that exactly once.
	 */
	private static class Holder {
		private static CustomUserInteractions INSTANCE = new CustomUserInteractions();
	}

	public static ICustomUserInteractions get() {
		return Holder.INSTANCE;
	}

	/**
	 * Maps each caller key to that caller's URL-to-phrases map; putting the same key again
	 * replaces the earlier map.
	 */
	private Map<String, Map<String, String>> mCurrentMap = new HashMap<>();

	private CustomUserInteractions() {
	}

	@Override
	public void enableCustomUserInteractions(String key, Map<String, String> map) {
		LogUtils.d(TAG, "enableCustomUserInteractions(), key = ", key, " ,map size = ", map.size());
		synchronized (CustomUserInteractions.class) {
			mCurrentMap.put(key, map);

			printCurrentMap();

			// Sends the whole merged set rather than only the new map, so the directive covers
			// every key still registered.
			final Map<String, String> currentMap = getCustomUserInteractionMap(mCurrentMap);
			String directive = createCustomUserInteractionDirective(currentMap);
			VoiceManager.instance().enableCustomUserInteractions(directive);
		}
	}

	@Override
	public void disableCustomUserInteractions() {
		LogUtils.d(TAG, "disableCustomUserInteractions(), all clear");
		mCurrentMap.clear();
		VoiceManager.instance().disableCustomUserInteractions();
	}

	@Override
	public void disableCustomUserInteractions(String key) {
		LogUtils.d(TAG, "disableCustomUserInteractions(), key = ", key);
		synchronized (CustomUserInteractions.class) {
			mCurrentMap.remove(key);

			printCurrentMap();

			// An empty registry would merge into an empty directive string, so the service is
			// disabled outright instead.
			if (mCurrentMap.isEmpty()) {
				LogUtils.d(TAG, "disableCustomUserInteractions(), mCurrentMap is empty");
				VoiceManager.instance().disableCustomUserInteractions();
				return;
			}

			final Map<String, String> currentMap = getCustomUserInteractionMap(mCurrentMap);
			String directive = createCustomUserInteractionDirective(currentMap);
			VoiceManager.instance().enableCustomUserInteractions(directive);
		}
	}

	private void printCurrentMap() {
		LogUtils.d(TAG, "printCurrentMap(), mCurrentMap.size = ", mCurrentMap.size());
		for (String k : mCurrentMap.keySet()) {
			LogUtils.d(TAG, "printCurrentMap(), key = ", k, " ,size = ", mCurrentMap.get(k).size());
		}
	}

	/**
	 * When two keys share a URL key, only one value survives, and HashMap iteration order decides
	 * which one.
	 */
	private Map<String, String> getCustomUserInteractionMap(Map<String, Map<String, String>> currentMap) {
		final Map<String, String> map = new HashMap<>();
		for (String k : currentMap.keySet()) {
			map.putAll(currentMap.get(k));
		}
		return map;
	}

	/**
	 * Builds {"enableGeneralUtterances":true,"hyperUtterances":[...]} with one entry per map key,
	 * so "k" -> "a;b" becomes {"url":"k","utterances":["a","b"]}. Returns "" for an empty map or
	 * on a JSONException.
	 */
	public String createCustomUserInteractionDirective(Map<String, String> map) {
		if (ListUtils.isEmpty(map)) {
			return "";
		}
		LogUtils.d(TAG, "map size = ", map.size());
		final JSONObject payload = new JSONObject();
		final JSONArray hyperUtterances = new JSONArray();
		Boolean enableGeneralUtterances = true;

		try {
			for (String key : map.keySet()) {
				LogUtils.d(TAG, "key/value = ", key, "/", map.get(key));
				// String.split drops trailing empty pieces, so "a;b;" yields two utterances; a
				// null value throws here.
				final String[] strs = map.get(key).split(";");
				final JSONArray utterances = new JSONArray();
				for (int i = 0; i < strs.length; i++) {
					utterances.put(strs[i]);
				}
				final JSONObject hyperUtterance = new JSONObject();
				hyperUtterance.put("url", key);
				hyperUtterance.put("utterances", utterances);

				hyperUtterances.put(hyperUtterance);
			}
			payload.put("enableGeneralUtterances", enableGeneralUtterances);
			payload.put("hyperUtterances", hyperUtterances);
		} catch (JSONException e) {
			Log.e(TAG, "create custom user interaction directive exception = ", e);
			return "";
		}

		LogUtils.d(TAG, "payload to string = ", payload.toString());

		return payload.toString();
	}

	@Override
	public Map<String, String> createAlbumDetailDirective() {
		final Map<String, String> map = new HashMap<>();
		// Each key becomes the url of an entry, and each value is a semicolon-separated list of
		// phrases for it.
		map.put("全屏播放", "全屏;我要看大屏;屏幕能大点;全屏播放;屏幕大一点;屏幕大点");
		map.put("退出", "退出只看他;退出只看她;退出只看它;关闭只看他;关闭只看她;关闭只看它");
		return map;
	}

	@Override
	public Map<String, String> createSubjectDirective() {
		final Map<String, String> map = new HashMap<>();
		map.put("全屏播放", "全屏;我要看大屏;屏幕能大点;全屏播放;屏幕大一点;屏幕大点");
		map.put("退出", "退出只看他;退出只看她;退出只看它;关闭只看他;关闭只看她;关闭只看它");
		return map;
	}
}
