package com.selrabex.video;

import com.selrabex.video.data.model.EpgInfoModel;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.ifimpl.epg.OpDetailEpgPresenter;
import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.toast.OpToast;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Robolectric keeps static state between tests: each test creates MainApplication again, and
 * OpAppRuntimeEnv.init refuses a second call, so its context is cleared after each test; a toast
 * still on screen is taken down with it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase {
    @After
    public void resetPlugin() throws Exception {
        OpToast.hidePreToast();
        Field context = OpAppRuntimeEnv.class.getDeclaredField("mAppContext");
        context.setAccessible(true);
        context.set(OpAppRuntimeEnv.getInstance(), null);
    }

    /**
     * Runs the main looper until done, for at most 10 s; its clock goes on as the real one does,
     * so delayed work (a device's preparing, a prompt's delay) comes due while replies arrive.
     */
    protected static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** The OpEpg of a doc as its detail page gets it (requestEpgInfo), from the content server. */
    protected static OpEpg epg(String docId) throws Exception {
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
        return reply.get().data;
    }
}
