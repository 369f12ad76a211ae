/*
 * Builds a device identifier by joining build properties with underscores and appending the secure
 * Android ID when one is available.
 */
package ru.alsano.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SysUtils {
	public static String deviceId(Context context) {
		String deviceId = Build.ID + "_" + Build.DISPLAY + "_" +
				Build.PRODUCT + "_" + Build.DEVICE + "_" + Build.BOARD + "_" +
				Build.CPU_ABI + "_" + Build.CPU_ABI2 + "_" + Build.MANUFACTURER +
				"_" + Build.BRAND + "_" + Build.MODEL + "_" + Build.BOOTLOADER +
				"_" + Build.HARDWARE + "_" + Build.HOST + "_" + Build.USER;

		// Devices of the same model and firmware share every build field, so the Android ID is
		// appended to tell them apart; a null ID is skipped.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null)
			deviceId += "_" + id;

		return deviceId;
	}
}
