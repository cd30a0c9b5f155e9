// Stand-in for the host program's colour management proxy: it holds no colour books.
package com.barco.bg.core.color.cms.javaproxy;

public class CMS_TProxy {
	public CMS_TProxy(String aHost) {
	}

	/** Always null: there are no colour books, so callers keep the ink's own name. */
	public String TIDB_BGNameToGUINameOfInk(String aBook, String aName) {
		return null;
	}
}
