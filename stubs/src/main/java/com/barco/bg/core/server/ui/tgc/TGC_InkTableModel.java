// Stand-in for the host program's ink table: the inks of the chain inputs, one row
// {file name, J_TInkWrapper} per ink, as the plug-ins read them.
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.bgtypes.BG_TFileInfo;

import java.io.File;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TGC_InkTableModel extends AbstractTableModel {
	private final Vector iPlugIns = new Vector();
	private final Vector iInks = new Vector();

	/** The option name and the flags are accepted for the host's signature; the stand-in does not use them. */
	public TGC_InkTableModel(TGC_IInkSelection aSelection, String aOption, boolean aFlag1, boolean aFlag2,
			boolean aFlag3, boolean aFlag4) {
	}

	public void addPlugin(TGC_TInkPlugIn aPlugIn) {
		iPlugIns.addElement(aPlugIn);
	}

	/** Asks each plug-in for the inks of each input file (null inputs: no inks). */
	public void calculateJobInks(BG_TFileInfo[] aInputs) {
		iInks.removeAllElements();
		for (int i = 0; aInputs != null && i < aInputs.length; i++) {
			File aFile = aInputs[i] == null ? null : aInputs[i].getFile();
			if (aFile == null)
				continue;
			for (Object aPlugIn : iPlugIns)
				for (Object aInk : ((TGC_TInkPlugIn) aPlugIn).getInks(aFile))
					iInks.addElement(new Object[] {aFile.getName(), aInk});
		}
		fireTableDataChanged();
	}

	/** The rows: Object[]{file name, J_TInkWrapper}. */
	public Vector getInks() {
		return iInks;
	}

	public int getRowCount() {
		return iInks.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public Object getValueAt(int aRow, int aColumn) {
		return ((Object[]) iInks.elementAt(aRow))[aColumn];
	}
}
