/*
 * Builds the network-error dialog. Its button closes the dialog and opens the network settings
 * through the plugin API, and shows a toast instead when no settings activity can be started.
 */
package com.selrabex.video.opr.network;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.selrabex.video.R;
import com.selrabex.video.dialog.OpGlobalDialog;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.toast.OpToast;

public class OpNetworkProvider {
	public static OpGlobalDialog makeDialogAsNetworkError(final Context context, String message) {
		final OpGlobalDialog dialog = new OpGlobalDialog(context);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		String title = OpResourceUtil.getStr(context, R.string.scn_network_setting);
		final String module = OpResourceUtil.getStr(context, R.string.scn_network_setting);

		dialog.setParams(message, title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				OpNetworkProvider.startSettingModule(context, module);
			}
		});
		// The true tag marks the dialog as a network-error dialog; OpNetworkStateLogic reads this
		// tag to dismiss the dialog once the network returns.
		dialog.getContentTextView().setTag(true);

		return dialog;
	}

	private static void startSettingModule(Context context, String module) {
		try {
			ModuleManagerApi.getOprPluginApi().goNetworkSettings(context);
		} catch (ActivityNotFoundException e) {
			String error = OpResourceUtil.getStr(context, R.string.scn_function_cannot_be_started);
			if (!TextUtils.isEmpty(error)) {
				// The error resource is a format string whose placeholder receives the settings
				// module name; an empty string shows no toast at all.
				error = String.format(error, module);
				OpToast.makeText(context, error, 2000).show();
			}
		}
	}
}
