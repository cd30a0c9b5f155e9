// Stand-in for the host program's task monitor task: a named row of column values.
package com.barco.bg.core.server.monitor.application;

import java.util.HashMap;
import java.util.Map;

public class TM_TTask {
	private final String iName;
	private final Map<Integer, Object> iColumns = new HashMap<>();

	public TM_TTask(String aName) {
		iName = aName;
	}

	public Object GetDataInColumn(int aColumn) {
		return iColumns.get(aColumn);
	}

	/** Sets the value of a column, as the task monitor fills its rows. */
	public void SetDataInColumn(int aColumn, Object aValue) {
		iColumns.put(aColumn, aValue);
	}

	@Override public String toString() {
		return iName;
	}
}
