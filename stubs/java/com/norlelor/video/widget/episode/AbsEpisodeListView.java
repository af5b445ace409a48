/*
 * Stand-in for the launcher SDK's AbsEpisodeListView (widget.episode): the base of the episode
 * list and its listener types.
 */
package com.norlelor.video.widget.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbsEpisodeListView<T> extends LinearLayout {
    public AbsEpisodeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Both are called for a click: with the episode and with its index in the list. */
    public interface OnEpisodeClickListener<T> {
        void onEpisodeClick(View view, EpisodeData<T> data);

        void onEpisodeClick(View view, int position);
    }

    public interface OnEpisodeFocusChangeListener {
        void onEpisodeFocus(int position);
    }
}
