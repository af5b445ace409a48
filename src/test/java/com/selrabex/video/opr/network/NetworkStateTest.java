/*
 * Checks network state handling against Robolectric's shadow of ConnectivityManager. setNetwork
 * changes the active network's info and capabilities quietly, while broadcastNetwork does the
 * same, sends CONNECTIVITY_ACTION and idles the main looper so that receivers run. A connected
 * network with the captive portal capability counts as unavailable. The helpers are public and
 * static so that OpPluginPlayerTest can take the network down in the same way.
 */
package com.selrabex.video.opr.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.selrabex.video.PluginTestCase;
import com.selrabex.video.helper.NetWorkHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkStateTest extends PluginTestCase {

    /** Sets the active network as the system would, without telling anyone. */
    public static void setNetwork(int type, boolean connected, boolean captivePortal) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the type, subtype 0, isAvailable true and
        // isConnected; state and connection follow the same flag, so the two never disagree.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected));
        // A fresh capabilities object each time, so a captive portal set by an earlier call is
        // gone unless it is asked for again.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (captivePortal) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        }
        // Binds the capabilities to the network that getActiveNetwork now returns, which reflects
        // the info set just above.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** The system's connectivity broadcast. */
    public static void broadcastNetwork(int type, boolean connected, boolean captivePortal) {
        setNetwork(type, connected, captivePortal);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers run on the main looper, so idling it lets them handle the broadcast before
        // this method returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void availabilityAndChangesFollowTheSystemState() {
        final List<Boolean> changes = new ArrayList<>();
        OpNetWorkManager manager = new OpNetWorkManager();
        manager.setNetworkListener(new OpNetWorkManager.OpNetworkListener() {
            @Override
            public void networkChanged(boolean isConnected) {
                changes.add(isConnected);
            }
        });
        // Registering comes before the first broadcast; the default shadow network counts as
        // available.
        manager.register();
        assertTrue(NetWorkHelper.checkNetworkAvailable());

        // Connected Wi-Fi behind a captive portal counts as unavailable, and the listener hears
        // false.
        broadcastNetwork(ConnectivityManager.TYPE_WIFI, true, true);
        assertFalse(NetWorkHelper.checkNetworkAvailable());
        // Wi-Fi going fully down after the portal is still a loss, so the listener hears nothing
        // new; the ethernet link below brings one true.
        broadcastNetwork(ConnectivityManager.TYPE_WIFI, false, false);
        broadcastNetwork(ConnectivityManager.TYPE_ETHERNET, true, false);
        assertTrue(NetWorkHelper.checkNetworkAvailable());
        manager.unRegister();
        // Sent after unRegister, this loss must not reach the listener, so the list keeps two
        // entries.
        broadcastNetwork(ConnectivityManager.TYPE_ETHERNET, false, false);

        // wifi error then none are one loss; wired back is one return; nothing after unRegister
        assertEquals(Arrays.asList(false, true), changes);
    }

    @Test
    public void dialogOnlyWhenTheSystemSaysTheNetworkIsDownAndGoneWhenItReturns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A singleton shared across tests, so onDestroy at the end leaves it ready for the next
        // init.
        OpNetworkStateLogic logic = OpNetworkStateLogic.getInstance();
        logic.init(activity);

        // no link, but the system has not reported yet: passes as usable
        setNetwork(ConnectivityManager.TYPE_WIFI, false, false);
        // Only setNetwork was called, with no broadcast, so the logic has received no report yet.
        assertTrue(logic.checkNetworkUsable());
        assertNull(ShadowDialog.getLatestDialog());

        // Connected ethernet behind a captive portal counts as down once it is broadcast, and each
        // check then fails and shows a dialog.
        broadcastNetwork(ConnectivityManager.TYPE_ETHERNET, true, true);
        assertFalse(logic.checkNetworkUsable());
        // a second check puts a new dialog in place of the first, and that one goes too
        assertFalse(logic.checkNetworkUsable());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper();

        broadcastNetwork(ConnectivityManager.TYPE_WIFI, true, false);
        // A broadcast of a usable network closes the dialog that is showing, without any further
        // check.
        assertFalse(dialog.isShowing());
        assertTrue(logic.checkNetworkUsable());
        logic.onDestroy();
    }
}
