/*
 * Checks that a title the user may not play brings up an error cover and keeps the media player
 * from starting, and that DPAD_RIGHT on that cover asks the plugin module for the login or
 * purchase page. Each test starts a task and goes full screen, reads the cover's pictures through
 * prompt(), presses RIGHT through key(), and then checks the calls the plugin module recorded.
 * setUpPlayer signs the user in, so the signed-out test clears loggedIn itself before starting.
 */
package com.selrabex.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A title the user may not play shows the login or VIP prompt; RIGHT leads on. */
public class PlayerLoginPromptTest extends PlayerTestCase {

    /** The pictures the prompt shows, once the player has shown it. */
    private List<Integer> prompt() throws Exception {
        // Waits for the error view first, so the cover is read only once the player has chosen to
        // show a prompt.
        await(() -> view(R.id.scn_error_view).getVisibility() == View.VISIBLE);
        ViewGroup cover = (ViewGroup) view(R.id.scn_player_error_view_bg);
        List<Integer> pictures = new ArrayList<>();
        for (int i = 0; i < cover.getChildCount(); i++) {
            Drawable picture = ((ImageView) cover.getChildAt(i)).getDrawable();
            // Only bitmap children count. The shadow keeps the resource id the bitmap was decoded
            // from, which lets callers compare against R.drawable ids instead of pixels.
            if (picture instanceof BitmapDrawable) {
                pictures.add(shadowOf(((BitmapDrawable) picture).getBitmap()).getCreatedFromResId());
            }
        }
        return pictures;
    }

    @Test
    public void signedOutTheLoginPromptShowsAndRightOpensTheLoginPage() throws Exception {
        SccnPluginModule.get().loggedIn = false;
        player.startPlay(task("v1001_1"));
        player.switchToFullScreen();
        assertTrue(prompt().contains(R.drawable.scn_player_login_fullscreen));
        // Either no MediaPlayer was created, or the last one never reached STARTED. The isEmpty
        // check comes first because media() reads the last element of players.
        assertTrue(players.isEmpty() || media().getState() != ShadowMediaPlayer.State.STARTED);

        assertTrue(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        // RIGHT must lead to exactly one plugin call, and that call must be "login".
        assertEquals(Collections.singletonList("login"), SccnPluginModule.get().calls);
    }

    @Test
    public void aVipEpisodeShowsTheVipPromptAndRightOpensThePurchasePageWhichBuysNothing() throws Exception {
        player.startPlay(task("v1002_2"));
        player.switchToFullScreen();
        assertTrue(prompt().contains(R.drawable.scn_player_buy_vip_fullscreen));

        assertTrue(key(KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, SccnPluginModule.get().calls.size());
        // The call itself is the assertion message, so a failure shows what was sent; only the
        // "purchase:" prefix is checked.
        assertTrue(SccnPluginModule.get().calls.get(0), SccnPluginModule.get().calls.get(0).startsWith("purchase:"));
        // After a second on the main looper the cover is still up and nothing plays: buying
        // nothing must not let the VIP episode start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(R.id.scn_error_view).getVisibility());
        assertTrue(players.isEmpty() || media().getState() != ShadowMediaPlayer.State.STARTED);
    }
}
