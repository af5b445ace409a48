/*
 * Names of the extras passed between screens, grouped by destination: album list, subject, detail
 * and pingback. A value arrives only if the sender, such as ActionRouterHelper, and the receiving
 * screen use the same constant.
 */
package com.selrabex.video.share;

public interface Keys {
    interface AlbumList {
        String TYPE = "type";
        String CLM_ID = "clmid";
        String TYPE_NAME = "type_name";
    }

    interface Subject {
        String SUBJECT_ID = "subjectId";
    }

    interface Detail {
        /**
         * Holds the JSON-serialized OpEpg that ActionRouterHelper sends to the detail route.
         */
        String KEY_SCN_EPG = "scn_epg";
        String KEY_SCN_PLAY_DATA = "scn_play_data";
        String PRODUCT_CODE = "product_code";
        String VIDEO_DOC_ID = "video_doc_id";
        String ALBUM_DOC_ID = "album_doc_id";
        String KEY_READ_VIDEO_HISTORY_TYPE = "read_video_history_type";
        String VIDEO_PROVIDER_ID = "video_provider_id";
        String VIDEO_PROVIDER_ASSET_ID = "video_provider_asset_id";
    }

    interface PingBack {
        String KEY_PINGBACK_TABSRC = "tab_src";
        String KEY_PINGBACK_PARAMS = "pingback_params";
    }
}
