// Stand-in for the host program's ink readers: a plug-in of TGC_InkTableModel that reads the inks
// of one file format.
package com.barco.bg.core.server.ui.tgc;

import java.io.File;
import java.util.Vector;

public abstract class TGC_TInkPlugIn {
	/** The inks (J_TInkWrappers) of aFile, no duplicates; empty when the file is not of this format. */
	public abstract Vector getInks(File aFile);
}
