/*
 * Routes key events inside the episode area to the episode list first, even when this frame holds
 * focus itself. An up press that the list does not consume moves focus to the full-screen control
 * elsewhere in the window.
 */
package com.selrabex.video.detail.view.episode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;

public class DetailEpisodeFrameLayout extends OpCompatFrameLayout {
    private static final String TAG = "Op/DetailEpisodeFrameLayout";

    public DetailEpisodeFrameLayout(Context context) {
        super(context);
    }

    public DetailEpisodeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按键事件优先交给分集列表处理；分集列表未消费的向上键将焦点移到全屏按钮上。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts true, so both the refocusing paths below report the event as consumed; only the
        // fall-through to super can return false.
        boolean handled = true;
        View v = findFocus();
        View listView = findViewById(R.id.scn_detail_episodelistview);
        // When the frame itself has focus, releasing up hands focus to the list with an upward
        // direction instead of dispatching the event.
        if (v == this && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            listView.requestFocus(View.FOCUS_UP);
        } else {
            // Focus moves to the list before dispatch so the event acts on a focused list.
            if (!listView.hasFocus()){
                listView.requestFocus();
            }
            boolean listHandled = listView.dispatchKeyEvent(event);
            if (!listHandled) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                    getRootView().findViewById(R.id.scn_detail_epg_all_screen).requestFocus();
                } else {
                    handled = super.dispatchKeyEvent(event);
                }
            }
        }
        return handled;
    }
}
