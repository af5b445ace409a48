/*
 * Checks three helpers the player rests on without building a player: OpPlaySharpnessManager's
 * choice of a level from play urls, OpHistoryHelper's save and load of an album record through the
 * plugin module, and OpPlayerSeekBarEventHelper's merging of seek keys into one seek. The
 * sharpness test reuses one manager, so each step starts from the level the previous step left.
 * The seek test reuses one helper and its progress in the same way. Time moves only when
 * Robolectric's main looper is idled.
 */
package com.selrabex.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.model.PlayUrlModel;
import com.selrabex.video.player.controller.OpPlayerUserSeekListener;
import com.selrabex.video.player.history.OpHistoryHelper;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlaySharpnessManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rules the player's jobs rest on: sharpness choice, play history record, seek debounce. */
public class PlayerRulesTest extends PluginTestCase {

    /**
     * Only the sequence varies, and the url is "u" plus the sequence, so "u1" in an assertion
     * means sequence 1 was chosen.
     */
    private static List<PlayUrlModel> urls(int... sequences) {
        List<PlayUrlModel> list = new ArrayList<>();
        for (int sequence : sequences) {
            list.add(new PlayUrlModel("id", "ext", "vod", "1000", "", sequence, "u" + sequence));
        }
        return list;
    }

    @Test
    public void sharpnessDefaultsToSdKeepsAChosenLevelWhileOfferedAndNeverEndsEmpty() {
        OpPlaySharpnessManager manager = new OpPlaySharpnessManager();
        // unknown levels and repeats go, the rest is sorted from the best down; SD is picked
        manager.setSharpnessDataListFromPlayUrls(urls(2, 7, 3, 1, 2));
        // From 2, 7, 3, 1, 2: 7 is dropped as unknown and the second 2 as a repeat, leaving 3, 2,
        // 1 best first, so index 0 holds sequence 3.
        assertEquals(3, manager.getSharpnessDataList().size());
        assertEquals(3, manager.getSharpnessDataList().get(0).getMovieSequence());
        assertEquals("u1", manager.getCurSharpnessUrl());
        assertEquals("标清", manager.getCurrentSharpness().getSharpnessName());

        // the level the user chose stays while the next video offers it
        manager.setCurrentMovieSequence(2);
        // Sequence 2 was chosen, and the next list 3, 2 still offers it, so u2 stays.
        manager.setSharpnessDataListFromPlayUrls(urls(3, 2));
        assertEquals("u2", manager.getCurSharpnessUrl());
        // and falls back to the lowest one offered when it does not
        manager.setSharpnessDataListFromPlayUrls(urls(3));
        // Only 3 is offered, so the lowest offered level is 3 itself.
        assertEquals("u3", manager.getCurSharpnessUrl());

        // nothing known: the first one is kept as SD
        manager.setSharpnessDataListFromPlayUrls(urls(9, 8));
        // Both 9 and 8 are unknown; instead of an empty list, the first entry is kept and
        // relabelled as sequence 1 while its url stays u9.
        assertEquals(1, manager.getSharpnessDataList().size());
        assertEquals(1, manager.getCurSharpnessMovieSequence());
        assertEquals("u9", manager.getCurSharpnessUrl());
    }

    @Test
    public void historyRecordRoundTripsThePlayDataAndMarksAFinishedVideo() throws Exception {
        OpEpg epg = JSON.parseObject("{\"album\":{\"doc_id\":\"a9\",\"title\":\"专辑\",\"genre\":[\"1\"]},"
                + "\"video\":{\"doc_id\":\"v9_2\",\"title\":\"第2集\",\"episode_id\":\"2\",\"genre\":[\"1\"]}}", OpEpg.class);
        OpPlayData data = epg.convert();
        data.setSeekPosition(65432);
        OpHistoryHelper.saveAlbumHistory(data, true);

        JSONObject record = new JSONObject(SccnPluginModule.get().history.get("a9"));
        assertEquals("v9_2", record.getString("videoId"));
        // A seek position of 65432 ms is stored as playTime in whole seconds: 65432 / 1000 = 65,
        // with the fraction dropped.
        assertEquals(65, record.getInt("playTime"));
        assertTrue(record.getBoolean("isStopPlay"));
        OpPlayData back = OpHistoryHelper.getAlbumHistory("a9");
        assertEquals(data, back);
        // The loaded position is 65432 exactly, not 65000, unlike playTime.
        assertEquals(65432, back.getSeekPosition());
        assertEquals("第2集", back.getVideoTitle());

        data.setSeekPosition(-2);
        OpHistoryHelper.saveAlbumHistory(data, false);
        // -2 comes through unchanged as playTime rather than being divided down to 0 like a
        // millisecond count.
        assertEquals(-2, new JSONObject(SccnPluginModule.get().history.get("a9")).getInt("playTime"));
    }

    @Test
    public void seekKeysAddUpAndAreCommittedOnce500msAfterTheLastOrAtOnceByOk() {
        final List<String> heard = new ArrayList<>();
        OpPlayerSeekBarEventHelper helper = new OpPlayerSeekBarEventHelper();
        helper.setUserSeekListener(new OpPlayerUserSeekListener() {
            @Override
            public void onSeekBegin(int lastPosition) {
                heard.add("begin " + lastPosition);
            }

            @Override
            public void onProgressChanged(int lastPosition) {
            }

            @Override
            public void onSeekEnd(int lastPosition) {
                heard.add("end " + lastPosition);
            }

            @Override
            public void onSeekCancel(int lastPosition) {
                heard.add("cancel " + lastPosition);
            }
        });
        // Max is 120000 ms and seeking starts at 60000.
        helper.setMaxProgress(120000, 120000);
        helper.setProgress(60000);

        KeyEvent right = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Each press 400 ms after the last one restarts the 500 ms wait, so after 1200 ms only
        // begin has fired.
        helper.handleSeekEvent(right);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        helper.handleSeekEvent(right);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        helper.handleSeekEvent(right);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(1, heard.size());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // 100 ms more makes 500 ms since the last press. Three short steps took 60000 to 75000,
        // which is 5000 ms each.
        assertEquals("[begin 60000, end 75000]", heard.toString());

        // held down: the long step; OK commits without waiting; never past the end
        heard.clear();
        // Repeat count 3 marks a held key, and one held LEFT moves 3000 ms, from 60000 to 57000.
        helper.handleSeekEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 3));
        helper.handleSeekEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        ShadowLooper.idleMainLooper();
        assertEquals("[begin 60000, end 57000]", heard.toString());
        heard.clear();
        helper.setProgress(118000);
        helper.handleSeekEvent(right);
        helper.handleSeekEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // From 118000 a 5000 ms step would reach 123000, so it is clamped to the max of 120000.
        ShadowLooper.idleMainLooper();
        assertEquals("[begin 118000, end 120000]", heard.toString());

        // BACK drops the seek (a target at the end is reported 3 s back)
        heard.clear();
        helper.handleSeekEvent(right);
        helper.handleSeekEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full second passes with no end after the cancel, so BACK also dropped the pending
        // commit.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("[begin 118000, cancel 117000]", heard.toString());
    }
}
