/*
 * Shows OpFeedBackController's dialog for an error model with code 504 and checks its layout and
 * its two buttons. The first button sends the code and message to SccnPluginModule's feedback list
 * and closes the dialog without calling the page's dismiss listener. The second button closes it,
 * calls that listener once and sends nothing.
 */
package com.selrabex.video.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;

import com.norlelor.video.module.v2.SccnPluginModule;
import com.selrabex.video.PluginTestCase;
import com.selrabex.video.R;
import com.selrabex.video.dialog.OpGlobalDialog;
import com.selrabex.video.player.feedback.OpFeedBackModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The feedback dialog of request and play errors. */
public class OpFeedBackControllerTest extends PluginTestCase {
    /**
     * Counts calls to the dismiss listener given to showDialog. It is a field, so the count
     * carries across both dialogs of the test: 0 after the feedback button, 1 after the back
     * button.
     */
    private int outerDismissed;

    /**
     * Passes the page's dismiss listener and null for the four other arguments, then returns the
     * dialog Robolectric recorded last; the cast expects the controller to show an OpGlobalDialog.
     */
    private OpGlobalDialog show(OpFeedBackController controller) {
        OpFeedBackModel model = new OpFeedBackModel();
        model.setErrorCode("504");
        model.setErrorMsg("请求超时");
        controller.showDialog(model, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                outerDismissed++;
            }
        }, null, null, null, null);
        return (OpGlobalDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackButtonSendsTheErrorAndBackButtonCloses() throws Exception {
        OpFeedBackController controller = new OpFeedBackController();
        // The controller gets a fully set-up activity before it shows any dialog.
        controller.init(Robolectric.buildActivity(Activity.class).setup().get());

        OpGlobalDialog dialog = show(controller);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getContentTextView().getText().toString().contains("请求超时"));
        // Masks out the vertical bits, because getGravity returns both axes; only the left
        // alignment of the text is checked.
        assertEquals(Gravity.LEFT, dialog.getContentTextView().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        Button feedback = dialog.findViewById(R.id.scn_dialog_btn1);
        Button back = dialog.findViewById(R.id.scn_dialog_btn2);
        assertEquals("反馈", feedback.getText().toString());
        assertEquals("返回", back.getText().toString());

        feedback.performClick();
        // Runs the work that the click posted, so the dialog state and the sent feedback are
        // checked after that work has finished.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        List<JSONObject> sent = SccnPluginModule.get().feedbacks;
        // Reads the last entry only, so feedbacks sent before this test do not affect the check.
        JSONObject last = sent.get(sent.size() - 1);
        assertEquals("504", last.getString("errorCode"));
        assertEquals("请求超时", last.getString("errorMsg"));
        // closed by feedback: the page is not told
        assertEquals(0, outerDismissed);

        dialog = show(controller);
        ((Button) dialog.findViewById(R.id.scn_dialog_btn2)).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, outerDismissed);
        // The feedback list is the same size as after the first dialog, so the back button sent
        // nothing.
        assertEquals(sent.size(), SccnPluginModule.get().feedbacks.size());
    }
}
