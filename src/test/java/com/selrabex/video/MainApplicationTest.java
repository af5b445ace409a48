package com.selrabex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrabex.video.env.OpAppRuntimeEnv;
import com.selrabex.video.player.localserver.LocalServerHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainApplicationTest extends PluginTestCase {
    @Test
    public void startSetsEnvRoutesAndProxy() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(RuntimeEnvironment.getApplication(), OpAppRuntimeEnv.getInstance().getApplicationContext());
        assertTrue(LocalServerHelper.getInstance().isRunning());
        assertEquals("http://127.0.0.1:9012/proxy?url=http%3A%2F%2Fa%2Fb",
                LocalServerHelper.getInstance().getProxyUrl("http://a/b"));
    }
}
