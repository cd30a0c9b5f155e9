/*
 * Shows the three server roots NX_TServer, OD_TServer and AE_TServer under a hidden top node in a
 * DefaultTreeModel, which is also handed to CFS_TUtl. The selected node's config panel appears to
 * the right, and New, Rename and Delete call the selected plug-in and then tell the model what
 * changed. Every plug-in call goes through Do, which prints the answer or reports the exception
 * and yields null. New and Rename treat that null as failure. A selection change first
 * consolidates the node being left, then shows the new node's panel.
 */
package com.dorviza.wfs.bs.examples;

import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.cfsedt.CFS_IPlugIn;
import com.barco.bg.core.server.ui.cfsedt.CFS_TUtl;
import com.dorviza.wfs.bs.cfsedt.AE_TServer;
import com.dorviza.wfs.bs.cfsedt.NX_TServer;
import com.dorviza.wfs.bs.cfsedt.OD_TServer;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//
// Does the configuration editor's part for the workflow server plug-ins: a tree of the
// Nexus, Odystar and AE roots, the selected node's config panel beside it, and New, Rename
// and Delete. It prints what the plug-ins answer; their events are printed by the event
// broker.
//
public class CfsEditorExample {

	private static JFrame			iFrame;
	private static JTree			iTree;
	private static DefaultTreeModel	iModel;
	/**
	 * Created when the class loads, so Show can place it in the split pane and Leave can refill it
	 * on every selection change.
	 */
	private static JPanel			iRight	= new JPanel(new BorderLayout());

	public static void main(String[] args) {
		SwingUtilities.invokeLater(CfsEditorExample::Show);
	}

	private static void Show() {
		DefaultMutableTreeNode iTop = new DefaultMutableTreeNode();
		iTop.add(new NX_TServer());
		iTop.add(new OD_TServer());
		iTop.add(new AE_TServer());
		// With asksAllowsChildren true, a node counts as a leaf only when getAllowsChildren is
		// false, so a server root with no children still shows an expand handle.
		iModel = new DefaultTreeModel(iTop, true);
		CFS_TUtl.SetTreeModel(iModel);
		//
		iTree = new JTree(iModel);
		iTree.setRootVisible(false);
		iTree.setShowsRootHandles(true);
		iTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Only the old lead path is passed on; Leave reads the new selection back through
		// Selected().
		iTree.addTreeSelectionListener(e -> Leave(e.getOldLeadSelectionPath()));
		// Counts down because expanding a row inserts rows below it; with three roots, rows 2, 1
		// and 0 are expanded in turn and the lower indexes stay valid.
		for(int i = iTop.getChildCount(); i-- > 0; )
			iTree.expandRow(i);
		//
		JPanel iButtons = new JPanel();
		iButtons.add(Button("New", () -> New()));
		iButtons.add(Button("Rename", () -> Rename()));
		iButtons.add(Button("Delete", () -> Delete()));
		//
		iFrame = new JFrame("Configuration editor");
		iFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JSplitPane iSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(iTree), iRight);
		iSplit.setDividerLocation(200);
		iFrame.add(iSplit);
		iFrame.add(iButtons, BorderLayout.SOUTH);
		iFrame.setSize(760, 360);
		iFrame.setVisible(true);
	}

	// The node the selection leaves (unless Delete took it out) keeps its edits; then the new
	// node's panel is shown.
	private static void Leave(TreePath iOld) {
		if(iOld != null && ((TreeNode) iOld.getLastPathComponent()).getParent() != null) {
			CFS_IPlugIn iNode = (CFS_IPlugIn) iOld.getLastPathComponent();
			Do("Consolidate " + iNode, () -> iNode.Consolidate());
		}
		// The old panel is removed even when nothing is selected afterwards, which leaves the
		// right side empty.
		iRight.removeAll();
		CFS_IPlugIn iNode = Selected();
		if(iNode != null) {
			JPanel iPanel = iNode.GetConfigPanel();
			// The panel is fetched first and then filled from the node before it is added, so it
			// never shows unfilled.
			iNode.RecallConfigPanel(iPanel);
			iRight.add(iPanel);
		}
		// Needed because components changed after the frame became visible; without these calls
		// the new panel may not be laid out or drawn.
		iRight.revalidate();
		iRight.repaint();
	}

	private static void New() {
		CFS_IPlugIn iNode = Selected();
		// With no selection there is no call. Otherwise the answer must be a TreeNode already
		// added under iNode, because its index is looked up there right after.
		TreeNode iChild = iNode == null ? null : (TreeNode) Do("CreateChild " + iNode, () -> iNode.CreateChild());
		if(iChild != null) {
			// Without this notice the JTree would not show the child. Selecting it then fires
			// Leave, which consolidates the parent and shows the child's panel.
			iModel.nodesWereInserted((TreeNode) iNode, new int[] { ((TreeNode) iNode).getIndex(iChild) });
			iTree.setSelectionPath(new TreePath(iModel.getPathToRoot(iChild)));
		}
	}

	private static void Rename() {
		CFS_IPlugIn iNode = Selected();
		// The dialog is prefilled with the current name; Cancel gives null, and then nothing is
		// called.
		String iTo = iNode == null ? null : JOptionPane.showInputDialog(iFrame, "Name:", iNode.toString());
		// The row is redrawn only for a non-null answer; a null answer or an exception leaves the
		// display as it was.
		if(iTo != null && Do("Rename " + iNode + " to " + iTo, () -> iNode.Rename(iTo)) != null)
			iModel.nodeChanged((TreeNode) iNode);
	}

	private static void Delete() {
		CFS_IPlugIn iNode = Selected();
		if(iNode == null)
			return;
		// Parent and index are taken before removal, because nodesWereRemoved needs both and the
		// node loses its parent once removed.
		TreeNode iParent = ((TreeNode) iNode).getParent();
		int iIndex = iParent.getIndex((TreeNode) iNode);
		Do("RemoveFromParent " + iNode, () -> iNode.RemoveFromParent());
		// Success is judged by the node having no parent, not by Do's answer, so a plug-in that
		// keeps the node leaves the model untouched.
		if(((TreeNode) iNode).getParent() == null)
			iModel.nodesWereRemoved(iParent, new int[] { iIndex }, new Object[] { iNode });
	}

	private static CFS_IPlugIn Selected() {
		TreePath iPath = iTree.getSelectionPath();
		// Casts whatever node is selected, so every selectable node must implement CFS_IPlugIn.
		return iPath == null ? null : (CFS_IPlugIn) iPath.getLastPathComponent();
	}

	// Prints what the plug-in answers; an exception is shown with its message.
	private static Object Do(String iWhat, java.util.concurrent.Callable<Object> iCall) {
		try {
			Object iAnswer = iCall.call();
			System.out.println(iWhat + ": " + iAnswer);
			return iAnswer;
		} catch (Exception iExc) {
			System.out.println(iWhat + " failed: " + iExc.getMessage());
			Msg.error(iFrame, iExc.getMessage(), null);
			return null;
		}
	}

	private static JButton Button(String iText, Runnable iAction) {
		JButton iButton = new JButton(iText);
		// Wraps the Runnable so the handlers never see the ActionEvent.
		iButton.addActionListener(e -> iAction.run());
		return iButton;
	}
}
