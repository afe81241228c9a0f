/*
 * Wraps logging so that a call is dropped when the shared enabled flag is false or the message is
 * null or empty. The tagged and untagged variants go to the Logger library. The throwable variants
 * go straight to android.util.Log with the caller's tag. The flag starts true and changes only
 * when refreshEnabled sets it from the mode settings, so that method must run before the setting
 * takes effect.
 */
package com.gy.jaltenia.util;

import android.text.TextUtils;
import android.util.Log;

import com.gy.jaltenia.core.ModeSettings;
import com.orhanobut.logger.Logger;

/**
 * 日志类
 */
public class LogUtils2 {

	/**
	 * This flag is read on every call, and because it is public and static, any code can switch
	 * logging for the whole app.
	 */
	public static boolean enabled = true;

	public static void refreshEnabled() {
		// Log mode 0 turns logging on; any other value turns it off.
		enabled = ModeSettings.getInstance().getLogMode() == 0;
	}

	/**
	 * 显示log.v
	 * @param message
	 */
	public static void logVerbose(final String message) {
		if (enabled == false) {
			return;
		}
		// An empty message is skipped even when logging is on, so a call with only a tag writes
		// nothing.
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Logger.v( message);
	}

	/**
	 * 显示log.v
	 * @param tag
	 * @param message
	 */
	public static void logVerboseTagged(final String tag, final String message) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		// Logger.t applies the given tag to this one log call only.
		Logger.t( tag ).v( message );
	}

	/**
	 * 显示log.d
	 * @param message
	 */
	public static void logDebug(final String message) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Logger.d(message);
	}

	/**
	 * 显示log.d
	 * @param tag
	 * @param message
	 */
	public static void logDebugTagged(final String tag, final String message) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Logger.t( tag ).d( message );
	}

	public static void logDebugThrowable(final String tag, final String message, final Throwable throwable) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		// The platform Log attaches the throwable's stack trace and skips Logger's formatting;
		// logInfoThrowable and logErrorThrowable work the same way.
		Log.d(tag, message, throwable);
	}

	/**
	 * 显示log.i
	 * @param message
	 */
	public static void logInfo(final String message) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Logger.i( message );
	}

	/**
	 * 显示log.i
	 * @param tag
	 * @param message
	 */
	public static void logInfoTagged(final String tag, final String message) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Logger.t( tag ).i( message );
	}

	public static void logInfoThrowable(final String tag, final String message, final Throwable throwable) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Log.i(tag, message, throwable);
	}

	/**
	 * 显示log.w
	 * @param tag
	 * @param message
	 */
	public static void logWarnTagged(final String tag, final String message) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Logger.t( tag ).w( message );
	}

	/**
	 * 显示log.e
	 * @param message
	 */
	public static void logError(final String message) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Logger.e( message );
	}

	/**
	 * 显示log.e
	 * @param tag
	 * @param message
	 */
	public static void logErrorTagged(final String tag, final String message) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Logger.t( tag ).e( message );
	}

	public static void logErrorThrowable(final String tag, final String message, final Throwable throwable) {
		if (enabled == false) {
			return;
		}
		if (TextUtils.isEmpty(message)) {
			return;
		}
		Log.e(tag, message, throwable);
	}
}
