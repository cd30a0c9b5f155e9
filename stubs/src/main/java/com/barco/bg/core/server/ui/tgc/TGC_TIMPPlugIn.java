// Stand-in for the host program's IMP ink reader.
package com.barco.bg.core.server.ui.tgc;

import java.io.File;
import java.util.Vector;

public class TGC_TIMPPlugIn extends TGC_TInkPlugIn {
	/** No inks: no reader of IMP files is served to the stand-in. */
	public Vector getInks(File aFile) {
		return new Vector();
	}
}
