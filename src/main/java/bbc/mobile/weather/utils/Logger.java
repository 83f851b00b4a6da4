package bbc.mobile.weather.utils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

/**
 * All output goes through LOG_DATA. Setting it to false silences every level at once.
 */
public class Logger {
	public static final String TAG = "Logger";
	
	/*
	 * flag to turn off logs
	 * true = logs enabled
	 * false = logs not sent to logcat
	 */

	public static boolean LOG_DATA = true;
	
	//Debug
	public static void d (String tag, String message) {
		if (LOG_DATA) {
			Log.d(tag, message);
		}
	}

	//Information
	public static void i (String tag, String message) {
		if (LOG_DATA) {
			Log.i(tag, message);
		}
	}

	//Verbose
	public static void v (String tag, String message) {
		if (LOG_DATA) {
			Log.v(tag, message);
		}
	}

	//Warning
	public static void w (String tag, String message) {
		if (LOG_DATA) {
			Log.w(tag, message);
		}
	}

	//Error
	public static void e (String tag, String message) {
		if (LOG_DATA) {
			Log.e(tag, message);
		}
	}
	
	/**
	 * To write all extra's passed into the Logcat
	 * @param intent whose extras are logged
	 */
	public static void logIntentExtras(Intent intent) {
		// An intent with no extras logs one line and returns early.
		Bundle extras = intent.getExtras();
		
		if (extras == null) {
			d(TAG, "intent.getExtras is null");
			return;
		}
		
		Set<String> keys = extras.keySet();
		for (String key : keys) {
			Object value = extras.get(key);
			d(TAG, "logIntentExtras key=" + key + " value=" + (value != null ? value.toString() : "null"));
		}
	}
}
