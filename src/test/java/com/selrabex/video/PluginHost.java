package com.selrabex.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.core.RouteMapRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.stub.server.ContentServer;
import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.data.source.OpDataSource;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.player.localserver.LocalServerHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: hosts the plug-in as the launcher would. Robolectric creates MainApplication; the
 * route given by -Droute is navigated with the extras of -Dextras (k=v,k=v), the keys of -Dkeys
 * (DPAD_RIGHT,DPAD_CENTER,...) are sent, then the activity on top, the texts on screen and
 * target/screen.png tell what the user sees; the content server stand-in serves the data. Not a
 * test: `mvn -q test -Dtest=PluginHost ...`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ContentServer contentServer;

    /** The content server stand-in on a free loopback port; the data source's setting points at it. */
    @Before
    public void startContentServer() throws Exception {
        contentServer = ContentServer.start();
        System.setProperty(OpDataSource.SERVER_URL_KEY, contentServer.getUrl());
        System.out.println("content server: " + contentServer.getUrl());
    }

    @After
    public void stopContentServer() {
        contentServer.stop();
    }

    @Test
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("plug-in started: " + app.getClass().getName() + ", env "
                + (OpAppRuntimeEnv.getInstance().getApplicationContext() == app ? "set" : "not set")
                + ", local proxy running " + LocalServerHelper.getInstance().isRunning());
        System.out.println("routes: " + new TreeSet<>(new RouteMapRegister(MainApplication.MODULE_NAME).getRouteMap().keySet()));
        registerPlayUrls();
        // a TV has no touch screen: views take focus from the D-pad as on the device
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        String route = System.getProperty("route", "");
        if (route.isEmpty()) {
            return;
        }
        ARouter.Postcard postcard = ARouter.getInstance().build(route);
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                postcard.withString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        System.out.println("navigate " + route + " " + System.getProperty("extras", ""));
        postcard.navigation();
        settle();
        for (String key : System.getProperty("keys", "").split(",")) {
            if (key.isEmpty() || top() == null) {
                continue;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
            System.out.println("key " + key.trim());
            if (!top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
                moveFocus(top(), code);
            }
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            settle();
        }
        Activity top = top();
        if (top == null) {
            System.out.println("on top: nothing");
            return;
        }
        System.out.println("on top: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("texts on screen: " + texts);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getPath());
    }

    private Activity top() {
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
        JSONObject catalog;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("contentserver/catalog.json")) {
            catalog = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (Object doc : catalog.getJSONObject("docs").values()) {
            String asset = ((JSONObject) doc).getString("provider_asset_id");
            for (Object sharpness : asset == null ? new ArrayList<>() : catalog.getJSONArray("sharpness")) {
                String url = contentServer.getUrl() + "/media/" + asset + "_"
                        + ((JSONObject) sharpness).get("Movie_Sequence") + ".mp4";
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LocalServerHelper.getInstance().getProxyUrl(url)),
                        new ShadowMediaPlayer.MediaInfo(120000, 0));
            }
        }
    }

    /** Runs the main looper for a while and starts each activity that was asked for. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity below = top();
                if (below != null) {
                    stack.get(stack.size() - 1).pause().stop();
                }
                System.out.println("started " + cls.getSimpleName() + " " + intent.getExtras());
                stack.add(Robolectric.buildActivity(cls, intent).setup());
            }
        }
    }

    /** What the window does with a D-pad key that no view took: focus goes to the next view that way. */
    private static void moveFocus(Activity activity, int code) {
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = activity.getWindow().getDecorView().findFocus();
        View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null) {
            next.requestFocus(direction);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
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
