/*
 * Shows toasts through OpToast and OpToastManager and reads them back from the views the shadow
 * window manager holds, then drives the no-network dialog of OpNetworkStateLogic from a network
 * broadcast. toastsOnScreen collects the text of each window view that holds scn_txt_toast_msg, so
 * a toast counts only while its view is attached. Durations are checked by advancing the main
 * looper's clock.
 */
package com.selrabex.video.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.R;
import com.selrabex.video.dialog.OpGlobalDialog;
import com.selrabex.video.opr.network.NetworkStateTest;
import com.selrabex.video.opr.network.OpNetworkStateLogic;
import com.selrabex.video.player.OpToastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Toasts and the no-network dialog show their text. */
public class ToastAndNoNetworkDialogTest extends PluginTestCase {

    private static List<String> toastsOnScreen() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> texts = new ArrayList<>();
        // The window manager's shadow lists the views added to it, and the toasts are read back
        // from among them.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            TextView text = view.findViewById(R.id.scn_txt_toast_msg);
            // Views without the toast's text view belong to other windows and are skipped.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void toastShowsItsTextFromResourceIdAndFromString() {
        Context app = RuntimeEnvironment.getApplication();
        OpToast.makeTextAndShow(app, R.string.scn_no_network, 2000);
        // The resource id is resolved to its text, 网络未连接，请检查网络设置 (network not connected, check the
        // settings).
        assertEquals(Collections.singletonList("网络未连接，请检查网络设置"), toastsOnScreen());

        OpToastManager.getInstance().showToast("已是当前视频", Toast.LENGTH_SHORT);
        // Only one text is on screen, so the second toast replaced the first rather than adding a
        // window.
        assertEquals(Collections.singletonList("已是当前视频"), toastsOnScreen());
    }

    @Test
    public void toastLastsItsDurationInMillisecondsOrToastConstants() {
        OpToastManager.getInstance().showToast("long", Toast.LENGTH_LONG);
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        // LENGTH_LONG still shows at 3400 ms and is gone by 3600, so it ends between the two.
        assertEquals(Arrays.asList("long"), toastsOnScreen());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Collections.emptyList(), toastsOnScreen());

        // A plain 3500 is taken as milliseconds and still shows at 3400; hideToast removes it at
        // once, without running the looper.
        OpToastManager.getInstance().showToast("voice", 3500);
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("voice"), toastsOnScreen());
        OpToastManager.hideToast();
        assertEquals(Collections.emptyList(), toastsOnScreen());
    }

    @Test
    public void noNetworkDialogShowsItsMessageAndItsButtonClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpNetworkStateLogic logic = OpNetworkStateLogic.getInstance();
        logic.init(activity);
        NetworkStateTest.broadcastNetwork(ConnectivityManager.TYPE_ETHERNET, false, false);

        // After that broadcast the check returns false and shows the OpGlobalDialog.
        assertFalse(logic.checkNetworkUsable());
        OpGlobalDialog dialog = (OpGlobalDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络未连接，请检查网络设置", dialog.getContentTextView().getText().toString());
        Button button = dialog.findViewById(R.id.scn_dialog_btn1);
        assertEquals("网络设置", button.getText().toString());
        // Only one button is offered; the second is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.scn_dialog_btn2).getVisibility());

        button.performClick();
        assertFalse(dialog.isShowing());
        List<String> calls = SccnPluginModule.get().calls;
        // The click closes the dialog, and the last call recorded on SccnPluginModule is
        // networkSettings.
        assertEquals("networkSettings", calls.get(calls.size() - 1));
        // The logic comes from getInstance and outlives the test; onDestroy pairs with the init
        // above.
        logic.onDestroy();
    }
}
