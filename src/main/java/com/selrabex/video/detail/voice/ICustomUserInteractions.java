/*
 * Contract for a registry that merges per-key voice phrase maps into one directive; the key-less
 * disable drops every key at once.
 */
package com.selrabex.video.detail.voice;

import java.util.Map;

public interface ICustomUserInteractions {
	public static final String KEY_DETAIL = "scn_album_detail";
	public static final String KEY_SUBJECT = "scn_subject";

	void enableCustomUserInteractions(String key, Map<String, String> map);
	void disableCustomUserInteractions();
	void disableCustomUserInteractions(String key);
	Map<String, String> createAlbumDetailDirective();
	Map<String, String> createSubjectDirective();
}
