/*
 * Runs the plugin player that PlayerTestCase builds, with media played through Robolectric's
 * ShadowMediaPlayer, on play tasks made from album a1001's episodes. Each test drives the shadow
 * player's info, error and prepared listeners and moves the main looper's clock by fixed amounts.
 * This covers the buffering delay, seeking, the one-minute offline stall and retries without
 * waiting in real time. It then checks the views inside container, the ids and screen modes
 * collected in heard, and what reached SccnPluginModule's feedback and history.
 */
package com.selrabex.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.R;
import com.selrabex.video.dialog.OpGlobalDialog;
import com.selrabex.video.opr.network.NetworkStateTest;
import com.selrabex.video.player.history.OpHistoryHelper;
import com.selrabex.video.player.localserver.LocalServerHelper;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.model.OpPlayerScreenMode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The player's own jobs: play, window and full screen, keys, errors and retries, history. */
public class OpPluginPlayerTest extends PlayerTestCase {

    @Test
    public void startPlayShowsLoadingThenPlaysTheDefaultSharpnessThroughTheLocalProxy() throws Exception {
        player.startPlay(task("v1001_1", "v1001_2"));
        // Loading shows at once with the first episode's title, before any media player has
        // prepared.
        assertEquals(View.VISIBLE, view(R.id.scn_loading_view).getVisibility());
        assertEquals("第1集", ((TextView) view(R.id.scn_loading_description_tv)).getText().toString());
        assertEquals(Arrays.asList("v1001_1"), heard);
        assertTrue(player.isPlay());

        // Preparing runs off the main thread, so the test polls until the newest shadow player has
        // started.
        await(() -> !players.isEmpty() && media().getState() == ShadowMediaPlayer.State.STARTED);
        // the SD level comes first of the server's three; the url is the local proxy's
        assertEquals(source("pa1001_1", 1), media().getDataSource());
        assertTrue(LocalServerHelper.getInstance().getProxyUrl(server.getUrl()).startsWith("http://127.0.0.1:9012/"));
        assertEquals(View.GONE, view(R.id.scn_loading_view).getVisibility());
        assertEquals(View.GONE, view(R.id.scn_error_view).getVisibility());
        assertEquals(View.GONE, view(R.id.scn_buffering_view).getVisibility());

        // buffering shows after its delay and goes with the end of buffering
        media().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        // 900 ms of looper time is longer than the buffering view's delay, so the view is showing
        // by now.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view(R.id.scn_buffering_view).getVisibility());
        media().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, view(R.id.scn_buffering_view).getVisibility());
        // an end heard while the player's parent is hidden still hides the view for good
        media().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        container.setVisibility(View.GONE);
        media().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // Visibility is restored before the assert, so it checks the buffering view itself and not
        // a hidden ancestor.
        container.setVisibility(View.VISIBLE);
        assertEquals(View.GONE, view(R.id.scn_buffering_view).getVisibility());
    }

    @Test
    public void fullScreenTakesTheDisplayAndWindowModeGetsItsPlaceAndZoomedSizesBack() throws Exception {
        startAndAwaitPlaying(task("v1001_1"));
        TextView name = (TextView) view(R.id.scn_loading_description_tv);
        float fullSize = container.getResources().getDimensionPixelSize(R.dimen.scn_video_play_text_size);
        // In window mode the title text is 0.54 times the full screen size; the 0.01 tolerance
        // absorbs float rounding.
        assertEquals(fullSize * 0.54f, name.getTextSize(), 0.01f);

        player.switchToFullScreen();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // Full screen fills 1280 by 720 with no margin.
        assertEquals(1280, params.width);
        assertEquals(720, params.height);
        assertEquals(0, params.leftMargin);
        assertEquals(fullSize, name.getTextSize(), 0.01f);
        assertEquals(OpPlayerScreenMode.FULLSCREEN, heard.get(heard.size() - 1));

        player.switchToWindowScreen();
        params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The window is 640 by 360, placed 600 from the left and 60 from the top.
        assertEquals(640, params.width);
        assertEquals(360, params.height);
        assertEquals(600, params.leftMargin);
        assertEquals(60, params.topMargin);
        assertEquals(fullSize * 0.54f, name.getTextSize(), 0.01f);
        assertEquals(OpPlayerScreenMode.WINDOWED, heard.get(heard.size() - 1));
    }

    @Test
    public void fullScreenKeysPauseResumeSeekAndGoBackToTheWindow() throws Exception {
        startAndAwaitPlaying(task("v1001_1"));
        // windowed, the page keeps the keys
        assertFalse(key(KeyEvent.KEYCODE_DPAD_CENTER));
        player.switchToFullScreen();

        // The first centre key pauses and shows the timed seek bar, and the second one resumes
        // play.
        assertTrue(key(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
        assertEquals(View.VISIBLE, view(R.id.scn_play_timed_seekbar).getVisibility());
        assertTrue(key(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());

        MediaPlayer mediaPlayer = mediaPlayers.get(mediaPlayers.size() - 1);
        int before = mediaPlayer.getCurrentPosition();
        assertTrue(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        // 600 ms of looper time lets the seek take effect.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        int after = mediaPlayer.getCurrentPosition();
        // A right key seeks 5000 ms ahead; the extra 700 ms allows for play that went on
        // meanwhile, so a seek from 10000 must land between 15000 and 15700.
        assertTrue("seeked to " + after, after >= before + 5000 && after <= before + 5000 + 700);
        assertTrue(key(KeyEvent.KEYCODE_DPAD_LEFT));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(mediaPlayer.getCurrentPosition() < after);

        // the first BACK takes the bar away, the next one leaves full screen
        if (view(R.id.scn_play_timed_seekbar).getVisibility() == View.VISIBLE) {
            assertTrue(key(KeyEvent.KEYCODE_BACK));
            assertEquals(OpPlayerScreenMode.FULLSCREEN, heard.get(heard.size() - 1));
        }
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertEquals(OpPlayerScreenMode.WINDOWED, heard.get(heard.size() - 1));
        assertEquals(640, container.getLayoutParams().width);
    }

    @Test
    public void aFailingPlayShowsItsCodeAndTheFeedbackDialogWhoseFeedbackReachesTheLauncher() throws Exception {
        // Makes setting the SD source of episode 1 throw, so the play fails before it starts.
        ShadowMediaPlayer.addException(source("pa1001_1", 1), new IOException("no stream"));
        OpPlayTask task = task("v1001_1", "v1001_2");
        player.startPlay(task);
        await(() -> view(R.id.scn_error_view).getVisibility() == View.VISIBLE);
        TextView text = (TextView) view(R.id.scn_player_error_view_main_text);
        assertTrue(text.getText().toString(), text.getText().toString().contains("0004"));
        assertFalse(player.isPlay());

        OpGlobalDialog dialog = (OpGlobalDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getContentTextView().getText().toString().contains("视频播放失败"));
        // The count is taken before the click, so the new feedback is the entry at that index.
        int sent = SccnPluginModule.get().feedbacks.size();
        ((Button) dialog.findViewById(R.id.scn_dialog_btn1)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        JSONObject feedback = SccnPluginModule.get().feedbacks.get(sent);
        // The feedback carries SCN_PLAYER_E001, while the error view shows 0004.
        assertEquals("SCN_PLAYER_E001", feedback.getString("errorCode"));

        // another episode chosen while the player's parent is hidden hides the error view for good
        container.setVisibility(View.GONE);
        // Switches to the task's second episode while the container is hidden.
        player.switchVideo(task.getDataList().get(1));
        container.setVisibility(View.VISIBLE);
        assertEquals(View.GONE, view(R.id.scn_error_view).getVisibility());
    }

    @Test
    public void aStallOfAMinuteOfflineStopsPlayAndShowsTheNoNetworkCodeAndDialog() throws Exception {
        startAndAwaitPlaying(task("v1001_1"));
        // The network goes down just before the stall starts, so the stall counts as offline.
        NetworkStateTest.broadcastNetwork(ConnectivityManager.TYPE_WIFI, false, false);
        media().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        // After 59 seconds of stall no error shows yet; 2 more seconds, 61 in all, pass the
        // minute, and the player is released (END) with code 0006.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(View.GONE, view(R.id.scn_error_view).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(((TextView) view(R.id.scn_player_error_view_main_text)).getText().toString().contains("0006"));
        assertEquals(ShadowMediaPlayer.State.END, media().getState());
        OpGlobalDialog dialog = (OpGlobalDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getContentTextView().getText().toString().contains("网络不可用"));
    }

    /**
     * Each attempt makes a new media player, so the attempt number equals the number of players
     * created, and the newest one must be preparing again.
     */
    private void awaitAttempt(int attempt) throws Exception {
        await(() -> players.size() == attempt && media().getState() == ShadowMediaPlayer.State.PREPARING);
    }

    @Test
    public void failuresBeforeAStartAreRetriedThreeTimesAndAStartCountsAgainFromZero() throws Exception {
        // the device never finishes preparing: each try fails or is let start by the test
        ShadowMediaPlayer.addMediaInfo(source("pa1001_1", 1), new ShadowMediaPlayer.MediaInfo(DURATION, -1));
        player.startPlay(task("v1001_1"));
        awaitAttempt(1);
        // Two failures before the start lead to attempts 2 and 3, and the third attempt is then
        // let prepare.
        media().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        awaitAttempt(2);
        media().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        awaitAttempt(3);
        media().invokePreparedListener();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());

        // after the start, three more failures are retried again; the fourth in a row is shown
        for (int attempt = 4; attempt <= 6; attempt++) {
            media().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            awaitAttempt(attempt);
            assertEquals(View.GONE, view(R.id.scn_error_view).getVisibility());
        }
        media().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // One initial player plus 2 retries, then 3 more retries after the start, makes 6 players;
        // the extra second of idling shows that no seventh attempt follows the shown error.
        await(() -> view(R.id.scn_error_view).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(6, players.size());
        assertTrue(((TextView) view(R.id.scn_player_error_view_main_text)).getText().toString().contains("0004"));
    }

    @Test
    public void theAlbumHistoryGivesTheResumePointAndPlayEventsSaveIt() throws Exception {
        OpPlayTask earlier = task("v1001_2");
        OpPlayData watched = earlier.getCurrentVideo();
        // Saves episode 2 with a 30000 ms seek position as the album's history before play begins.
        watched.setSeekPosition(30000);
        OpHistoryHelper.saveAlbumHistory(watched, false);

        startAndAwaitPlaying(task("v1001_1", "v1001_2"));
        // The task starts at episode 1, but the album history makes the player open episode 2 at
        // its saved point.
        assertEquals(source("pa1001_2", 1), media().getDataSource());
        assertTrue(mediaPlayers.get(mediaPlayers.size() - 1).getCurrentPosition() >= 30000);
        assertEquals("v1001_2", heard.get(0));

        // Three seconds of play and then a pause should save a newer point; the await polls
        // SccnPluginModule's stored history for album a1001 until its playTime passes 30.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        player.pause();
        await(() -> new JSONObject(SccnPluginModule.get().history.get("a1001")).getInt("playTime") > 30);
        OpPlayData saved = OpHistoryHelper.getAlbumHistory("a1001");
        assertNotNull(saved);
        assertEquals("v1001_2", saved.getVideoId());
        assertTrue(saved.getSeekPosition() > 30000);
    }
}
