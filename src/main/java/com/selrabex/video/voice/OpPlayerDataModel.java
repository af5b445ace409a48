/*
 * Holds one playback snapshot, filled through the nested Builder and rendered by toString as a
 * hand-assembled JSON string. The getters turn null or empty strings and null enums into "".
 * toString reads only through those getters, so unset text fields appear as empty strings. Unset
 * numbers appear as 0 and castOnly as false.
 */
package com.selrabex.video.voice;

import android.text.TextUtils;

/**
 * OPVideo 放映器数据模型
 */
public class OpPlayerDataModel {
    private String videoId;
    private long offsetInSeconds;
    private long opEndInSeconds;
    private long edStartInSeconds;
    private boolean isCastOnly;
    private VoicePlayerScreenMode screenMode;
    private VoicePlayerAction action;
    private String provider;

    public String getVideoId() {
        return TextUtils.isEmpty(videoId) ? "" : videoId;
    }

    public long getOffsetInSeconds() {
        return offsetInSeconds;
    }

    public long getOpEndInSeconds() {
        return opEndInSeconds;
    }

    public long getEdStartInSeconds() {
        return edStartInSeconds;
    }

    public boolean isCastOnly() {
        return isCastOnly;
    }

    public String getScreenMode() {
        // Uses the enum's own toString, which returns its wire text, so FULLSCREEN gives
        // "fullscreen".
        return (screenMode == null) ? "" : screenMode.toString();
    }

    public String getAction() {
        return (action == null) ? "" : action.toString();
    }

    public String getProvider() {
        return TextUtils.isEmpty(provider) ? "" : provider;
    }

    /**
     * Copies each builder field once, so later setter calls on the builder do not change a model
     * that is already built.
     */
    private OpPlayerDataModel(Builder builder) {
        this.videoId = builder.videoId;
        this.offsetInSeconds = builder.offsetInSeconds;
        this.opEndInSeconds = builder.opEndInSeconds;
        this.edStartInSeconds = builder.edStartInSeconds;
        this.isCastOnly = builder.isCastOnly;
        this.screenMode = builder.screenMode;
        this.action = builder.action;
        this.provider = builder.provider;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        // Example: videoId "v1", offset 42, WINDOW, PAUSE and provider "scn", with nothing else
        // set, gives
        // {"source":{"videoId":"v1","offsetInSeconds":42,"opEndInSeconds":0,"edStartInSeconds":0,"provider":"scn"},"screenMode":"window","action":"pause","playerFunction":{"castOnly":"false"}}.
        // castOnly is written as quoted text, not as a JSON boolean.
        builder.append("{")
                .append("\"source\":{")
                .append("\"videoId\":\"").append(getVideoId()).append("\"")
                .append(",")
                .append("\"offsetInSeconds\":").append(getOffsetInSeconds())
                .append(",")
                .append("\"opEndInSeconds\":").append(getOpEndInSeconds())
                .append(",")
                .append("\"edStartInSeconds\":").append(getEdStartInSeconds())
                .append(",")
                .append("\"provider\":\"").append(getProvider()).append("\"")
                .append("},")
                .append("\"screenMode\":\"").append(getScreenMode()).append("\"")
                .append(",")
                .append("\"action\":\"").append(getAction()).append("\"")
                .append(",")
                .append("\"playerFunction\":{")
                .append("\"castOnly\":\"").append(isCastOnly()).append("\"")
                .append("}}");

        return builder.toString();
    }

    /**
     * 参考 {@link OpPlayerDataModel} 而建
     */
    public static class Builder {
        /**
         * Mirrors the model's fields. Setters return this so calls can be chained, and any field
         * left unset keeps its Java default of null, 0 or false.
         */
        private String videoId;
        private long offsetInSeconds;
        private long opEndInSeconds;
        private long edStartInSeconds;
        private boolean isCastOnly;
        private VoicePlayerScreenMode screenMode;
        private VoicePlayerAction action;
        private String provider;

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setOffsetInSeconds(long offsetInSeconds) {
            this.offsetInSeconds = offsetInSeconds;
            return this;
        }

        public Builder setOpEndInSeconds(long opEndInSeconds) {
            this.opEndInSeconds = opEndInSeconds;
            return this;
        }

        public Builder setEdStartInSeconds(long edStartInSeconds) {
            this.edStartInSeconds = edStartInSeconds;
            return this;
        }

        public Builder setCastOnly(boolean castOnly) {
            isCastOnly = castOnly;
            return this;
        }

        public Builder setScreenMode(VoicePlayerScreenMode screenMode) {
            this.screenMode = screenMode;
            return this;
        }

        public Builder setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder setAction(VoicePlayerAction action) {
            this.action = action;
            return this;
        }

        /**
         * May be called more than once, and each call makes a new model from the builder's current
         * values.
         */
        public OpPlayerDataModel build() {
            return new OpPlayerDataModel(this);
        }
    }
}
