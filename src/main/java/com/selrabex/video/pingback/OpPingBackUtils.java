/*
 * Static, stateless helpers that produce ping-back values: a genre mapped to its c1 value, the raw
 * genre of an episode or play data, the launcher package name, and a new event id.
 */
package com.selrabex.video.pingback;

import android.content.Context;

import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.model.OpGenreType;
import com.selrabex.video.player.model.OpPlayData;

import java.util.UUID;

/**
 * Ping back取值工具
 */
public class OpPingBackUtils {

    /**
     * 流派(OpGenreType)转成c1上报值：tv(1),film(2),variety(3),record(4),information(5),
     * education(6),child(7),life(8)；其他值原样上报
     */
    public static String convertGenreToPingBackValue(String genre) {
        // A switch on a null String throws NullPointerException, so null is mapped to an empty
        // string first.
        if (genre == null) {
            return "";
        }
        switch (genre) {
            case OpGenreType.VIDEO_GENRE_TV:
                return "tv";
            case OpGenreType.VIDEO_GENRE_FILM:
                return "film";
            case OpGenreType.VIDEO_GENRE_VARIETY:
                return "variety";
            case OpGenreType.VIDEO_GENRE_RECORD:
                return "record";
            case OpGenreType.VIDEO_GENRE_INFORMATION:
                return "information";
            case OpGenreType.VIDEO_GENRE_EDUCATION:
                return "education";
            case OpGenreType.VIDEO_GENRE_CHILD:
                return "child";
            case OpGenreType.VIDEO_GENRE_LIFE:
                return "life";
            default:
                // Example: a genre that matches none of the eight constants is reported as its raw
                // value, unchanged.
                return genre;
        }
    }

    /**
     * c1取流派原值，调用方再转换
     */
    public static String getPingBackC1(OpEpg epg) {
        // Only a null epg gives ""; otherwise getGenre() is returned as is.
        return epg == null ? "" : epg.getGenre();
    }

    public static String getPingBackC1(OpPlayData playData) {
        // A null playData gives "". A playData whose data is null falls through to the OpEpg
        // overload, which also returns "".
        return playData == null ? "" : getPingBackC1(playData.getData());
    }

    /**
     * 插件运行在launcher进程中，context的包名即launcher包名
     */
    public static String getLauncherPackageName(Context context) {
        return context.getPackageName();
    }

    public static String createEventId() {
        // A random UUID's 36-character form has four hyphens, so removing them leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
