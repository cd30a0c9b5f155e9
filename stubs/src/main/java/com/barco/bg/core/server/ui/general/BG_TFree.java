// Stand-in for the host program's resource release helper.
package com.barco.bg.core.server.ui.general;

import java.awt.Component;
import java.awt.Container;

public class BG_TFree {
	private BG_TFree() {
	}

	/** Calls BGFree on every BG_IFreeable in the component tree of aComp, aComp included. */
	public static void BGFree(Component aComp) {
		if (aComp instanceof Container)
			for (Component aChild : ((Container) aComp).getComponents())
				BGFree(aChild);
		if (aComp instanceof BG_IFreeable)
			((BG_IFreeable) aComp).BGFree();
	}
}
