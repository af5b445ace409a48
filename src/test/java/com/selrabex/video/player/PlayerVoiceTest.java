/*
 * Sends voice events through VoiceManager to the player that the PlayerTestCase helpers start,
 * then checks what followed: the heard list, the media player's state, position and data source,
 * and the toasts shown. Every voice goes through hear, which hands the event on and then runs the
 * main looper, so the work the voice posted is done before any assertion. Each test starts a task
 * of one to three videos, and most switch to full screen first, because in the window the pause
 * voice is refused. After each episode switch, awaitPlaying must come before the next voice so
 * that the voice acts on a started player.
 */
package com.selrabex.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.VoiceManager;
import com.selrabex.video.player.model.OpPlayerScreenMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Voice commands reach the player through the page's supported voices. */
public class PlayerVoiceTest extends PlayerTestCase {

    /** The voice service hands the event to the page in front; true when a voice took it. */
    private boolean say(int type, String keyword) {
        return hear(VoiceEventFactory.createVoiceEvent(type, keyword));
    }

    private boolean hear(VoiceEvent event) {
        // The answer is read before the looper runs, so it only tells whether a voice of the page
        // took the event; the looper run then lets switches, toasts and seeks happen before the
        // caller asserts.
        boolean taken = VoiceManager.instance().onVoiceEvent(event);
        ShadowLooper.idleMainLooper();
        return taken;
    }

    private boolean selectEpisode(int number) {
        // Type 4 with the keyword SelectEpisode carries the episode in the extra index, counted
        // from 1. In the tests, 3 gives v1001_3 and 1 gives v1001_1, while 0, 4 (of three videos)
        // and a missing index switch nothing.
        VoiceEvent event = VoiceEventFactory.createVoiceEvent(4, "SelectEpisode");
        event.getExtras().putInt("index", number);
        return hear(event);
    }

    private Object last() {
        // Needs at least one entry in heard; on an empty list get(-1) throws
        // IndexOutOfBoundsException.
        return heard.get(heard.size() - 1);
    }

