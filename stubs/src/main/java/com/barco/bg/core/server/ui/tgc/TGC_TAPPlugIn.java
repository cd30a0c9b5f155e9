// Stand-in for the host program's AP ink reader.
package com.barco.bg.core.server.ui.tgc;

import java.io.File;
import java.util.Vector;

public class TGC_TAPPlugIn extends TGC_TInkPlugIn {
	/** No inks: no reader of AP files is served to the stand-in. */
	public Vector getInks(File aFile) {
		return new Vector();
	}
}
