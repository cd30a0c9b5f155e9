// Stand-in for the host program's exception: carries the name of the host-side exception sub-class.
package com.barco.bg.core.server.bgtypes;

public class BG_EException extends Exception {
	private final String iSubClassName;

	public BG_EException(String aSubClassName, String aMessage) {
		super(aMessage);
		iSubClassName = aSubClassName;
	}

	public String GetSubClassName() {
		return iSubClassName;
	}

	@Override public String toString() {
		return "BG_EException(" + iSubClassName + "): " + getMessage();
	}
}