    /** The position 2 s after a voice seek: committed, and shown on the bar the next one reads. */
    private int positionAfterSeek() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return mediaPlayer().getCurrentPosition();
    }

    @Test
    public void voicesSwitchTheScreenPickEpisodesPauseResumeSeekAndExit() throws Exception {
        startAndAwaitPlaying(task("v1001_1", "v1001_2", "v1001_3"));

        assertTrue(say(19, "全屏播放"));
        assertEquals(OpPlayerScreenMode.FULLSCREEN, last());

        assertTrue(selectEpisode(3));
        assertEquals("v1001_3", last());
        awaitPlaying();
        // From episode 3 the voice 上一集 (previous episode) goes back to v1001_2, and awaitPlaying
        // lets that player start before the next voice.
        assertTrue(say(4, "上一集"));
        assertEquals("v1001_2", last());
        awaitPlaying();
        // The type-15 voice with 1 steps one episode forward, from v1001_2 to v1001_3.
        assertTrue(say(15, "1"));
        assertEquals("v1001_3", last());
        awaitPlaying();
        // Checks that the media player was really reopened on the third video's asset, not only
        // that its id was heard.
        assertEquals(source("pa1001_3", 1), media().getDataSource());

        // Pause and play are taken here because the screen is full; in the window the pause voice
        // is refused, as the fourth test shows.
        assertTrue(say(4, "暂停"));
        assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
        assertTrue(say(4, "播放"));
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());

        assertTrue(say(1, "60000"));
        int position = positionAfterSeek();
        // The type-1 voice with 60000 lands at 60000, and the 2 s the looper ran afterwards add up
        // to about 2000 ms of play, so 63000 bounds it.
        assertTrue("at " + position, position >= 60000 && position < 63000);
        assertTrue(say(2, "-30000"));
        position = positionAfterSeek();
        // From about 62000, the offset -30000 gives about 32000, plus up to 2000 for the looper's
        // next 2 s; 35000 leaves room for that.
        assertTrue("at " + position, position >= 30000 && position < 35000);

        assertTrue(say(4, "退出播放"));
        assertEquals(OpPlayerScreenMode.WINDOWED, last());
    }

    @Test
    public void episodeNumbersOutOfTheListOrThePlayingOneSwitchNothing() throws Exception {
        startAndAwaitPlaying(task("v1001_1", "v1001_2", "v1001_3"));
        // Full screen is set through the player rather than by voice, and opened keeps the size of
        // players so that any new one would show.
        player.switchToFullScreen();
        int opened = players.size();

        // 0 and 4 lie outside the list of three, and the third event has no index; each is still
        // taken, yet none opens a player or shows a toast.
        assertTrue(selectEpisode(0));
        assertTrue(selectEpisode(4));
        assertTrue(hear(VoiceEventFactory.createVoiceEvent(4, "SelectEpisode")));
        assertEquals(opened, players.size());
        assertEquals(Collections.emptyList(), toasts());
        // Selecting 1, the video already playing, only shows 正在播放当前视频 (the current video is
        // playing); no player opens, and v1001_1 stays heard once, as the first entry.
        assertTrue(selectEpisode(1));
        assertEquals(Arrays.asList("正在播放当前视频"), toasts());
        assertEquals(opened, players.size());
        assertEquals("v1001_1", heard.get(0));
        assertEquals(1, Collections.frequency(heard, "v1001_1"));
    }

    @Test
    public void nextAndPreviousGoRoundTheListAndASingleVideoStaysSilent() throws Exception {
        startAndAwaitPlaying(task("v1001_1", "v1001_2"));
        player.switchToFullScreen();
        // The list goes round: previous from the first of two gives v1001_2, and next from the
        // last gives v1001_1.
        assertTrue(say(4, "上一集"));
        assertEquals("v1001_2", last());
        awaitPlaying();
        assertTrue(say(4, "下一集"));
        assertEquals("v1001_1", last());
        awaitPlaying();

        // The first task is stopped and heard is emptied, so the final check sees only the
        // single-video task.
        player.stopPlay(true);
        heard.clear();
        startAndAwaitPlaying(task("v1001_1"));
        player.switchToFullScreen();
        OpToastManager.hideToast();
        assertTrue(say(15, "1"));
        // With one video both directions are taken, yet neither switches nor toasts; heard holds
        // only the start and the full-screen switch.
        assertTrue(say(15, "-1"));
        assertEquals(Collections.emptyList(), toasts());
        assertEquals(Arrays.asList("v1001_1", OpPlayerScreenMode.FULLSCREEN), heard);
    }

    @Test
    public void seeksPastEitherEndTellSoAndTheWindowTakesNoPlayOrPause() throws Exception {
        startAndAwaitPlaying(task("v1001_1"));
        // in the window: no play or pause voice; the seek voices work
        assertFalse(say(4, "暂停"));
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());
        // Twice DURATION back from the current position passes the start, which shows 已到视频开头 (the
        // start of the video is reached).
        assertTrue(say(2, "-" + (DURATION * 2)));
        assertEquals(Arrays.asList("已到视频开头"), toasts());
        OpToastManager.hideToast();
        assertTrue(say(19, "全屏播放"));
        int position = positionAfterSeek();
        // an offset that is no number moves nothing
        assertTrue(say(2, "abc"));
        // positionAfterSeek runs the looper 2 s more, so plain playing keeps the position below
        // position + 3000.
        assertTrue("at " + position, positionAfterSeek() < position + 3000);
        // past the end, last: the video then completes
        assertTrue(say(1, String.valueOf(DURATION + 60000)));
        assertEquals(Arrays.asList("超出视频时长"), toasts());
        assertTrue(say(19, "退出全屏"));
        assertEquals(OpPlayerScreenMode.WINDOWED, last());
    }

    @Test
    public void afterThePlayErrorDialogIsClosedNextPlaysTheNextVideo() throws Exception {
        // The shadow throws this IOException when the first video's source is set, so that play
        // fails and an error dialog is shown.
        ShadowMediaPlayer.addException(source("pa1001_1", 1), new IOException("no stream"));
        player.startPlay(task("v1001_1", "v1001_2"));
        player.switchToFullScreen();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // BACK down and up close the dialog; the looper run lets the dismissal finish.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // After the failure, the next-episode voice still moves on and plays v1001_2's asset.
        assertTrue(say(4, "下一集"));
        assertEquals("v1001_2", last());
        awaitPlaying();
        assertEquals(source("pa1001_2", 1), media().getDataSource());
    }
}
