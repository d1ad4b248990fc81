package org.lansania.kaloerclock;

import android.widget.Toast;

public final class ToastHelper {
	private static Toast current = null;

	/**
	 * Keeps track of currently active toasts, cancelling previously known Toasts on display.
	 *
	 * @param toast Toast object to show
	 */
	public static void show(Toast toast) {
		// Only one toast is tracked. The caller still shows the toast; this records it so the next
		// call or dismiss() can cancel it.
		if (current != null) {
			current.cancel();
		}

		current = toast;
	}

	/**
	 * Dismisses the currently displaying Toast, if any.
	 */
	public static void dismiss() {
		if (current != null)
			current.cancel();

		current = null;
	}
}
