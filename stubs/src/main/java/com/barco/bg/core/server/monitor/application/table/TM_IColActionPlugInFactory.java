// Stand-in for the host program's factory of task monitor column action plug-ins.
package com.barco.bg.core.server.monitor.application.table;

import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;

public interface TM_IColActionPlugInFactory {
	/** The plug-in for a column, or null. */
	TM_IColActionPlugIn GetColActionPlugIn(int aColumn);

	void SetProxyProvider(PL_TProxyProvider aProxyProvider);
}
