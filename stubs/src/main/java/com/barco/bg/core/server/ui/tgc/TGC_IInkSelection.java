// Stand-in for the host program's ink selection: the files a task runs on.
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.bgtypes.BG_TFileInfo;

public interface TGC_IInkSelection {
	BG_TFileInfo[] getChainInputs();
}
