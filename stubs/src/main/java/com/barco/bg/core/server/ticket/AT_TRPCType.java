// Stand-in for the host program's RPC ticket type: values come from a call to a service method.
package com.barco.bg.core.server.ticket;

import java.util.Hashtable;

public class AT_TRPCType implements AT_ITypeInfo {
	private final String iService;
	private final String iMethod;
	private final Hashtable iValues;

	public AT_TRPCType(String aService, String aMethod, Hashtable aValues) {
		iService = aService;
		iMethod = aMethod;
		iValues = aValues;
	}

	public String getService() {
		return iService;
	}

	public String getMethod() {
		return iMethod;
	}

	public Hashtable getValues() {
		return iValues;
	}

	@Override public String toString() {
		return "AT_TRPCType[" + iService + "." + iMethod + " " + iValues + "]";
	}
}
