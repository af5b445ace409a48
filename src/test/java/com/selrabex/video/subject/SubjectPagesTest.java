/*
 * Opens the subject pages through the routes of ActionRouterHelper against a local ContentServer,
 * drives them with D-pad keys, and checks titles, focus, list items, playing marks, player size
 * and the Intent a click starts. setUp points OpDataSource at the server through a system
 * property, leaves touch mode so that views can take focus, and records each ShadowMediaPlayer
 * created. tearDown destroys the activities, stops the server, clears the property and signs out,
 * since all of these are global. Each route call must be followed by exactly one started call,
 * which takes that route's Intent from the queue and brings its activity up. Window pages need
 * signInAndKnow before the route, so that the shadow player knows the proxied play urls.
 */
package com.selrabex.video.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSON;
import com.norlelor.stub.server.ContentServer;
import com.norlelor.video.albumlist4.widget.ListView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.player.localserver.LocalServerHelper;
import com.selrabex.video.router.ActionRouterHelper;
import com.selrabex.video.share.Keys;
import com.selrabex.video.subject.view.OpSubjectVerListImageItemView;
import com.selrabex.video.subject.view.OpSubjectVerListNoImageItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The subject pages as their routes open them: the route's Intent is started as the
 * launcher would, the content server stand-in serves the subjects of its catalog, keys come from
 * the D-pad (a TV: no touch mode). For the window pages a user is signed in and MediaPlayer (the
 * device's part) knows the catalog's proxied play urls.
 */
public class SubjectPagesTest extends PluginTestCase {
    private ContentServer server;
    /**
     * Every activity started here, kept so that tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Each shadow player in creation order; the newest, last, is the one awaitPlaying checks.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // The property named by OpDataSource.SERVER_URL_KEY carries the server's url, and it must
        // be set before any page is opened.
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        // Out of touch mode, as on a TV, so that items take focus and the D-pad keys move it.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
        // loggedIn is a shared flag that signInAndKnow sets; it is reset so the next test starts
        // signed out.
        SccnPluginModule.get().loggedIn = false;
    }

    /** Starts the activity the route asked for, as the launcher does with the Intent. */
    private <T extends Activity> T started(Class<T> cls) {
        // Takes the oldest started Intent off the queue; if there is none it is null, and the next
        // line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() carries the activity through create, start, resume and visible, with the route's
        // Intent and its extras.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }


    private static void key(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // 600 ms of main-looper time let the focus move and any delayed updates run, as the detail
        // texts read after DPAD_RIGHT need.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private DataSource source(String asset) {
        // The play url is the local proxy's url for /media/<asset>_1.mp4 on the server; equal urls
        // give equal DataSource values, so awaitPlaying can compare them.
        return DataSource.toDataSource(LocalServerHelper.getInstance()
                .getProxyUrl(server.getUrl() + "/media/" + asset + "_1.mp4"));
    }

    /** The device plays the first sharpness level of these assets; a user is signed in. */
    private void signInAndKnow(String... assets) {
        SccnPluginModule.get().loggedIn = true;
        for (String asset : assets) {
            // MediaInfo of 120000 ms with a preparation delay of 0, so the shadow player can
            // prepare and start that source at once.
            ShadowMediaPlayer.addMediaInfo(source(asset), new ShadowMediaPlayer.MediaInfo(120000, 0));
        }
    }

    private void awaitPlaying(String asset) throws Exception {
        // Waits until the newest player has started on this asset's source; an earlier player on
        // another asset does not count, which lets a test await the switch after a click.
        await(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED
                && source(asset).equals(players.get(players.size() - 1).getDataSource()));
    }

    @Test
    public void horizontalSubjectShowsItsPostersAndTheFocusedItemAndAClickOpensTheAlbumDetail() throws Exception {
        ActionRouterHelper.jumpToSubjectActivity("s1");
        Activity activity = started(OpSubjectActivity.class);
        // Waits for the subject's background image to be set before anything on the page is read.
        await(() -> ((ImageView) activity.findViewById(R.id.scn_iv_subject_bg)).getDrawable() != null);
        assertEquals("春季热播", text(activity, R.id.scn_subject_title));
        BlocksView row = activity.findViewById(R.id.scn_subject_recycler_view);
        // s1 holds three items, and the first has focus on opening.
        assertEquals(3, row.getCount());
        assertTrue(row.getViewByPosition(0).hasFocus());

        // The focused item's details are read only after another 600 ms of looper time.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("山河故事", text(activity, R.id.scn_subject_name));
        assertEquals("评分：8.6", text(activity, R.id.scn_subject_score));
        assertEquals("山河故事 第1集", text(activity, R.id.scn_subject_description));
        // Position and count: item 1 of 3. After DPAD_RIGHT it reads 2 | 3.
        assertEquals("1 | 3", text(activity, R.id.scn_subject_index));

        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("云端之城", text(activity, R.id.scn_subject_name));
        assertEquals("评分：9.1", text(activity, R.id.scn_subject_score));
        assertEquals("2 | 3", text(activity, R.id.scn_subject_index));

        // CENTER clicks the focused second item. Its album a1002 goes to the detail page as OpEpg
        // JSON in the KEY_SCN_EPG extra, with exactly CLEAR_TOP and NEW_TASK set.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        OpEpg album = JSON.parseObject(intent.getStringExtra(Keys.Detail.KEY_SCN_EPG), OpEpg.class);
        assertEquals("a1002", album.getAlbumId());
    }

    @Test
    public void anEmptyOrUnknownSubjectShowsTheNoDataToast() throws Exception {
        for (String subjectId : new String[]{"s3", "s404"}) {
            // Counted before the route, so the await waits for a toast that this subject caused.
            int shown = ShadowToast.shownToastCount();
            ActionRouterHelper.jumpToSubjectActivity(subjectId);
            // s3 has no items and s404 is not in the catalog; both show 暂无数据，请稍后再试 (no data, try
            // later) and leave the row empty.
            Activity activity = started(OpSubjectActivity.class);
            await(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("暂无数据，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((BlocksView) activity.findViewById(R.id.scn_subject_recycler_view)).getCount());
        }
    }

    @Test
    public void windowSubjectPlaysTheFirstItemAListClickSwitchesAndFullScreenComesBackToTheMarkedWindow() throws Exception {
        // Signed in, and the shadow player knows the sources of the first item and of pa1004.
        signInAndKnow("pa1001_1", "pa1004");
        server.grant("f1004");
        ActionRouterHelper.jumpToSubjectWindowImageActivity("s1");
        Activity activity = started(OpSubjectWindowImageActivity.class);
        // The first item plays without any key being pressed.
        awaitPlaying("pa1001_1");
        assertEquals("春季热播", text(activity, R.id.scn_subject_title));
        assertEquals("第1集", text(activity, R.id.scn_program_title));
        ListView list = activity.findViewById(R.id.scn_program_list_view);
        assertEquals(3, list.getChildCount());
        // The image page lists OpSubjectVerListImageItemView items, and the first has focus.
        assertTrue(list.getChildAt(0) instanceof OpSubjectVerListImageItemView);
        assertTrue(list.getChildAt(0).hasFocus());

        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // Two DOWN presses from the first item reach the third, and CENTER switches play to
        // pa1004, titled 远行.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        awaitPlaying("pa1004");
        assertEquals("远行", text(activity, R.id.scn_program_title));

        // on the window: its playing mark and light title; the list marks the item that plays
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        View gif = activity.findViewById(R.id.scn_playing_gif);
        // LEFT moves focus from the list onto the window.
        assertTrue(activity.findViewById(R.id.scn_subject_window_parent_view).hasFocus());
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.scn_item_playing_iv).getVisibility());
        // Only the third item, index 2, carries the playing mark.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.scn_item_playing_iv).getVisibility());

        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        View player = activity.findViewById(R.id.scn_subject_player_container);
        // CENTER on the window makes the player 1280 wide and hides the gif; in the window it is
        // 565 wide.
        assertEquals(1280, player.getLayoutParams().width);
        assertEquals(View.GONE, gif.getVisibility());
        // cleared here, so the check below shows that the way back to the window restyles the title
        TextView title = activity.findViewById(R.id.scn_program_title);
        title.setBackgroundColor(0);

        // the first BACK takes the full-screen bar away, the next one goes back to the window
        key(activity, KeyEvent.KEYCODE_BACK);
        key(activity, KeyEvent.KEYCODE_BACK);
        // Back in the window: the width is 565 again, the gif shows, and the title background is
        // white, 0xFFFFFFFF, after being cleared to 0 above.
        assertEquals(565, player.getLayoutParams().width);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) title.getBackground()).getColor());
    }

    @Test
    public void windowSubjectWithoutImagesListsTextItemsAndMarksTheOneThatPlays() throws Exception {
        signInAndKnow("pa1003_1");
        ActionRouterHelper.jumpToSubjectWindowNoImageActivity("s2");
        // s2 through the no-image route gives two text items.
        Activity activity = started(OpSubjectWindowNoImageActivity.class);
        awaitPlaying("pa1003_1");
        ListView list = activity.findViewById(R.id.scn_program_list_view);
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(1) instanceof OpSubjectVerListNoImageItemView);
        // The first item plays on opening, so only it shows the playing mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.scn_item_playing_iv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.scn_item_playing_iv).getVisibility());
    }
}
