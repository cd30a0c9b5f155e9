// Stand-in for the host program's configuration editor plug-in: a node of the editor's tree.
package com.barco.bg.core.server.ui.cfsedt;

import javax.swing.JPanel;

public interface CFS_IPlugIn {
	JPanel GetConfigPanel();

	void RecallConfigPanel(JPanel aCard);

	Object CopyTo() throws Exception;

	boolean PasteFrom(Object aWhat) throws Exception;

	/** Saves pending edits; the answer is an error text, or null. */
	String Consolidate() throws Exception;

	String GetLicense();

	CFS_IPlugIn CreateChild() throws Exception;

	boolean Rename(String aTo) throws Exception;

	boolean RemoveFromParent() throws Exception;
}
