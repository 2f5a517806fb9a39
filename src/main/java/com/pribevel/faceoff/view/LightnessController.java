/*
 * Maps between the window's 0–1 screenBrightness field and the 0–255 scale on both read and write,
 * so a value set here reads back the same after rounding.
 */
package com.pribevel.faceoff.view;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness 0–255 for the activity's own window (no system setting is written).
 */
public class LightnessController {

	public static int getLightness(Activity act) {
		float brightness = act.getWindow().getAttributes().screenBrightness;
		// A negative screenBrightness means the window has no override of its own, so the system
		// setting is read instead, or 255 when it is missing.
		if (brightness >= 0) {
			return Math.round(brightness * 255);
		}
		try {
			return Settings.System.getInt(act.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			return 255;
		}
	}

	public static void setLightness(Activity act, int value) {
		// Out-of-range input is clamped first. For example, 300 becomes 255 and is stored as 1.0.
		value = Math.max(0, Math.min(255, value));
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.screenBrightness = value / 255f;
		act.getWindow().setAttributes(lp);
	}
}
