// Stand-in for the host program's proxy provider: a host name and a table of shared resources.
package com.barco.bg.core.server.ui.pilot2.fw;

import java.util.Hashtable;

public class PL_TProxyProvider {
	private final String iHost;
	private final Hashtable<String, Object> iResources = new Hashtable<>();

	public PL_TProxyProvider(String aHost) {
		iHost = aHost;
	}

	public String GetHost() {
		return iHost;
	}

	public Object GetResource(String aName) {
		return iResources.get(aName);
	}

	public void RegisterResource(String aName, Object aResource) {
		if (aResource == null)
			iResources.remove(aName);
		else
			iResources.put(aName, aResource);
	}
}
