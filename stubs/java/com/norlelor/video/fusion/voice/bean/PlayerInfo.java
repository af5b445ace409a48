/*
 * Stand-in for the launcher's voice player info: the player state sent to the voice service.
 */
package com.norlelor.video.fusion.voice.bean;

public class PlayerInfo {
    String videoId;
    String playerStatus;
    String screenMode;
    long offsetInSeconds;
    String provider;

    public String getVideoId() {
        return videoId;
    }

    public String getPlayerStatus() {
        return playerStatus;
    }

    public String getScreenMode() {
        return screenMode;
    }

    public long getOffsetInSeconds() {
        return offsetInSeconds;
    }

    public String getProvider() {
        return provider;
    }

    public static class Builder {
        private final PlayerInfo info = new PlayerInfo();

        public Builder setVideoId(String videoId) {
            info.videoId = videoId;
            return this;
        }

        public Builder setPlayerStatus(String playerStatus) {
            info.playerStatus = playerStatus;
            return this;
        }

        public Builder setScreenMode(String screenMode) {
            info.screenMode = screenMode;
            return this;
        }

        public Builder setOffsetInSeconds(long offsetInSeconds) {
            info.offsetInSeconds = offsetInSeconds;
            return this;
        }

        public Builder setProvider(String provider) {
            info.provider = provider;
            return this;
        }

        public PlayerInfo build() {
            return info;
        }
    }
}
