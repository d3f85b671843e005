package app.log;

import android.util.Log;

/**
 * The project's one debug logger. Every level writes to android.util.Log under the given tag; the
 * method names are the ones the callers use.
 */
public final class DebugLogger
{
	public static void log(String tag, String msg) { Log.d(tag, msg); }
	public static void debug(String tag, String msg) { Log.d(tag, msg); }
	public static void logDebug(String tag, String msg) { Log.d(tag, msg); }
	public static void logInfo(String tag, String msg) { Log.i(tag, msg); }
	public static void logWarning(String tag, String msg) { Log.w(tag, msg); }
	public static void error(String tag, String msg) { Log.e(tag, msg); }
	public static void logError(String tag, String msg) { Log.e(tag, msg); }
}
