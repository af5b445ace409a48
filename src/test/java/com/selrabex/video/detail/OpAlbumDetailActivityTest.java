/*
 * Opens the album detail screen through its route or through the router helper, builds the
 * activity Robolectric was asked to start, and drives it with key events as a remote would.
 * Assertions read the header texts, the player container's layout, the newest shadow media player,
 * the recommend blocks, the off-light layer and the calls the plugin module records. The server
 * URL, the module's login flag and call list, the shadow player listener and the network state are
 * shared between tests, so setup and teardown restore them. Tests wait on conditions with await
 * because data arrives asynchronously.
 */
package com.selrabex.video.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.norlelor.stub.server.ContentServer;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.detail.play.DetailWindowPlayView;
import com.selrabex.video.detail.view.globallayer.offlight.OffLightLayer;
import com.selrabex.video.detail.view.recommend.AlbumRecommendView;
import com.selrabex.video.opr.network.NetworkStateTest;
import com.selrabex.video.player.localserver.LocalServerHelper;
import com.selrabex.video.router.ActionRouterHelper;
import com.selrabex.video.share.Keys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The detail screen as its route opens it, against the content server stand-in. Robolectric's
 * framework keeps a view that is not yet attached in touch mode (a TV's does not), so the header's
 * first focus stays on the action bar and each test moves it with keys.
 */
public class OpAlbumDetailActivityTest extends PluginTestCase {
    private ContentServer server;
    private ActivityController<OpAlbumDetailActivity> controller;
    private Activity activity;
    /**
     * Every shadow media player created after signInAndPlayable, in creation order; playing()
     * reads only the last one.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        // a TV is driven by keys: its windows are not in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // The plugin module is a single shared instance, so without this reset a sign-in or
        // recorded call from an earlier test would carry into this one.
        SccnPluginModule.get().loggedIn = false;
        SccnPluginModule.get().calls.clear();
    }

    @After
    public void stopServer() {
        close();
        server.stop();
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
        SccnPluginModule.get().loggedIn = false;
        // Puts back the Wi-Fi state that aReconnectRequestsWhatIsMissing changes, so later tests
        // start with the usual network.
        NetworkStateTest.setNetwork(ConnectivityManager.TYPE_WIFI, true, false);
    }

    private void close() {
        // Covers both a test that failed before start and one that already closed its activity,
        // because tests call close between opens and teardown calls it again.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the route with extras (key, value, ...) and waits for the header. */
    private void open(String... extras) throws Exception {
        // Extras are read in pairs, so open("album_doc_id", "a1001") adds one string extra. Under
        // Robolectric, navigation only records the started intent, and start() builds the activity
        // from it.
        ARouter.Postcard postcard = ARouter.getInstance().build("/opr/plugin/detail");
        for (int i = 0; i < extras.length; i += 2) {
            postcard.withString(extras[i], extras[i + 1]);
        }
        postcard.navigation();
        start();
    }

    /** Starts the activity the route asked for and waits for the header. */
    private void start() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume and makes it visible; the
        // wait then needs the title text, because the header data arrives later.
        controller = Robolectric.buildActivity(OpAlbumDetailActivity.class, intent).setup();
        activity = controller.get();
        await(() -> text(R.id.scn_detail_epg_title).length() > 0);
    }


    /** A key press; a D-pad key that no view takes moves focus, as the window does. */
    private void press(int code) {
        // The fallback runs only when ACTION_DOWN goes unhandled and the key is one of the four
        // D-pad directions. Their key codes run UP, DOWN, LEFT, RIGHT in order, so code minus
        // KEYCODE_DPAD_UP indexes the array; for example, RIGHT gives index 3, which is
        // FOCUS_RIGHT. DPAD_CENTER lies outside the range and never moves focus here.
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && code >= KeyEvent.KEYCODE_DPAD_UP
                && code <= KeyEvent.KEYCODE_DPAD_RIGHT) {
            int[] directions = {View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT};
            View next = focus().focusSearch(directions[code - KeyEvent.KEYCODE_DPAD_UP]);
            if (next != null) {
                next.requestFocus();
            }
        }
        // The UP event is sent whether or not DOWN was handled, because views such as a clicked
        // item act on key up; idling the main looper then runs whatever the key posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        ShadowLooper.idleMainLooper();
    }

    private View focus() {
        return activity.getWindow().getDecorView().findFocus();
    }

    private BlocksView blocks() {
        return activity.findViewById(R.id.scn_detail_blocks_view);
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns "" for a view that is not inflated yet, so await conditions can poll before the
        // header exists.
        return view == null ? "" : view.getText().toString();
    }

    /** The texts shown under view, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Walks depth-first with a view's own text before its children's; hidden views and empty
        // texts are left out, and isShown also drops a view whose ancestor is hidden.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** A user signed in on the launcher, and the device's player knowing the streams of these assets. */
    private void signInAndPlayable(String... assets) {
        SccnPluginModule.get().loggedIn = true;
        // Each player the screen creates from now on is recorded for playing().
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        for (String asset : assets) {
            for (int sequence = 1; sequence <= 3; sequence++) {
                // Sequences 1 to 3 of each asset are registered with a 120000 ms duration and no
                // preparation delay.
                ShadowMediaPlayer.addMediaInfo(source(asset, sequence), new ShadowMediaPlayer.MediaInfo(120000, 0));
            }
        }
    }

    private DataSource source(String asset, int sequence) {
        // Builds the local proxy URL for the server's media path; for example, asset "pa1001_1"
        // with sequence 1 gives the proxy URL of .../media/pa1001_1_1.mp4, which is compared with
        // the player's data source.
        return DataSource.toDataSource(LocalServerHelper.getInstance()
                .getProxyUrl(server.getUrl() + "/media/" + asset + "_" + sequence + ".mp4"));
    }

    private boolean playing(String asset) {
        // Only the newest player counts, and it must be started and on sequence 1 of the asset; an
        // empty list means nothing is playing.
        ShadowMediaPlayer media = players.isEmpty() ? null : players.get(players.size() - 1);
        return media != null && media.getState() == ShadowMediaPlayer.State.STARTED
                && media.getDataSource().equals(source(asset, 1));
    }

    private DetailWindowPlayView window() {
        return activity.findViewById(R.id.scn_detail_play_window);
    }

    /**
     * The first part takes its header from the server by album id; the second passes a film's epg
     * in the route instead.
     */
    @Test
    public void headerFromRequestEpgInfoOrFromTheRouteExtra() throws Exception {
        open("album_doc_id", "a1001");
        assertEquals("山河故事", text(R.id.scn_detail_epg_title));
        assertEquals("8.6 | 2023 | 共6集", text(R.id.scn_detail_epg_info));
        assertEquals("导演：陈默", text(R.id.scn_detail_epg_director).trim());
        assertEquals("主演：林川 苏晓", text(R.id.scn_detail_epg_actor).trim());
        assertEquals("简介：一个山村家庭三代人的故事。", text(R.id.scn_detail_epg_intro));
        close();

        // as a list row opens it: the epg in the extra, nothing asked of the server
        OpEpg film = epg("f1004");
        // The server is stopped first, so any request would fail and the header texts can only
        // come from the epg extra.
        server.stop();
        ActionRouterHelper.jumpToAlbumDetailActivity(film);
        start();
        assertEquals("远行", text(R.id.scn_detail_epg_title));
        assertEquals("8.2 | 付费 | 2022 | 112分钟 | 国语", text(R.id.scn_detail_epg_info));
        assertEquals("导演：杜山", text(R.id.scn_detail_epg_director).trim());
        assertEquals("主演：何风", text(R.id.scn_detail_epg_actor).trim());
        assertEquals("简介：一次跨越千里的旅程。", text(R.id.scn_detail_epg_intro));
    }

    @Test
    public void theSmallWindowPlaysTheFirstVideoGoesFullScreenAndBack() throws Exception {
        signInAndPlayable("pa1001_1");
        open("album_doc_id", "a1001");
        await(() -> playing("pa1001_1"));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity
                .findViewById(R.id.scn_detail_player_container).getLayoutParams();
        // the player sits on the window: 560x315 dp below the 74 dp action bar, 55 dp in
        assertEquals(560, params.width);
        assertEquals(315, params.height);
        assertEquals(55, params.leftMargin);
        assertEquals(90, params.topMargin);

        // The first DOWN from the action bar lands on the small play window, and CENTER on it
        // switches to full screen, where the container grows to 1280 by 720.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(window(), focus());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> window().isFullScreenMode());
        params = (ViewGroup.MarginLayoutParams) activity.findViewById(R.id.scn_detail_player_container).getLayoutParams();
        assertEquals(1280, params.width);
        assertEquals(720, params.height);

        // BACK takes the player's bar away first where it shows, then goes back to the window
        for (int i = 0; i < 2 && window().isFullScreenMode(); i++) {
            press(KeyEvent.KEYCODE_BACK);
        }
        assertFalse(window().isFullScreenMode());
        assertEquals(560, activity.findViewById(R.id.scn_detail_player_container).getLayoutParams().width);
        assertEquals(window(), focus());
        assertFalse(activity.isFinishing());
        assertTrue(playing("pa1001_1"));
    }

    @Test
    public void episodeListOfAllPagesAndAPickedEpisodeSwitchesTheVideo() throws Exception {
        signInAndPlayable("pa1006_1", "pa1006_3");
        open("album_doc_id", "a1006");
        await(() -> playing("pa1006_1"));
        // the list view is added when the episodes have come
        await(() -> activity.findViewById(R.id.scn_detail_episodelistview) != null
                && activity.findViewById(R.id.scn_detail_episodelistview).isShown());
        View list = activity.findViewById(R.id.scn_detail_episodelistview);
        // 61 episodes from two requests of 60: ten a page, a label for each page
        List<String> shown = texts(list);
        assertEquals("1", shown.get(0));
        assertEquals("10", shown.get(9));
        assertEquals("1-10", shown.get(10));
        assertEquals("61", shown.get(shown.size() - 1));

        // Two DOWNs pass the play window to episode 1, and two RIGHTs then reach episode 3, whose
        // source signInAndPlayable registered.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1", ((TextView) focus()).getText().toString());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> playing("pa1006_3") && window().isFullScreenMode());
    }

    @Test
    public void pastReviewsWithAndWithoutPicturesAndAClickSwitchesTheVideo() throws Exception {
        signInAndPlayable("pa1003_1", "pa1003_2", "pa1005_1", "pa1005_3");
        open("album_doc_id", "a1003");
        await(() -> playing("pa1003_1"));
        RecyclerView reviews = activity.findViewById(R.id.scn_detail_past_review_grid_view);
        // a1003's reviews have pictures and use the image grid; a1005's, further down, use the
        // grid without images.
        assertEquals(5, reviews.getCount());
        assertEquals("往期回顾", text(R.id.scn_detail_part_text));
        assertEquals("第2期", ((TextView) reviews.getChildAt(1).findViewById(R.id.scn_item_name)).getText().toString());
        // the playing one is marked
        assertTrue(reviews.getChildAt(0).findViewById(R.id.scn_item_playing).isShown());
        assertFalse(reviews.getChildAt(1).findViewById(R.id.scn_item_playing).isShown());
        // DOWN, DOWN, RIGHT reaches the second review, whose source pa1003_2 was registered above.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> playing("pa1003_2") && window().isFullScreenMode());
        close();

        open("album_doc_id", "a1005");
        await(() -> playing("pa1005_1"));
        reviews = activity.findViewById(R.id.scn_detail_past_review_no_img_grid_view);
        assertEquals(3, reviews.getCount());
        // Each item without a picture shows its name and then its length as clock text.
        assertEquals(Arrays.asList("第3期", "00:30:00"), texts(reviews.getChildAt(2)));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> playing("pa1005_3") && window().isFullScreenMode());
    }

    /**
     * Counts the block positions whose view is a recommend tile; a position whose view is anything
     * else, or null, adds nothing.
     */
    private int recommendTiles() {
        int tiles = 0;
        for (int i = 0; i < blocks().getCount(); i++) {
            tiles += blocks().getViewByPosition(i) instanceof AlbumRecommendView ? 1 : 0;
        }
        return tiles;
    }

    /** Focus from the action bar down to the first recommend tile. */
    private void focusFirstRecommend() {
        // Presses DOWN up to six times and stops at the first tile reached; the assertion fails if
        // none is reached.
        for (int i = 0; i < 6 && !(focus() instanceof AlbumRecommendView); i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(focus() instanceof AlbumRecommendView);
    }

    @Test
    public void recommendRowsLoadTheNextPageAtTheLastRowAndAClickOpensThatAlbum() throws Exception {
        open("album_doc_id", "a1006");
        await(() -> recommendTiles() == 60);
        // Position 1 holds the recommend title and tiles start at 2. Positions 2 and 7 share a top
        // and 8 is lower, so a row has six tiles and the 60 fill ten rows.
        assertEquals("相关推荐", texts(blocks().getViewByPosition(1)).get(0));
        View first = blocks().getViewByPosition(2);
        assertEquals(first.getTop(), blocks().getViewByPosition(7).getTop());
        assertTrue(blocks().getViewByPosition(8).getTop() > first.getTop());

        focusFirstRecommend();
        // Nine more DOWNs move from row 1 to row 10, the last row, which asks for the next page.
        for (int row = 1; row < 10; row++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // the second page of ten is cut to a whole row
        await(() -> recommendTiles() == 66);
        // Positions 2 to 61 hold the first sixty tiles, so position 62 is the first tile of the
        // new row.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(blocks().getViewByPosition(62), focus());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The click starts another detail activity that carries the chosen album's epg as JSON in
        // its extra.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpAlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        // the 61st of the catalog's recommends cycles back to the first title
        assertEquals("a1001", JSON.parseObject(intent.getStringExtra(Keys.Detail.KEY_SCN_EPG), OpEpg.class).getAlbumId());
    }

    @Test
    public void vipButtonAndBannerFollowAuthAndPriceAndLeadToLoginOrThePurchasePage() throws Exception {
        // nobody signed in: the VIP button asks for a login
        open("album_doc_id", "a1002");
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.scn_detail_epg_vip, focus().getId());
        assertEquals("开通VIP", text(R.id.scn_detail_epg_vip));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The click only records "login" as the module's latest call.
        assertEquals("login", SccnPluginModule.get().calls.get(SccnPluginModule.get().calls.size() - 1));
        close();

        // signed in, a title sold alone and not bought: buy it; the banner shows both prices
        signInAndPlayable();
        open("album_doc_id", "f1004", "product_code", "50000");
        View banner = activity.findViewById(R.id.scn_detail_epg_banner_layout);
        // The banner's texts arrive after the header, so the test waits for both before reading
        // them.
        await(() -> texts(banner).size() == 2);
        assertEquals(Arrays.asList("3", "5"), texts(banner));
        assertEquals("购买影片", text(R.id.scn_detail_epg_vip));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The latest recorded module call is the purchase request with the values the screen
        // passed.
        assertEquals("purchase:3,100002,0,true", SccnPluginModule.get().calls.get(SccnPluginModule.get().calls.size() - 1));
        // the stand-in bought nothing
        assertEquals("购买影片", text(R.id.scn_detail_epg_vip));
    }

    @Test
    public void signingInFromTheActionBarHidesItsLoginAndRunsTheAuthAgain() throws Exception {
        open("album_doc_id", "a1001");
        assertEquals("开通VIP", text(R.id.scn_detail_epg_vip));
        // Three RIGHTs from the action bar's first focus reach its login item; after the click
        // that item is gone.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.scn_action_bar_login, focus().getId());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, activity.findViewById(R.id.scn_action_bar_login).getVisibility());
        // the free title's auth, asked again for the signed-in user, passes
        await(() -> text(R.id.scn_detail_epg_vip).equals("我的VIP"));
    }

    private OffLightLayer offLight() {
        return activity.findViewById(R.id.scn_off_light_layer);
    }

    /** Focus rests long enough on the focused tile: the album is asked for, then the layer shows. */
    private void dwell() throws Exception {
        // idleMainLooper moves the main looper's clock 25 seconds so delayed posts, such as the
        // one the focus starts, can run. The real 300 ms sleep gives work on other threads time to
        // progress, and 5 more seconds run what it posted before the wait for the layer.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        await(() -> offLight().isShown());
    }

    @Test
    public void offLightAfterALongFocusOnARecommendEndsOnBackClickOrFocusLoss() throws Exception {
        open("album_doc_id", "a1001");
        await(() -> recommendTiles() == 4);
        focusFirstRecommend();
        assertFalse(offLight().isShown());
        dwell();
        // The first BACK only closes the layer, and the activity stays open.
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(offLight().isShown());
        assertFalse(activity.isFinishing());

        // Moving to the next tile and resting there shows the layer again, and moving away from
        // that tile hides it.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        dwell();
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(offLight().isShown());

        dwell();
        // A click while the layer shows hides it and starts the album's activity.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(offLight().isShown());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backEndsTheOffLightThenGoesToTheTopThenLeaves() throws Exception {
        open("album_doc_id", "a1001");
        await(() -> recommendTiles() == 4);
        focusFirstRecommend();
        dwell();
        press(KeyEvent.KEYCODE_BACK);
        assertFalse(offLight().isShown());
        assertTrue(focus() instanceof AlbumRecommendView);

        // With the layer gone, BACK returns focus to the header's all-screen button with the
        // blocks scrolled to the top; only the third BACK finishes the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(R.id.scn_detail_epg_all_screen, focus().getId());
        assertEquals(0, blocks().getScrollY());
        assertFalse(activity.isFinishing());

        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReconnectRequestsWhatIsMissing() throws Exception {
        OpEpg album = epg("a1001");
        // The activity opens with the network state changed and the epg in the route, so the
        // header comes from the extra while episodes and recommends stay unloaded.
        NetworkStateTest.setNetwork(ConnectivityManager.TYPE_WIFI, false, false);
        ActionRouterHelper.jumpToAlbumDetailActivity(album);
        start();
        // One second of main-looper time lets queued work run before the test asserts that nothing
        // arrived.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // no episodes, no recommends
        assertEquals(0, recommendTiles());
        assertNotNull(activity.findViewById(R.id.scn_detail_epg_extra_layout));

        // Broadcasting the network back brings in both missing parts: four recommend tiles and the
        // episode list.
        NetworkStateTest.broadcastNetwork(ConnectivityManager.TYPE_WIFI, true, false);
        await(() -> recommendTiles() == 4);
        await(() -> activity.findViewById(R.id.scn_detail_episodelistview) != null);
    }
}
