package com.selrabex.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.norlelor.video.module.v2.SccnPluginModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Play, show and click pingbacks reach the launcher API. */
public class PlayerPingBackTest extends PlayerTestCase {

    /** The first pingback sent with the given t and block (null: any block), once it has come. */
    private Map<String, String> pingBack(String t, String block) throws Exception {
        List<Map<String, String>> found = new ArrayList<>();
        await(() -> {
            synchronized (SccnPluginModule.get().pingBacks) {
                for (Map<String, String> sent : SccnPluginModule.get().pingBacks) {
                    if (t.equals(sent.get("t")) && (block == null || block.equals(sent.get("block")))) {
                        found.add(sent);
                        return true;
                    }
                }
            }
            return false;
        });
        return found.get(0);
    }

    @Test
    public void playShowAndClickPingBacksCarryTheirFields() throws Exception {
        // the device takes 300 ms to prepare
        ShadowMediaPlayer.addMediaInfo(source("pa1001_1", 1), new ShadowMediaPlayer.MediaInfo(DURATION, 300));
        startAndAwaitPlaying(task("v1001_1", "v1001_2"));

        Map<String, String> create = pingBack("25", null);
        assertEquals("v1001_1", create.get("r"));
        assertEquals("tv", create.get("c1"));
        assertEquals("1", create.get("is_window"));
        assertEquals("click", create.get("vvfrom"));
        assertEquals("1", create.get("ra"));
        assertEquals("scnplugin", create.get("playmode"));
        assertEquals(activity.getPackageName(), create.get("launcher"));
        Map<String, String> init = pingBack("15", null);
        // the time from the start of preparing to prepared: the device's 300 ms, and the clock's steps
        int td = Integer.parseInt(init.get("td"));
        assertTrue("td " + td, td >= 300 && td < 400);
        assertEquals(create.get("e"), init.get("e"));

        // full screen shows the bar, the menu its rows; OK on the playing sharpness is a click
        player.switchToFullScreen();
        Map<String, String> bar = pingBack("21", "bar");
        assertEquals("scnplayer", bar.get("qtcurl"));
        assertEquals("tv", bar.get("c1"));
        assertEquals("v1001_1", bar.get("qpid"));
        key(KeyEvent.KEYCODE_MENU);
        assertEquals("v1001_1", pingBack("21", "videolist").get("qpid"));
        assertEquals("v1001_1", pingBack("21", "quality").get("qpid"));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Map<String, String> click = pingBack("20", "quality");
        assertEquals("scnplayer", click.get("rpage"));
        assertEquals("标清", click.get("rseat"));
        assertEquals("tv", click.get("c1"));
        assertEquals("v1001_1", click.get("r"));
    }
}
