package com.selrabex.video;

import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.toast.OpToast;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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
}
