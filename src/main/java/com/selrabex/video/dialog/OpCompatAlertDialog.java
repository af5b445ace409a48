/*
 * Wraps each dismiss, cancel and show listener in a WeakReference subclass before handing it to
 * the framework dialog, and keeps the real listener in a holder field. The framework's copy
 * therefore cannot keep the listener reachable on its own, so the listener lives exactly as long
 * as this dialog holds it. Each setter registers the wrapper with super first and then updates the
 * holder. Passing null clears both.
 */
package com.selrabex.video.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * AlertDialog that hands its dismiss, cancel and show listeners to the
 * framework only through weak wrappers, while keeping strong references
 * to them itself.
 */
public class OpCompatAlertDialog extends AlertDialog {
	private static final String TAG = "OpCompatAlertDialog";

	protected OpCompatAlertDialog(Context context) {
		super(context);
	}

	protected OpCompatAlertDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected OpCompatAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	public void setOnDismissListener(@Nullable OnDismissListener listener) {
		// Each call makes a new wrapper, so a replaced listener loses its holder reference and can
		// then be collected.
		super.setOnDismissListener(listener == null ? null
				: new WeakOnDismissListener(listener));
		mOnDismissListenerHolder = listener;
	}

	@Override
	public void setOnCancelListener(@Nullable OnCancelListener listener) {
		super.setOnCancelListener(listener == null ? null
				: new WeakOnCancelListener(listener));
		mOnCancelListenerHolder = listener;
	}

	@Override
	public void setOnShowListener(@Nullable OnShowListener listener) {
		super.setOnShowListener(listener == null ? null
				: new WeakOnShowListener(listener));
		mOnShowListenerHolder = listener;
	}

	/**
	 * Forwards onDismiss only while the referent is still reachable; once it has been cleared, the
	 * callback is skipped without notice.
	 */
	public static class WeakOnDismissListener
			extends
				WeakReference<DialogInterface.OnDismissListener>
			implements
				DialogInterface.OnDismissListener {
		public WeakOnDismissListener(
				DialogInterface.OnDismissListener referent) {
			super(referent);
		}

		public void onDismiss(DialogInterface dialog) {
			DialogInterface.OnDismissListener l = get();
			if (l != null)
				l.onDismiss(dialog);
		}
	}

	/**
	 * Same pattern as the dismiss wrapper, applied to cancel events.
	 */
	public static class WeakOnCancelListener
			extends
				WeakReference<DialogInterface.OnCancelListener>
			implements
				DialogInterface.OnCancelListener {
		public WeakOnCancelListener(DialogInterface.OnCancelListener referent) {
			super(referent);
		}

		public void onCancel(DialogInterface dialog) {
			final DialogInterface.OnCancelListener l = get();
			if (l != null)
				l.onCancel(dialog);
		}
	}

	/**
	 * Same pattern for show events: when get() returns null, nothing runs.
	 */
	public static class WeakOnShowListener
			extends
				WeakReference<DialogInterface.OnShowListener>
			implements
				DialogInterface.OnShowListener {
		public WeakOnShowListener(DialogInterface.OnShowListener referent) {
			super(referent);
		}

		public void onShow(DialogInterface dialog) {
			final DialogInterface.OnShowListener l = get();
			if (l != null)
				l.onShow(dialog);
		}
	}

	// Strong references keep the listeners alive while the weak wrappers are registered.
	private DialogInterface.OnDismissListener mOnDismissListenerHolder;
	private DialogInterface.OnCancelListener mOnCancelListenerHolder;
	private DialogInterface.OnShowListener mOnShowListenerHolder;
}
