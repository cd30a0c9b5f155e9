// Stand-in for the host program's options interface: named option values of a task panel.
package com.barco.bg.core.server.ui.tgf;

public interface TGF_IOptions {
	Object getOption(String aOption);

	/** Sets an option; returns its old value (null when it had none). */
	Object setOption(String aOption, Object aValue);

	TGFS_TPublicParametersModel getPublicParametersModel();
}
