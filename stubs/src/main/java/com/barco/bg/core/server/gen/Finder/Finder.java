// Stand-in for the host program's service finder: the shared configuration store, host and event listener.
package com.barco.bg.core.server.gen.Finder;

import com.barco.bg.core.server.configserver.CFS_TProxy;
import com.barco.bg.core.server.eventbroker.EB_TListener;

public class Finder {
	private static CFS_TProxy sConfigServer;
	private static final EB_TListener sEBListener = new EB_TListener();

	private Finder() {
	}

	/** The one shared configuration store (backed by the cfs.file setting when given). */
	public static synchronized CFS_TProxy getConfigServer() {
		if (sConfigServer == null)
			sConfigServer = new CFS_TProxy(System.getProperty("cfs.file"));
		return sConfigServer;
	}

	/** Drops the shared store; the next getConfigServer() starts over from cfs.file. */
	public static synchronized void resetConfigServer() {
		sConfigServer = null;
	}

	public static String getHost() {
		return System.getProperty("bg.host", "localhost");
	}

	public static EB_TListener getEBListener() {
		return sEBListener;
	}
}
