// Stand-in for the host program's public parameter: a name, a display name and type infos.
package com.barco.bg.core.server.ticket;

import java.util.Vector;

public class AT_TPublicParameter {
	private final String iName;
	private final String iDisplayName;
	private Vector iTypeInfos = new Vector();

	public AT_TPublicParameter(String aName, String aDisplayName) {
		iName = aName;
		iDisplayName = aDisplayName;
	}

	public String getName() {
		return iName;
	}

	public String getDisplayName() {
		return iDisplayName;
	}

	public Vector getTypeInfos() {
		return iTypeInfos;
	}

	public void setTypeInfos(Vector aTypeInfos) {
		iTypeInfos = aTypeInfos;
	}

	@Override public String toString() {
		return "AT_TPublicParameter[" + iName + " \"" + iDisplayName + "\" " + iTypeInfos + "]";
	}
}
