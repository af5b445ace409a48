package com.selrabex.video.player;


import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.stub.server.ContentServer;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.R;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.detail.play.OpSmallWindowPlayer;
import com.selrabex.video.detail.play.SmallWindowPlayerCallback;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.localserver.LocalServerHelper;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.model.OpPlayerScreenMode;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player as the detail page builds it: OpSmallWindowPlayer puts an OpPluginPlayer in a
 * 640x360 window of an activity that, like the detail page, gives the player each key first and
 * the player's voices to the voice service; the content server stand-in gives play urls and auth,
 * and MediaPlayer (the device's part) is Robolectric's, knowing the proxied urls of the catalog.
 * A launcher user is signed in unless a test signs him out.
 */
public abstract class PlayerTestCase extends PluginTestCase {
    /** The page: keys go to the player first, then to the focused view; its voices are the player's. */
    public static class HostActivity extends BaseActivity {
        OpSmallWindowPlayer player;

        @Override
        public boolean handleKeyEvent(KeyEvent event) {
            return player.onKeyEvent(event) || super.handleKeyEvent(event);
        }

        @Override
        public List<AbsVoiceAction> getSupportedVoices() {
            return player.getSupportedVoices();
        }
    }

    protected static final int DURATION = 120000;
    protected ContentServer server;
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();
    protected final List<MediaPlayer> mediaPlayers = new ArrayList<>();
    /** The screen modes and video ids the page heard from the player, in order. */
    protected final List<Object> heard = new ArrayList<>();
    protected HostActivity activity;
    protected OpCompatFrameLayout container;
    protected OpSmallWindowPlayer player;

    @Before
    public void setUpPlayer() throws Exception {
        server = ContentServer.start();
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        SccnPluginModule.get().loggedIn = true;
        SccnPluginModule.get().history.clear();
        SccnPluginModule.get().pingBacks.clear();
        SccnPluginModule.get().calls.clear();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            mediaPlayers.add(mediaPlayer);
            players.add(shadow);
        });
        for (String asset : Arrays.asList("pa1001_1", "pa1001_2", "pa1001_3", "pa1002_1", "pa1002_2",
                "pa1003_1", "pa1003_2", "pa1005_1", "pa1005_2", "pa1004")) {
            for (int sequence = 1; sequence <= 3; sequence++) {
                ShadowMediaPlayer.addMediaInfo(source(asset, sequence), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
            }
        }
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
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
        activity.player = player;
    }

    @After
    public void tearDownPlayer() {
        player.stopPlay(true);
        server.stop();
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
        SccnPluginModule.get().loggedIn = false;
    }

    protected DataSource source(String asset, int sequence) {
        return DataSource.toDataSource(LocalServerHelper.getInstance()
                .getProxyUrl(server.getUrl() + "/media/" + asset + "_" + sequence + ".mp4"));
    }


    /** The play list of the given videos, each as its detail page gets it (requestEpgInfo). */
    protected OpPlayTask task(String... docIds) throws Exception {
        List<OpPlayData> list = new ArrayList<>();
        for (String docId : docIds) {
            list.add(epg(docId).convert());
        }
        return new OpPlayTask(0, list);
    }

    protected ShadowMediaPlayer media() {
        return players.get(players.size() - 1);
    }

    protected MediaPlayer mediaPlayer() {
        return mediaPlayers.get(mediaPlayers.size() - 1);
    }

    protected void startAndAwaitPlaying(OpPlayTask task) throws Exception {
        player.startPlay(task);
        awaitPlaying();
    }

    protected void awaitPlaying() throws Exception {
        await(() -> !players.isEmpty() && media().getState() == ShadowMediaPlayer.State.STARTED);
    }

    /** The texts of the toasts on screen. */
    protected static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            TextView text = view.findViewById(R.id.scn_txt_toast_msg);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    protected View view(int id) {
        return container.findViewById(id);
    }

    /** A key press on the page; true when its down was handled. */
    protected boolean key(int keyCode) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
        return handled;
    }
}
