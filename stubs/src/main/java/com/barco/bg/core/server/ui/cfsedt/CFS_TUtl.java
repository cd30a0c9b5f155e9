// Stand-in for the host program's configuration editor utilities.
package com.barco.bg.core.server.ui.cfsedt;

import com.barco.bg.core.server.bgtypes.BG_TTree;
import com.barco.bg.core.server.ui.general.BG_TImageIcon;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class CFS_TUtl {
	private static DefaultTreeModel sTreeModel;

	private CFS_TUtl() {
	}

	/** Gives the editor's tree model, through which RemoveNodeAndSignal removes nodes. */
	public static void SetTreeModel(DefaultTreeModel aModel) {
		sTreeModel = aModel;
	}

	public static JPanel CreatePanelWithCenteredImage(String aIconName) {
		JPanel aPanel = new JPanel(new java.awt.GridBagLayout());
		aPanel.setOpaque(false);
		aPanel.add(new JLabel(BG_TImageIcon.LoadImageFor(aIconName)));
		return aPanel;
	}

	/** Same data and same children (by name, recursively); false when either is null. */
	public static boolean IsSimpleSame(BG_TTree aA, BG_TTree aB) {
		if (aA == null || aB == null)
			return false;
		if (!Objects.equals(aA.GetData(), aB.GetData()))
			return false;
		String[] aNames = aA.GetChildrenList();
		String[] aOther = aB.GetChildrenList();
		Arrays.sort(aNames);
		Arrays.sort(aOther);
		if (!Arrays.equals(aNames, aOther))
			return false;
		for (String aName : aNames) {
			BG_TTree aChildA = aA.GetChild(aName), aChildB = aB.GetChild(aName);
			if ((aChildA != null || aChildB != null) && !IsSimpleSame(aChildA, aChildB))
				return false;
		}
		return true;
	}

	/** Removes aNode from its parent, through the editor's tree model when one is set (so the tree is told). */
	public static void RemoveNodeAndSignal(MutableTreeNode aNode) {
		if (aNode.getParent() == null)
			return;
		if (sTreeModel != null)
			sTreeModel.removeNodeFromParent(aNode);
		else
			aNode.removeFromParent();
	}
}
