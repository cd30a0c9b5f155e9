// Stand-in for the host program's task ticket: input URLs and named options.
package com.barco.bg.core.server.ticket;

import java.util.Hashtable;
import java.util.Vector;

public class AT_TTicket {
	private final Vector iInputs = new Vector();
	private final Hashtable<String, Object> iOptions = new Hashtable<>();

	public Vector Inputs() {
		return iInputs;
	}

	public Object getOption(String aName) {
		return iOptions.get(aName);
	}

	/** Sets (or, for null, removes) an option; returns the old value. */
	public Object setOption(String aName, Object aValue) {
		return aValue == null ? iOptions.remove(aName) : iOptions.put(aName, aValue);
	}

	public Hashtable<String, Object> getOptions() {
		return iOptions;
	}

	/** A new ticket with the same inputs and options (the values themselves are shared). */
	public AT_TTicket copy() {
		AT_TTicket aCopy = new AT_TTicket();
		aCopy.iInputs.addAll(iInputs);
		aCopy.iOptions.putAll(iOptions);
		return aCopy;
	}

	@Override public String toString() {
		return "AT_TTicket[inputs=" + iInputs + " options=" + iOptions + "]";
	}
}
