// Stand-in for the host program's general utilities.
package com.barco.bg.core.server.bgtypes;

public class BG_TUtils {
	private BG_TUtils() {
	}

	public static boolean RunningOnMac() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
	}
}
