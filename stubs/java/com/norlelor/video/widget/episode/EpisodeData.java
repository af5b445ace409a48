/*
 * Stand-in for the launcher SDK's EpisodeData (widget.episode): one episode button's text, its
 * focus tip and the caller's own data.
 */
package com.norlelor.video.widget.episode;

import java.util.List;

public class EpisodeData<T> {
    private String mDisplayText;
    private String mFocus;
    private T mCustomData;

    public String getDisplayText() {
        return mDisplayText;
    }

    public void setDisplayText(String displayText) {
        mDisplayText = displayText;
    }

    /** The tip shown while the episode has focus (its title). */
    public String getFocus() {
        return mFocus;
    }

    public void setFocus(String focus) {
        mFocus = focus;
    }

    public T getCustomData() {
        return mCustomData;
    }

    public void setCustomData(T customData) {
        mCustomData = customData;
    }

    /** The caller's rules: which episode is the playing one, and a page's label. */
    public interface IEpisodeOperator<T> {
        /** 0 when both are the same episode. */
        int compare(T current, T other);

        String getParentDisplayText(List<EpisodeData<T>> page);
    }
}
