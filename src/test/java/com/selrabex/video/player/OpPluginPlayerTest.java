package com.selrabex.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.stub.server.ContentServer;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.R;
import com.selrabex.video.data.model.EpgInfoModel;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.detail.ifimpl.epg.OpDetailEpgPresenter;
import com.selrabex.video.detail.play.OpSmallWindowPlayer;
import com.selrabex.video.detail.play.SmallWindowPlayerCallback;
import com.selrabex.video.dialog.OpGlobalDialog;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.history.OpHistoryHelper;
import com.selrabex.video.player.localserver.LocalServerHelper;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.model.OpPlayerScreenMode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The player as the detail page builds it: OpSmallWindowPlayer puts an OpPluginPlayer in a
 * 640x360 window of a plain activity; the content server stand-in gives play urls and auth, and
 * MediaPlayer (the device's part) is Robolectric's, knowing the proxied urls of the catalog.
 */
public class OpPluginPlayerTest extends PluginTestCase {
    private static final int DURATION = 120000;
    private ContentServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<MediaPlayer> mediaPlayers = new ArrayList<>();
    private final List<Object> heard = new ArrayList<>();
    private OpCompatFrameLayout container;
    private OpSmallWindowPlayer player;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        SccnPluginModule.get().loggedIn = true;
        SccnPluginModule.get().history.clear();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            mediaPlayers.add(mediaPlayer);
            players.add(shadow);
        });
        for (String asset : Arrays.asList("pa1001_1", "pa1001_2")) {
            for (int sequence = 1; sequence <= 3; sequence++) {
                ShadowMediaPlayer.addMediaInfo(source(asset, sequence), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        container = new OpCompatFrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(640, 360);
        params.leftMargin = 600;
        params.topMargin = 60;
        root.addView(container, new FrameLayout.LayoutParams(params));
        player = new OpSmallWindowPlayer(activity, new SmallWindowPlayerCallback() {
            @Override
            public void onWindowModeSwitched(OpPlayerScreenMode newScreenMode) {
                heard.add(newScreenMode);
            }

            @Override
            public void onStartPlayVideo(OpPlayData video) {
                heard.add(video.getVideoId());
            }
        }, container, params);
    }

    @After
    public void tearDown() {
        player.stopPlay(true);
        server.stop();
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
        SccnPluginModule.get().loggedIn = false;
    }

    private DataSource source(String asset, int sequence) {
        return DataSource.toDataSource(LocalServerHelper.getInstance()
                .getProxyUrl(server.getUrl() + "/media/" + asset + "_" + sequence + ".mp4"));
    }

    /** Runs the main looper until done, for at most 5 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** The play list of the given videos, each as its detail page gets it (requestEpgInfo). */
    private OpPlayTask task(String... docIds) throws Exception {
        List<OpPlayData> list = new ArrayList<>();
        for (String docId : docIds) {
            AtomicReference<EpgInfoModel> reply = new AtomicReference<>();
            new OpDetailEpgPresenter().getEpgInfo(docId, new OpDetailEpgPresenter.Callback() {
                @Override
                public void onSuccess(EpgInfoModel model) {
                    reply.set(model);
                }

                @Override
                public void onFail(Throwable e) {
                }
            });
            await(() -> reply.get() != null);
            list.add(reply.get().data.convert());
        }
        return new OpPlayTask(0, list);
    }

    private ShadowMediaPlayer media() {
        return players.get(players.size() - 1);
    }

    private void startAndAwaitPlaying(OpPlayTask task) throws Exception {
        player.startPlay(task);
        await(() -> !players.isEmpty() && media().getState() == ShadowMediaPlayer.State.STARTED);
    }

    private View view(int id) {
        return container.findViewById(id);
    }

    private boolean key(int keyCode) {
        boolean handled = player.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        player.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
        return handled;
    }

    @Test
    public void startPlayShowsLoadingThenPlaysTheDefaultSharpnessThroughTheLocalProxy() throws Exception {
        player.startPlay(task("v1001_1", "v1001_2"));
        assertEquals(View.VISIBLE, view(R.id.scn_loading_view).getVisibility());
        assertEquals("第1集", ((TextView) view(R.id.scn_loading_description_tv)).getText().toString());
        assertEquals(Arrays.asList("v1001_1"), heard);
        assertTrue(player.isPlay());

        await(() -> !players.isEmpty() && media().getState() == ShadowMediaPlayer.State.STARTED);
        // the SD level comes first of the server's three; the url is the local proxy's
        assertEquals(source("pa1001_1", 1), media().getDataSource());
        assertTrue(LocalServerHelper.getInstance().getProxyUrl(server.getUrl()).startsWith("http://127.0.0.1:9012/"));
        assertEquals(View.GONE, view(R.id.scn_loading_view).getVisibility());
        assertEquals(View.GONE, view(R.id.scn_error_view).getVisibility());
        assertEquals(View.GONE, view(R.id.scn_buffering_view).getVisibility());

        // buffering shows after its delay and goes with the end of buffering
        media().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, view(R.id.scn_buffering_view).getVisibility());
        media().invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertEquals(View.GONE, view(R.id.scn_buffering_view).getVisibility());
    }

    @Test
    public void fullScreenTakesTheDisplayAndWindowModeGetsItsPlaceAndZoomedSizesBack() throws Exception {
        startAndAwaitPlaying(task("v1001_1"));
        TextView name = (TextView) view(R.id.scn_loading_description_tv);
        float fullSize = container.getResources().getDimensionPixelSize(R.dimen.scn_video_play_text_size);
        assertEquals(fullSize * 0.54f, name.getTextSize(), 0.01f);

        player.switchToFullScreen();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(1280, params.width);
        assertEquals(720, params.height);
        assertEquals(0, params.leftMargin);
        assertEquals(fullSize, name.getTextSize(), 0.01f);
        assertEquals(OpPlayerScreenMode.FULLSCREEN, heard.get(heard.size() - 1));

        player.switchToWindowScreen();
        params = (FrameLayout.LayoutParams) container.getLayoutParams();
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

        assertTrue(key(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(ShadowMediaPlayer.State.PAUSED, media().getState());
        assertEquals(View.VISIBLE, view(R.id.scn_play_timed_seekbar).getVisibility());
        assertTrue(key(KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(ShadowMediaPlayer.State.STARTED, media().getState());

        MediaPlayer mediaPlayer = mediaPlayers.get(mediaPlayers.size() - 1);
        int before = mediaPlayer.getCurrentPosition();
        assertTrue(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        int after = mediaPlayer.getCurrentPosition();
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
        ShadowMediaPlayer.addException(source("pa1001_1", 1), new IOException("no stream"));
        player.startPlay(task("v1001_1"));
        await(() -> view(R.id.scn_error_view).getVisibility() == View.VISIBLE);
        TextView text = (TextView) view(R.id.scn_player_error_view_main_text);
        assertTrue(text.getText().toString(), text.getText().toString().contains("0004"));
        assertFalse(player.isPlay());

        OpGlobalDialog dialog = (OpGlobalDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getContentTextView().getText().toString().contains("视频播放失败"));
        int sent = SccnPluginModule.get().feedbacks.size();
        ((Button) dialog.findViewById(R.id.scn_dialog_btn1)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        JSONObject feedback = SccnPluginModule.get().feedbacks.get(sent);
        assertEquals("SCN_PLAYER_E001", feedback.getString("errorCode"));
    }

    private void awaitAttempt(int attempt) throws Exception {
        await(() -> players.size() == attempt && media().getState() == ShadowMediaPlayer.State.PREPARING);
    }

    @Test
    public void failuresBeforeAStartAreRetriedThreeTimesAndAStartCountsAgainFromZero() throws Exception {
        // the device never finishes preparing: each try fails or is let start by the test
        ShadowMediaPlayer.addMediaInfo(source("pa1001_1", 1), new ShadowMediaPlayer.MediaInfo(DURATION, -1));
        player.startPlay(task("v1001_1"));
        awaitAttempt(1);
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
        await(() -> view(R.id.scn_error_view).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(6, players.size());
        assertTrue(((TextView) view(R.id.scn_player_error_view_main_text)).getText().toString().contains("0004"));
    }

    @Test
    public void theAlbumHistoryGivesTheResumePointAndPlayEventsSaveIt() throws Exception {
        OpPlayTask earlier = task("v1001_2");
        OpPlayData watched = earlier.getCurrentVideo();
        watched.setSeekPosition(30000);
        OpHistoryHelper.saveAlbumHistory(watched, false);

        startAndAwaitPlaying(task("v1001_1", "v1001_2"));
        assertEquals(source("pa1001_2", 1), media().getDataSource());
        assertTrue(mediaPlayers.get(mediaPlayers.size() - 1).getCurrentPosition() >= 30000);
        assertEquals("v1001_2", heard.get(0));

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        player.pause();
        await(() -> new JSONObject(SccnPluginModule.get().history.get("a1001")).getInt("playTime") > 30);
        OpPlayData saved = OpHistoryHelper.getAlbumHistory("a1001");
        assertNotNull(saved);
        assertEquals("v1001_2", saved.getVideoId());
        assertTrue(saved.getSeekPosition() > 30000);
    }
}
