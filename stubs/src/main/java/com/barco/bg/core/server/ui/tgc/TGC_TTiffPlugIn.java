// Stand-in for the host program's TIFF ink reader.
package com.barco.bg.core.server.ui.tgc;

import java.io.File;
import java.util.Vector;

public class TGC_TTiffPlugIn extends TGC_TInkPlugIn {
	/** No inks: no reader of TIFF files is served to the stand-in. */
	public Vector getInks(File aFile) {
		return new Vector();
	}
}
