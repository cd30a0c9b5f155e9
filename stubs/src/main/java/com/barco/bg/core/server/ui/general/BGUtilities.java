// Stand-in for the host program's UI utilities: settings, busy cursor and window helpers.
package com.barco.bg.core.server.ui.general;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class BGUtilities {
	private BGUtilities() {
	}

	/** The integer system property aKey, or aDefault when it is missing or not a number. */
	public static int GetInteger(String aKey, int aDefault) {
		return Integer.getInteger(aKey, aDefault);
	}

	public static void setGlobalBusyOn(Component aComp) {
		SetCursor(aComp, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setGlobalBusyOff(Component aComp) {
		SetCursor(aComp, Cursor.getDefaultCursor());
	}

	private static void SetCursor(Component aComp, Cursor aCursor) {
		Component aTarget = WindowForComponent(aComp);
		if (aTarget == null)
			aTarget = aComp;
		if (aTarget != null)
			aTarget.setCursor(aCursor);
	}

	public static void centerWindow(Window aWin) {
		aWin.setLocationRelativeTo(aWin.getOwner() != null && aWin.getOwner().isShowing() ? aWin.getOwner() : null);
	}

	/** The window holding aComp, aComp itself when it is a window, else null. */
	public static Window WindowForComponent(Component aComp) {
		if (aComp == null || aComp instanceof Window)
			return (Window) aComp;
		return SwingUtilities.getWindowAncestor(aComp);
	}
}
