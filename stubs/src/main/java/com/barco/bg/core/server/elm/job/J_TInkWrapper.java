// Stand-in for the host program's ink wrapper: a colour book and a colour name.
package com.barco.bg.core.server.elm.job;

public class J_TInkWrapper {
	private final String iBook;
	private final String iName;

	public J_TInkWrapper(String aBook, String aName) {
		iBook = aBook;
		iName = aName;
	}

	public String getColorBook() {
		return iBook;
	}

	public String getColorName() {
		return iName;
	}

	@Override public String toString() {
		return iBook + ":" + iName;
	}
}
