/*
 * Runs the plug-in as a scripted session that prints what it sees instead of asserting. A content
 * server runs for the length of the session. run navigates a route read from system properties,
 * replays a comma-separated script of keys and events, and reports the final screen. A list of
 * activity controllers plays the part of the system's task: settle drains the main looper in 50 ms
 * steps, builds each newly requested activity and tracks the current dialog and toast, while top
 * drops finished activities. The MediaPlayer shadow is primed with every catalog play url through
 * the local proxy, so playback, buffering and stream failures can be simulated.
 */
package com.selrabex.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.core.RouteMapRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.stub.server.ContentServer;
import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.opr.network.NetworkStateTest;
import com.selrabex.video.player.localserver.LocalServerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: hosts the plug-in as the launcher would. Robolectric creates MainApplication; the
 * route given by -Droute is navigated with the extras of -Dextras (k=v,k=v), the keys of -Dkeys
 * (DPAD_RIGHT,DPAD_CENTER,...) are sent, with OFFLINE/ONLINE (the device's network),
 * SERVER_DOWN/SERVER_UP (the content server), STREAM_FAIL/STREAM_OK and BUFFERING (the device's
 * streams), VOICE:type:keyword[:index] (a voice command) and WAIT:seconds among them, in order (a
 * dialog showing takes the keys); then the activity on top, the texts on screen, a dialog, the
 * last toast, the launcher calls, the MediaPlayer and target/screen.png tell what the user sees; the
 * content server stand-in serves the data. Not a test: `mvn -q test -Dtest=PluginHost ...`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginHost {
    /**
     * Controllers of started activities, bottom first; the last entry is the one shown, and top
     * and settle keep the list in step.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * SERVER_UP replaces this with a new server on the same port.
     */
    private ContentServer contentServer;
    /** The last MediaPlayer made. */
    private MediaPlayer mediaPlayer;
    /** The dialog showing, as last printed. */
    private Dialog dialog;
    /** The stream url of each data source MediaPlayer knows. */
    private final Map<DataSource, String> playUrls = new HashMap<>();
    /** The last toast shown of each kind: android.widget.Toast, OpToast's window. */
    private Toast androidToast;
    /**
     * The toast window whose text was last read, so a window that is still up is not read again on
     * every step.
     */
    private View toastWindow;
    /**
     * Text of the newest toast of either kind; it stays set after the toast hides.
     */
    private String toast;

    /** The content server stand-in on a free loopback port; the data source's setting points at it. */
    @Before
    public void startContentServer() throws Exception {
        contentServer = ContentServer.start();
        // Set as a system property so the data source's requests go to this server.
        System.setProperty(OpDataSource.SERVER_URL_KEY, contentServer.getUrl());
        System.out.println("content server: " + contentServer.getUrl());
    }

    @After
    public void stopContentServer() {
        contentServer.stop();
    }

    @Test
    public void run() throws Exception {
        // RobolectricTestRunner has already created the application before run starts, so the
        // plug-in's startup has run.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("plug-in started: " + app.getClass().getName() + ", env "
                + (OpAppRuntimeEnv.getInstance().getApplicationContext() == app ? "set" : "not set")
                + ", local proxy running " + LocalServerHelper.getInstance().isRunning());
        // Lists every path registered under the plug-in's module name, sorted, as a guide for
        // choosing -Droute.
        System.out.println("routes: " + new TreeSet<>(new RouteMapRegister(MainApplication.MODULE_NAME).getRouteMap().keySet()));
        // Comes before navigation so the create listener catches the first MediaPlayer the player
        // makes.
        registerPlayUrls();
        // a TV has no touch screen: views take focus from the D-pad as on the device
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        String route = System.getProperty("route", "");
        // With no route, only the startup lines are printed.
        if (route.isEmpty()) {
            return;
        }
        ARouter.Postcard postcard = ARouter.getInstance().build(route);
        // Each k=v is split at its first '=', so a value may contain '='; items without '=', such
        // as the empty string from an unset property, are skipped. Example: a=1,b=x=y gives a=1
        // and b=x=y.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                postcard.withString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        System.out.println("navigate " + route + " " + System.getProperty("extras", ""));
        postcard.navigation();
        // One second of looper time lets the route's activity be built and its first loads arrive.
        settle(1);
        for (String key : System.getProperty("keys", "").split(",")) {
            // Event items are handled by event and are not sent as keys; an empty item, or no
            // activity on top, sends nothing.
            if (event(key.trim()) || key.isEmpty() || top() == null) {
                continue;
            }
            // For example, DPAD_RIGHT is looked up as KEYCODE_DPAD_RIGHT.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
            System.out.println("key " + key.trim());
            // the window in front takes the key: a dialog showing, else the activity on top
            Window front = dialog != null && dialog.isShowing() ? dialog.getWindow() : top().getWindow();
            // Focus moves only when the key down goes unhandled, as the window does on a device;
            // the key up is sent either way so the pair stays matched.
            if (!front.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
                moveFocus(front, code);
            }
            front.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle(1);
        }
        // pingBacks is printed as a count, the other two in full.
        System.out.println("launcher calls: " + SccnPluginModule.get().calls + ", feedbacks: "
                + SccnPluginModule.get().feedbacks + ", pingbacks: " + SccnPluginModule.get().pingBacks.size());
        if (mediaPlayer != null) {
            ShadowMediaPlayer media = shadowOf(mediaPlayer);
            ShadowMediaPlayer.State state = media.getState();
            // The data source is mapped back to its catalog url; the position is left out once the
            // player reached END.
            System.out.println("media player: " + playUrls.get(media.getDataSource()) + ", playing "
                    + (state == ShadowMediaPlayer.State.STARTED) + " (" + state + ")"
                    + (state == ShadowMediaPlayer.State.END ? "" : ", at " + mediaPlayer.getCurrentPosition() + " ms"));
        }
        Activity top = top();
        if (top == null) {
            System.out.println("on top: nothing");
            return;
        }
        System.out.println("on top: " + top.getClass().getName());
        // Texts come from the activity's window only; a dialog's texts are printed on their own
        // line.
        View root = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("texts on screen: " + texts);
        if (dialog != null) {
            System.out.println("dialog: " + dialogTexts(dialog));
        }
        if (toast != null) {
            System.out.println("toast: " + toast);
        }
        // A fixed 1280x720 layout gives the screenshot a TV screen's size, whatever Robolectric's
        // display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        // Drawing produces real pixels because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        // Written relative to the working directory, replacing any earlier screenshot.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getPath());
    }

    private Activity top() {
        // Finished activities on top are removed and taken through pause, stop and destroy, so the
        // one below becomes top again; a finishing activity below a live one stays until it
        // surfaces.
        while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * The device's part of playing: MediaPlayer (Robolectric's) knows every play url of the catalog
     * (a two-minute stream) as the player opens it, through the local proxy.
     */
    private void registerPlayUrls() throws Exception {
        // The listener keeps only the latest player, replacing the field each time one is made.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> mediaPlayer = created);
        JSONObject catalog;
        // The catalog must be on the test class path.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("contentserver/catalog.json")) {
            catalog = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object doc : catalog.getJSONObject("docs").values()) {
            String asset = ((JSONObject) doc).getString("provider_asset_id");
            // Docs without provider_asset_id get no streams; every other doc gets one url per
            // entry of the catalog's sharpness list.
            for (Object sharpness : asset == null ? new ArrayList<>() : catalog.getJSONArray("sharpness")) {
                // Example: asset pa1001_1 with Movie_Sequence 2 gives <server
                // url>/media/pa1001_1_2.mp4.
                String url = contentServer.getUrl() + "/media/" + asset + "_"
                        + ((JSONObject) sharpness).get("Movie_Sequence") + ".mp4";
                // Registered under the proxied url, since the player opens streams through the
                // local proxy rather than straight from the server.
                DataSource source = DataSource.toDataSource(LocalServerHelper.getInstance().getProxyUrl(url));
                // A 120000 ms duration, the two-minute stream, and no preparation delay.
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(120000, 0));
                playUrls.put(source, url);
            }
        }
    }

    /**
     * The items of -Dkeys that are not keys: the device's network, the content server, the device's
     * streams, a voice command, waiting. False for a key.
     */
    private boolean event(String item) throws Exception {
        // For example, VOICE:1:play:2 splits into type 1, keyword play and index 2; the other
        // events use only parts[0] or parts[1].
        String[] parts = item.split(":");
        switch (parts[0]) {
            case "OFFLINE":
            case "ONLINE":
                System.out.println("network " + (parts[0].equals("ONLINE") ? "back" : "down"));
                // Sent as a Wi-Fi state that is connected only for ONLINE.
                NetworkStateTest.broadcastNetwork(ConnectivityManager.TYPE_WIFI, parts[0].equals("ONLINE"), false);
                break;
            case "SERVER_DOWN":
                System.out.println("content server stopped");
                contentServer.stop();
                break;
            case "SERVER_UP":
                // The old port is reused, so urls already handed out, the data source's property
                // and the registered play urls, still point at the server.
                contentServer = ContentServer.start(URI.create(contentServer.getUrl()).getPort());
                System.out.println("content server started again: " + contentServer.getUrl());
                break;
            case "STREAM_FAIL":
                // as a broken stream does: the MediaPlayer playing reports an error, each later open fails
                System.out.println("streams fail");
                // Every registered source fails on its next open, so a retry or a new episode
                // fails as well.
                for (DataSource source : playUrls.keySet()) {
                    ShadowMediaPlayer.addException(source, new IOException("stream broken"));
                }
                // Only a player in STARTED gets the error callback.
                if (playing()) {
                    shadowOf(mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
                break;
            case "STREAM_OK":
                System.out.println("streams play again");
                // Clears the shadow's static media setup, then registerPlayUrls rebuilds it
                // without the exceptions.
                ShadowMediaPlayer.resetStaticState();
                registerPlayUrls();
                break;
            case "BUFFERING":
                System.out.println(playing() ? "media player buffering" : "no media player playing");
                if (playing()) {
                    shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }
                break;
            case "VOICE":
                // parts[1] must parse as an int and parts[2] must be present.
                VoiceEvent voice = VoiceEventFactory.createVoiceEvent(Integer.parseInt(parts[1]), parts[2]);
                if (parts.length > 3) {
                    voice.getExtras().putInt("index", Integer.parseInt(parts[3]));
                }
                // substring(6) drops the VOICE: prefix, leaving type:keyword[:index].
                System.out.println("voice " + item.substring(6) + ": "
                        + (VoiceManager.instance().onVoiceEvent(voice) ? "taken" : "not taken"));
                break;
            case "WAIT":
                System.out.println("wait " + parts[1] + " s");
                settle(Integer.parseInt(parts[1]));
                break;
            default:
                // Any other word, key names included, goes to the key path in run.
                return false;
        }
        // Every event is followed by one more second, so WAIT:3 advances four seconds in all.
        settle(1);
        return true;
    }

    private boolean playing() {
        return mediaPlayer != null && shadowOf(mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /**
     * Runs the main looper for that many seconds, starts each activity that was asked for and notes
     * the dialogs and toasts shown.
     */
    private void settle(int seconds) throws Exception {
        // 20 steps of 50 ms make one second; the real sleep lets background threads such as the
        // content server keep pace with the looper clock.
        for (int i = 0; i < 20 * seconds; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // At most one queued start is taken per step; further starts are built on later steps.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity below = top();
                if (below != null) {
                    // The activity below is paused and stopped but kept, so when the new one
                    // finishes, top brings it back.
                    stack.get(stack.size() - 1).pause().stop();
                }
                System.out.println("started " + cls.getSimpleName() + " " + intent.getExtras());
                // setup takes the new activity through create, start, resume and visible with the
                // intent that asked for it.
                stack.add(Robolectric.buildActivity(cls, intent).setup());
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            // A newly showing dialog replaces the tracked one; a tracked dialog that stopped
            // showing is cleared, so keys go back to the activity.
            if (latest != null && latest.isShowing() && latest != dialog) {
                dialog = latest;
                System.out.println("dialog shown: " + dialogTexts(dialog));
            } else if (dialog != null && !dialog.isShowing()) {
                dialog = null;
                System.out.println("dialog closed");
            }
            // Compared by identity, so the text of each new Toast is taken once, even when the
            // text repeats.
            if (ShadowToast.getLatestToast() != androidToast) {
                androidToast = ShadowToast.getLatestToast();
                toast = ShadowToast.getTextOfLatestToast();
            }
            ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
            // The plug-in's own toast is a window added through the window manager; the window
            // holding scn_txt_toast_msg supplies the text.
            for (View window : windows.getViews()) {
                TextView message = window.findViewById(R.id.scn_txt_toast_msg);
                if (message != null && window != toastWindow) {
                    toastWindow = window;
                    toast = message.getText().toString();
                }
            }
        }
    }

    private static List<String> dialogTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** What the window does with a D-pad key that no view took: focus goes to the next view that way. */
    private static void moveFocus(Window window, int code) {
        // Keys other than the four arrows, DPAD_CENTER for one, map to 0 and move nothing.
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.getDecorView().findFocus();
        // Without a focused view there is nothing to search from.
        View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or an ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; texts are collected depth-first in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
