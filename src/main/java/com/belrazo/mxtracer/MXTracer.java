package com.belrazo.mxtracer;

import android.util.Log;

/**
 * Writes the library's traces through android.util.Log.
 */
public class MXTracer {

	/**
	 * Called once before the native library loads; android.util.Log needs no set-up.
	 */
	public static void init() {
	}

	public static void outputServerLog(String tag, String log) {
		Log.i(tag, log);
	}

	public static void outputNativeLog(String tag, MXLogLevel level, String log) {
		if (level == MXLogLevel.Error)
			Log.e(tag, log);
		else
			Log.i(tag, log);
	}
}
