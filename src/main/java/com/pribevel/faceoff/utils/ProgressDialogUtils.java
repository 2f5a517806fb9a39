/*
 * Shows and dismisses two kinds of loading dialog, keeping one static reference per kind. Each
 * show builds a new dialog and overwrites the reference, and each close dismisses the held dialog
 * and clears the reference.
 */
package com.pribevel.faceoff.utils;

import android.content.Context;

import com.pribevel.faceoff.R;
import com.pribevel.faceoff.widget.ClipLoading;
import com.pribevel.faceoff.widget.RotateLoading;

public class ProgressDialogUtils {
	private static RotateLoading rotateLoading;

	public static void showRotateLoading(Context context) {
		// Calling show twice without a close overwrites the first reference, so only the newer
		// dialog can be dismissed here.
		rotateLoading = new RotateLoading(context, R.style.RotateLoading);
		rotateLoading.show();
	}

	public static void closeRotateLoading() {
		if (rotateLoading != null) {
			rotateLoading.dismiss();
			rotateLoading = null;
		}
	}

	private static ClipLoading clipLoading;

	public static ClipLoading showClipLoading(Context context) {
		clipLoading = new ClipLoading(context, R.style.ClipLoading);
		// The back key can cancel this dialog, but a touch outside it cannot. The dialog is
		// returned so the caller can act on it.
		clipLoading.setCancelable(true);
		clipLoading.setCanceledOnTouchOutside(false);
		clipLoading.show();
		return clipLoading;
	}

	public static void closeClipLoading() {
		if (clipLoading != null) {
			clipLoading.dismiss();
			clipLoading = null;
		}
	}
}
