/*
 * Stand-in for the launcher voice service's event: a type (1 seek to, 2 seek by, 4 keyword,
 * 15 episode offset, 19 local custom, ...), a keyword and extras.
 */
package com.norlelor.tv.voice;

import android.os.Bundle;

public class VoiceEvent {
    private final int type;
    private final String keyword;
    private final Bundle extras = new Bundle();

    public VoiceEvent(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    public int getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "VoiceEvent(" + type + ", " + keyword + ", " + extras + ")";
    }
}
