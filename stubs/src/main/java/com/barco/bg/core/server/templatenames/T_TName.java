// Stand-in for the host program's template name: a plain named value.
package com.barco.bg.core.server.templatenames;

public class T_TName {
	private final String iName;

	public T_TName(String aName) {
		iName = aName;
	}

	public String getName() {
		return iName;
	}

	@Override public String toString() {
		return iName;
	}
}
