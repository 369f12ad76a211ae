/*
 * Relaunches MainActivity after ending the current process. One method schedules the relaunch
 * through the alarm service; the other starts MainActivity as the root of a fresh task before
 * exiting.
 */
package ru.alsano.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ru.alsano.activity.MainActivity;

public class RestartApp {

	/**
	 * using PendingIntent &amp; AlarmManager
	 */
	public static void restartThroughPendingIntentAlarmManager(Context context) {

		Intent intent = new Intent(context, MainActivity.class);
		/** Alarm Manager (1 second delay) **/
		AlarmManager alarm =
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		/** Create PendingIntent **/
		PendingIntent prevIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so only this
		// one fires. RTC counts wall-clock time, here 1000 ms after now.
		alarm.set(AlarmManager.RTC,
				System.currentTimeMillis() + 1000, prevIntent);

		/** Kill the process; the alarm starts the app again. */
		System.exit(0);
	}

	/**
	 * using Intent.makeRestartActivityTask
	 */
	public static void restartThroughIntentCompatMakeRestartActivityTask(final Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// This builds an intent that clears the existing task and starts MainActivity as its new
		// root.
		Intent mainIntent = Intent.makeRestartActivityTask(intent.getComponent());
		context.startActivity(mainIntent);
		System.exit(0);
	}

}
