/*
 * Checks the plug-in's startup and routing under Robolectric: the application object is
 * MainApplication, the runtime env holds it, and the local proxy runs and wraps urls. Each
 * ActionRouterHelper jump is checked for the activity it starts and the extras and flags it
 * passes. Started intents come from the application shadow's queue, one per jump, so each jump is
 * followed by one started() read before the next jump. A path with no route must leave the queue
 * empty.
 */
package com.selrabex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.selrabex.video.albumlist.OpAlbumListActivity;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.OpAlbumDetailActivity;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.player.localserver.LocalServerHelper;
import com.selrabex.video.router.ActionRouterHelper;
import com.selrabex.video.subject.OpSubjectActivity;
import com.selrabex.video.subject.OpSubjectWindowImageActivity;
import com.selrabex.video.subject.OpSubjectWindowNoImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The plug-in's start; its routes, with the extras ActionRouterHelper gives. */
public class MainApplicationTest extends PluginTestCase {
    @Test
    public void startSetsEnvRoutesAndProxy() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(RuntimeEnvironment.getApplication(), OpAppRuntimeEnv.getInstance().getApplicationContext());
        assertTrue(LocalServerHelper.getInstance().isRunning());
        assertEquals("http://127.0.0.1:9012/proxy?url=http%3A%2F%2Fa%2Fb",
                LocalServerHelper.getInstance().getProxyUrl("http://a/b"));
        ActionRouterHelper.jumpToAlbumListActivity("1", "3");
        // Routing works straight after start: one jump puts one intent in the queue.
        assertEquals(OpAlbumListActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void eachRouteOpensItsActivityWithTheExtrasActionRouterHelperGives() {
        ActionRouterHelper.jumpToAlbumListActivity("1", "3");
        Intent intent = started();
        assertEquals(OpAlbumListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("type"));
        assertEquals("3", intent.getStringExtra("clmid"));

        // The three subject routes share one extra, subjectId, which assertSubject checks.
        ActionRouterHelper.jumpToSubjectActivity("s1");
        assertSubject(OpSubjectActivity.class, started());
        ActionRouterHelper.jumpToSubjectWindowImageActivity("s1");
        assertSubject(OpSubjectWindowImageActivity.class, started());
        ActionRouterHelper.jumpToSubjectWindowNoImageActivity("s1");
        assertSubject(OpSubjectWindowNoImageActivity.class, started());

        ActionRouterHelper.jumpToAlbumDetailActivity("a1001", "v1001_1", "PAY", "p1", "pa1001_1");
        intent = started();
        assertEquals(OpAlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1001", intent.getStringExtra("album_doc_id"));
        assertEquals("v1001_1", intent.getStringExtra("video_doc_id"));
        assertEquals("PAY", intent.getStringExtra("product_code"));
        assertEquals("p1", intent.getStringExtra("video_provider_id"));
        assertEquals("pa1001_1", intent.getStringExtra("video_provider_asset_id"));
        // Only the CLEAR_TOP bit is masked out, so any other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The OpEpg overload passes the whole model as a JSON string extra, scn_epg; parsing it
        // back recovers album id a1002.
        OpEpg epg = JSON.parseObject("{\"album\":{\"doc_id\":\"a1002\"}}", OpEpg.class);
        ActionRouterHelper.jumpToAlbumDetailActivity(epg);
        intent = started();
        assertEquals(OpAlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1002", JSON.parseObject(intent.getStringExtra("scn_epg"), OpEpg.class).getAlbumId());
    }

    @Test
    public void anUnknownPathOpensNothing() {
        ARouter.getInstance().build("/opr/plugin/none").withString("type", "1").navigation();
        // The test expects no intent in the queue for a path with no registered route.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Takes the oldest started intent off the queue; null when none is queued.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Every subject jump above passes the same id, s1.
     */
    private static void assertSubject(Class<?> activity, Intent intent) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals("s1", intent.getStringExtra("subjectId"));
    }
}
