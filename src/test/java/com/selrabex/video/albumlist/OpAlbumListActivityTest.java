/*
 * Drives the album list activity through its route against a new content server for each test,
 * with the user logged out and SccnPluginModule's recorded calls and feedbacks cleared. Each test
 * opens the route, builds the started intent into an activity and waits on the main looper for the
 * grid to fill. It then sends D-pad keys through press and checks labels, grid layout and paging,
 * the error panel, opening the detail page and the action bar. Counts, names and ids in the
 * assertions are the ones the content server serves.
 */
package com.selrabex.video.albumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.norlelor.stub.server.ContentServer;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.R;
import com.selrabex.video.albumlist.view.adapter.OpAlbumListLabelItemView;
import com.selrabex.video.detail.OpAlbumDetailActivity;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.opr.network.NetworkStateTest;
import com.selrabex.video.share.Keys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The album list screen as its route opens it, against the content server stand-in. */
public class OpAlbumListActivityTest extends PluginTestCase {
    private ContentServer server;
    private Activity activity;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start();
        // Each test gets a new server on its own port, so the property is set again before the
        // route opens.
        System.setProperty(OpDataSource.SERVER_URL_KEY, server.getUrl());
        // a TV is driven by keys: its windows are not in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Module state is static and survives between tests, so it is reset here.
        SccnPluginModule.get().loggedIn = false;
        SccnPluginModule.get().calls.clear();
        SccnPluginModule.get().feedbacks.clear();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so later tests do not send requests to a stopped server.
        System.clearProperty(OpDataSource.SERVER_URL_KEY);
    }

    private void open(String type, String clmid) {
        ARouter.getInstance().build("/opr/plugin/albumlist").withString("type", type).withString("clmid", clmid)
                .navigation();
        // Under Robolectric, navigation only queues the intent; the activity is built from it
        // here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(OpAlbumListActivity.class, intent).setup().get();
    }


    /** A key press; a D-pad key that no view takes moves focus, as the window does. */
    private void press(int code) {
        // Only arrow keys fall back to a focus search, and only when no view handled the key down.
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && code >= KeyEvent.KEYCODE_DPAD_UP
                && code <= KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Indexed by code minus DPAD_UP, since UP, DOWN, LEFT and RIGHT are consecutive key
            // codes.
            int[] directions = {View.FOCUS_UP, View.FOCUS_DOWN, View.FOCUS_LEFT, View.FOCUS_RIGHT};
            // Needs a view to hold focus already.
            View next = activity.getWindow().getDecorView().findFocus()
                    .focusSearch(directions[code - KeyEvent.KEYCODE_DPAD_UP]);
            if (next != null) {
                next.requestFocus();
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Runs work that is due now, so the key's effects are in place for the next assertion;
        // delayed work is left to await.
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.albumlist_right_gridview);
    }

    private CharSequence text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText();
    }

    @Test
    public void columnLabelsOfTheTypeWithTheClmidOneFocused() throws Exception {
        open("1", "3");
        RecyclerView labels = activity.findViewById(R.id.albumlist_left_scrollview);
        // Type 1 with clmid 3 serves five videos.
        await(() -> grid().getCount() == 5);
        assertEquals("电视剧", text(activity.getWindow().getDecorView(), R.id.albumlist_left_name));
        List<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < labels.getChildCount(); i++) {
            names.add(text(labels.getChildAt(i), R.id.scn_pagelist_item_label));
        }
        assertEquals(Arrays.asList("热播", "全部", "单集"), names);
        // The label with the route's clmid holds focus.
        assertEquals(3, ((OpAlbumListLabelItemView) labels.findFocus()).getLabelBean().clmid);
    }

    @Test
    public void videosOfTheFocusedColumnFiveARowWithPostersAndTheNextPageAtTheEnd() throws Exception {
        open("1", "5");
        // the served poster is 27x38, the default art 16x16
        await(() -> grid().getCount() == 60 && ((BitmapDrawable) ((ImageView) grid().getChildAt(59)
                .findViewById(R.id.scn_item_pic)).getDrawable()).getBitmap().getHeight() == 38);
        assertEquals("山河故事", text(grid().getChildAt(0), R.id.scn_item_name));
        // Five to a row: items 0 and 4 share a top, and item 5 starts the next row.
        assertEquals(grid().getChildAt(0).getTop(), grid().getChildAt(4).getTop());
        assertTrue(grid().getChildAt(5).getTop() > grid().getChildAt(4).getTop());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // After right moves focus into the grid, eleven presses of down pass rows 1 to 11; column
        // 0 of row 11 is position 11 × 5 = 55.
        for (int row = 1; row < 12; row++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(55, grid().getFocusPosition());
        // Down on the last loaded row asks for the next page; a count of 62 means two more items
        // came.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> grid().getCount() == 62);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Focus then lands on the new row at position 60, column 0.
        assertEquals(60, grid().getFocusPosition());
    }

    @Test
    public void failedRequestShowsTheErrorPanelWithItsCodeAndFeedbackAndNoNetworkItsText() throws Exception {
        open("1", "2");
        await(() -> grid().getCount() == 2);
        View panel = activity.findViewById(R.id.scn_albumlist_video_error_view);
        // With nothing listening, the request set off by the next key fails.
        server.stop();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        await(() -> panel.getVisibility() == View.VISIBLE);
        // nothing listens on the port now: a failure without an HTTP status
        assertEquals("加载失败，错误码：-512", text(panel, R.id.scn_albumlist_tv_video_error_code));
        assertFalse(grid().isShown());

        // Right reaches the panel's feedback button; center sends feedback with the same error
        // code and hides the panel.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, SccnPluginModule.get().feedbacks.size());
        assertEquals("-512", SccnPluginModule.get().feedbacks.get(0).getString("errorCode"));
        assertEquals(View.GONE, panel.getVisibility());

        // With the network marked down, the next failure shows the no-network text instead of the
        // code.
        NetworkStateTest.setNetwork(ConnectivityManager.TYPE_WIFI, false, false);
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(panel.findViewById(R.id.scn_albumlist_tv_video_error_network).isShown());
        assertFalse(panel.findViewById(R.id.scn_albumlist_tv_video_error_code).isShown());
    }

    @Test
    public void clickingAVideoOpensItsDetailRouteWithThatAlbum() throws Exception {
        open("1", "3");
        await(() -> grid().getCount() == 5);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Center on the first video opens the detail page with its OpEpg as a JSON extra; a1001 is
        // that video's album.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpAlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1001", JSON.parseObject(intent.getStringExtra(Keys.Detail.KEY_SCN_EPG), OpEpg.class)
                .getAlbumId());
    }

    @Test
    public void actionBarButtonsCallTheLauncherAndTheVipItemShowsItsTip() throws Exception {
        open("1", "3");
        await(() -> grid().getCount() == 5);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Up reaches the action bar; this center and the three right-center pairs after it give
        // the calls home, search, record and login, in that order.
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        for (int button = 0; button < 3; button++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
            press(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        // the login page signed the user in: the login button went, and the VIP button opens the VIP page
        assertEquals(View.GONE, activity.findViewById(R.id.scn_action_bar_login).getVisibility());
        activity.findViewById(R.id.scn_action_bar_vip_item).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // The fifth call comes from the VIP button, pressed after the login.
        assertEquals(Arrays.asList("home", "search", "record", "login", "vip:100005"), SccnPluginModule.get().calls);

        ViewGroup tip = activity.findViewById(R.id.scn_item_vip_tip);
        assertTrue(tip.isShown());
        assertTrue(((TextView) tip.getChildAt(0)).getText().toString().startsWith("会员专享"));
    }
}
