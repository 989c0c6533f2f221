/*
 * Sends levelled debug messages to the shared logger. ERROR and above are logged as SEVERE and
 * lower levels as FINE, which Profile's level setting can filter out.
 */
package com.quatetix.util;

import java.util.logging.Level;

import com.quatetix.device2.bean.GlobalData;

/**
 * 分级调试输出，记入GlobalData.log
 */
public final class Debug {

	public static final int DEBUG = 0;
	public static final int ERROR = 1;

	private Debug() {
	}

	public static void println(int level, String msg) {
		GlobalData.log.log(level >= ERROR ? Level.SEVERE : Level.FINE, msg);
	}
}
