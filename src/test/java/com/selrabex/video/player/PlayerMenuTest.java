package com.selrabex.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.widget.waterfall.WaterFallLayout;
import com.selrabex.video.R;
import com.selrabex.video.player.menu.review.OpMenuReviewNoImgView;
import com.selrabex.video.player.menu.review.OpMenuReviewView;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.model.OpPlayerConfig;
import com.selrabex.video.player.model.OpPlayerMenuConfig;
import com.selrabex.video.player.model.OpPlayerScreenMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The full-screen player's waterfall menu. */
public class PlayerMenuTest extends PlayerTestCase {

    private WaterFallLayout menu() {
        return (WaterFallLayout) view(R.id.scn_player_water_fall_menu);
    }

    /** The row titles of the menu, in order. */
    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        ViewGroup menu = menu();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView) {
                titles.add(((TextView) menu.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }

    private void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void downOpensEpisodesAndSharpnessAndAChoiceSwitchesTheVideoThenTheSharpness() throws Exception {
        startAndAwaitPlaying(task("v1001_1", "v1001_2", "v1001_3"));
        player.switchToFullScreen();

        assertTrue(key(KeyEvent.KEYCODE_DPAD_DOWN));
        settle();
        assertEquals(View.VISIBLE, menu().getVisibility());
        assertEquals("[选集, 清晰度]", rows().toString());

        // the playing episode has the focus: RIGHT, OK plays the second one
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        settle();
        assertEquals(View.GONE, menu().getVisibility());
        assertEquals("v1001_2", heard.get(heard.size() - 1));
        awaitPlaying();
        assertEquals(source("pa1001_2", 1), media().getDataSource());

        // MENU opens on the sharpness row, SD playing and focused (the best comes first): LEFT, OK
        assertTrue(key(KeyEvent.KEYCODE_MENU));
        settle();
        assertEquals(View.VISIBLE, menu().getVisibility());
        assertEquals(1, menu().getSelectPos());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        settle();
        awaitPlaying();
        assertEquals(source("pa1001_2", 2), media().getDataSource());
        assertEquals(View.GONE, menu().getVisibility());
    }

    /** Plays the task in full screen from the start and opens the menu with DOWN. */
    private void openMenu(OpPlayTask task) throws Exception {
        player.stopPlay(true);
        startAndAwaitPlaying(task);
        player.switchToFullScreen();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        settle();
    }

    private View firstReviewItem() {
        return ((ViewGroup) menu().findViewById(R.id.scn_opr_menu_content_gridview)).getChildAt(0);
    }

    @Test
    public void theMiddleRowFollowsTheMenuTypeOrThePlayListStyleOfTheTask() throws Exception {
        // variety: past reviews with pictures; a choice there switches the video too
        openMenu(task("v1003_1", "v1003_2"));
        assertEquals("[往期, 清晰度]", rows().toString());
        assertTrue(firstReviewItem() instanceof OpMenuReviewView);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("v1003_2", heard.get(heard.size() - 1));

        // information: past reviews without pictures
        openMenu(task("v1005_1", "v1005_2"));
        assertEquals("[往期, 清晰度]", rows().toString());
        assertTrue(firstReviewItem() instanceof OpMenuReviewNoImgView);

        // a film: sharpness only
        server.grant("f1004");
        openMenu(task("f1004"));
        assertEquals("[清晰度]", rows().toString());

        // the task's play list style and title come before the video's type
        OpPlayTask episodes = task("v1001_1", "v1001_2");
        OpPlayerMenuConfig style = new OpPlayerMenuConfig();
        style.setPlayListViewStyle("type_source_no_image");
        style.setPlayListTitle("花絮");
        OpPlayerConfig config = new OpPlayerConfig();
        config.setMenuConfig(style);
        episodes.setPlayerConfig(config);
        openMenu(episodes);
        assertEquals("[花絮, 清晰度]", rows().toString());
        assertTrue(firstReviewItem() instanceof OpMenuReviewNoImgView);
    }

    @Test
    public void theMenuClosesByUpOnItsFirstRowBackMenuAndSecondsWithoutAKey() throws Exception {
        openMenu(task("v1001_1", "v1001_2"));
        // DOWN moves to the sharpness row, UP back; UP on the first row closes it
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, menu().getSelectPos());
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, menu().getSelectPos());
        assertEquals(View.VISIBLE, menu().getVisibility());
        assertTrue(key(KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(View.GONE, menu().getVisibility());

        for (int keyCode : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
            settle();
            assertEquals(View.VISIBLE, menu().getVisibility());
            assertTrue(key(keyCode));
            assertEquals(View.GONE, menu().getVisibility());
            // the key closed the menu only: still full screen, still playing
            assertEquals(OpPlayerScreenMode.FULLSCREEN, heard.get(heard.size() - 1));
        }

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        settle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, menu().getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, menu().getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
    }
}
