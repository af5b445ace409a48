/*
 * Steers D-pad focus for the detail page's EPG container. dispatchKeyEvent handles the case where
 * the container itself holds focus. Left and up then jump to the full-screen button, right and
 * down go to the next view found downward, and other keys follow normal dispatch. onKeyDown moves
 * focus by focusSearch from the current focus. It escapes the container when a left or right
 * search returns the same view, and never lands on the play window or VIP view going up, sending
 * focus to the full-screen button instead.
 */
package com.selrabex.video.detail.view.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.selrabex.video.R;

/**
 * 限制按键走向的容器
 */

public class DetailEpgRelativeLayout extends RelativeLayout {
    private static final String TAG = "Op/DetailCardRelativeLayout";


    public DetailEpgRelativeLayout(Context context) {
        super(context);
    }

    public DetailEpgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // There is no action check, so both press and release of a direction key are consumed and
        // each runs the focus request. Returning true keeps the framework from running its own
        // focus search.
        boolean ret = false;
        View focusView = findFocus();
        if (focusView == this) {
            //容器自身持有焦点时，按方向键指定下一个焦点
            ret = true;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    View nextBtn = findViewById(R.id.scn_detail_epg_all_screen);
                    nextBtn.requestFocus();
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_UP: {
                    View nextBtn = findViewById(R.id.scn_detail_epg_all_screen);
                    nextBtn.requestFocus();
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // Right behaves like down: the search runs from the container downward.
                    View nextBtn = focusSearch(null, View.FOCUS_DOWN);
                    if (nextBtn != null) {
                        nextBtn.requestFocus();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    View nextBtn = focusSearch(null, View.FOCUS_DOWN);
                    if (nextBtn != null) {
                        nextBtn.requestFocus();
                    }
                    break;
                }
                default: {
                    ret = super.dispatchKeyEvent(event);
                    break;
                }
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the four directions whether or not focus moved, so they never reach the
        // parent handler; other keys go to super.
        boolean ret = true;
        View focusedView = findFocus();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A search that returns the focused view itself means no move inside.
                    // Searching again from the container lets focus leave it to the left.
                    View nextView = focusSearch(findFocus(), View.FOCUS_LEFT);
                    if (nextView != focusedView) {
                        if (nextView != null) {
                            nextView.requestFocus();
                        }
                    } else {
                        nextView = focusSearch(this, View.FOCUS_LEFT);
                        if (nextView != null) {
                            nextView.requestFocus();
                        }
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View nextView = focusSearch(findFocus(), View.FOCUS_UP);
                    if (nextView == null) {
                        break;
                    }
                    // The play window and VIP view are skipped going up, and focus goes to the
                    // full-screen button instead.
                    int id = nextView.getId();
                    if (id == R.id.scn_detail_play_window
                            || id == R.id.scn_detail_epg_vip) {
                        //跳过播放窗口，焦点移到全屏按钮
                        nextView = findViewById(R.id.scn_detail_epg_all_screen);
                        nextView.requestFocus();
                    } else {
                        nextView.requestFocus();
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    // On release, a focus that still ended on the play window or VIP view is moved
                    // to the full-screen button.
                    View nextView = findFocus();
                    int id = nextView.getId();
                    if (id == R.id.scn_detail_play_window
                            || id == R.id.scn_detail_epg_vip) {
                        //跳过播放窗口，焦点移到全屏按钮
                        nextView = findViewById(R.id.scn_detail_epg_all_screen);
                        nextView.requestFocus();
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View nextView = focusSearch(findFocus(), View.FOCUS_RIGHT);
                    if (nextView != focusedView) {
                        if (nextView != null) {
                            nextView.requestFocus();
                        }
                    } else {
                        // Same escape as for left: search from the container when the inner search
                        // does not move.
                        nextView = focusSearch(this, View.FOCUS_RIGHT);
                        if (nextView != null) {
                            nextView.requestFocus();
                        }
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View nextView = focusSearch(findFocus(), View.FOCUS_DOWN);
                    if (nextView != null) {
                        nextView.requestFocus();
                    }
                }
                break;
            }
            default: {
                ret = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return ret;
    }
}
