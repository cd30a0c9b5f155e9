/*
 * A modal dialog that lets the user act on a workflow task in one of two modes: attention, where a
 * response is picked from a combo box, or hold, where the job is released. ShowDialog picks the
 * mode from column 15 and constructs the dialog, and the constructor builds the layout. setTask
 * must then run before the dialog is shown: in attention mode it fetches the prompt and choices
 * for the job named in column 24, and a false result means the dialog is disposed unseen. Job log
 * lines are fetched only when the details tree is first expanded. OK sends the action through a
 * WFE_TProxy shared via the proxy provider, and both buttons close the dialog.
 */
package com.dorviza.wfs.bs.pilot;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.monitor.application.TM_TTask;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.barco.bg.core.server.ui.general.BG_TFree;
import com.barco.bg.core.server.ui.general.BG_TImageIcon;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.dorviza.wfs.bs.task.WFE_TProxy;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Dialog for the Attention and Hold actions in Pilot.
 */
public class WFS_TNexusAttentionDlg extends JDialog {
    public	static	final	char				sModeAtt							= 'a'	;
    /**
     * ShowDialog and the task-list plug-in choose sModeAtt only for the exact value
     * "taskmanager.Attention"; any other column 15 value, null included, gives hold mode.
     */
    public	static	final	char				sModeHold						= 'h'	;

    /**
     * Fixed in the constructor; it decides the layout, whether setTask fetches data, and which
     * server call OK makes.
     */
    private	char					iMode;
    private	TM_TTask				iTask;
    private	PL_TProxyProvider 		iProxyProvider;

    private	JLabel					iAtt;
    private	JComboBox				iCombo;

    private	JPanel					iDetails;
    /**
     * Stays null until a log is read, and remains null if getJobLog fails or returns null, so each
     * later expansion tries again.
     */
    private	String[]				iMsgs;
    private	JList					iMsgsLst;
    private	JScrollPane				iMsgsSP;

    // MAIN Public Methods
    // -------------------
    static {
        // Runs once when the class loads, before any constructor calls Loc.translate on the
        // "nxatt" and "nxhold" keys.
        Loc.addDatabase("wfnexus");
    }
/**
 * Show attention or hold dialog.
 */
public	static	void				ShowDialog(Frame aParent, TM_TTask aTask, PL_TProxyProvider aProxyProvider){
	// extract mode
	Object aObj		= aTask.GetDataInColumn(15);
	char   aMode	=	"taskmanager.Attention".equals(aObj) ? sModeAtt : sModeHold;

	// create/show dialog
	WFS_TNexusAttentionDlg	aDlg = new WFS_TNexusAttentionDlg(aParent, aMode, aProxyProvider);

	// setTask returns false only after it has already shown an error, so the dialog is released
	// without ever being displayed.
	if(aDlg.setTask(aTask)){
		BGUtilities.centerWindow(aDlg);
		aDlg.setVisible(true);
	}
	else{
		aDlg.dispose();
	}
}

	// MAIN Private Methods
	// --------------------
	// Ctor
WFS_TNexusAttentionDlg(char aMode, PL_TProxyProvider aProxyProvider)	{
	this(null, aMode, aProxyProvider);
}
WFS_TNexusAttentionDlg(Frame aParent, char aMode, PL_TProxyProvider aProxyProvider)		{
	// Modal, so setVisible(true) in ShowDialog blocks until the dialog closes.
	super(aParent, true);
	iMode				= aMode;
	iProxyProvider		= aProxyProvider;

	setTitle(Loc.translate(iMode == sModeAtt ? "nxatt.dlg.tit" : "nxhold.dlg.tit"));
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	// Build creates iAtt and iCombo only in attention mode; in hold mode they stay null, and every
	// later use checks iMode before touching them.
	getContentPane().add(Build());
	pack();
	setResizable(false);
}

	// Destroy

public	void				dispose()	{
	// release the content pane components
	BG_TFree.BGFree(getContentPane());
	super.dispose();
}
/**
 * Layout building method
 */
private	JPanel				Build(){
	JPanel			aMain = new JPanel(new GridBagLayout());
	GridBagConstraints aCst = new GridBagConstraints();
	// caption
	JLabel			aCap;
	// details
	JTree			aTree;
	JScrollPane		aSP;
	DefaultTreeCellRenderer	aCellRenderer;

	if(iMode == sModeAtt){
		// Blank placeholder text that setTask replaces with the attention prompt.
		iAtt		= new JLabel("          ");
		iCombo		= new JComboBox();
		aCap		= new JLabel(Loc.translate("nxatt.cap.lab1"), BG_TImageIcon.LoadImageFor("run_attention"), JLabel.LEFT);
	}
	else{
		aCap		= new JLabel(Loc.translate("nxhold.cap.lab1"));
	}
	// build tree
	DefaultMutableTreeNode	aRoot = new DefaultMutableTreeNode(Loc.translate("nxatt.cap.details"), true);

	// Gives the root a child so it can be expanded and fire TreeListener; the messages themselves
	// appear in iMsgsLst, below a scroll pane only one caption line high.
	aRoot.add(new DefaultMutableTreeNode("line 1", false));
	aTree		= new JTree(aRoot);
	aTree.setFocusable(false);
	aTree.setShowsRootHandles(true);
	aTree.putClientProperty("JTree.lineStyle", "None");
	// Starts collapsed, so the first expansion by the user triggers the log fetch.
	aTree.collapseRow(0);

	// set tree render
	aCellRenderer	= new DefaultTreeCellRenderer();
	aTree.setCellRenderer(aCellRenderer);
	aCellRenderer.setClosedIcon(null);
	aCellRenderer.setOpenIcon(null);
	aCellRenderer.setLeafIcon(null);
	aCellRenderer.setBackground(null);

	// add expansion listener
	aTree.addTreeExpansionListener(new TreeListener());

	aSP			= new JScrollPane(aTree, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	aSP.setBorder(null);

	// set msg list, add it hidden
	iMsgsLst	= new JList();
	iMsgsLst.setFocusable(false);
	iMsgsSP		= new JScrollPane(iMsgsLst);
	// Hidden until the tree is expanded; TreeListener toggles it and re-packs.
	iMsgsSP.setVisible(false);
	iMsgsSP.setBorder(null);

	// set details
	iDetails	= new JPanel(new GridBagLayout());
	GridBagConstraints aDetCst = new GridBagConstraints();
	aDetCst.weightx	= 1.;
	aDetCst.weighty	= 1.;
	aDetCst.fill		= GridBagConstraints.HORIZONTAL;
	aDetCst.gridx		= 0;
	aDetCst.gridy		= 0;
	iDetails.add(aSP, aDetCst);
	// Indents the message list 20 pixels under the tree's root row.
	aDetCst.insets.left	+= 20;
	aDetCst.gridy			=  1;
	iDetails.add(iMsgsSP, aDetCst);

	// set same background for all components in details panel
	aTree.setBackground(iDetails.getBackground());
	aCellRenderer.setBackground(iDetails.getBackground());
	aCellRenderer.setBackgroundSelectionColor(iDetails.getBackground());
	aCellRenderer.setBackgroundNonSelectionColor(iDetails.getBackground());
	aCellRenderer.setBorderSelectionColor(iDetails.getBackground());

	// set scroller dimension
	Dimension	aCapDim	= aCap.getPreferredSize();
	// Height follows the caption: for example a 16-pixel caption gives a 500 by 19 scroll pane.
	aSP.setPreferredSize (new Dimension(  500, (int)aCapDim.getHeight() + 3));
	aSP.setMaximumSize	(new Dimension(  800, (int)aCapDim.getHeight() + 3));
	aSP.setMinimumSize	(new Dimension(  500, (int)aCapDim.getHeight() + 3));
	iMsgsLst.setBackground(iDetails.getBackground());
	iMsgsLst.setSelectionBackground(iDetails.getBackground());

	ButtonListener				aBtLst		= new ButtonListener();
	JButton						aOKBt		= new JButton(Loc.translate("applications.caption.OK"));
	JButton						aCancelBt	= new JButton(Loc.translate("applications.caption.CANCEL"));
	JPanel						aBox		= new JPanel(new GridLayout(1,2,6,0));

	aBox.add(aOKBt);
	// ButtonListener tells the buttons apart by these commands: "1" acts on the job, "0" only
	// closes.
	aOKBt.setActionCommand("1");
	aOKBt.addActionListener(aBtLst);
	aBox.add(aCancelBt);
	aCancelBt.setActionCommand("0");
	aCancelBt.addActionListener(aBtLst);


	// Counts the extra rows of attention mode so the buttons land below its separator: attention
	// puts the separator at row 4 and buttons at 3+2=5; hold puts them at rows 2 and 3.
	int		aLine = 0;
	// set default insets
	aCst.insets.top		+= 4;
	aCst.insets.right	+= 4;
	aCst.insets.left	+= 8;

	if(iMode == sModeAtt){
		aCst.gridy			= 1;
		aCst.gridwidth		= 2;
		aCst.anchor			= GridBagConstraints.WEST;
		aCst.gridx			= 0;
		aMain.add(iAtt		, aCst);
		aLine++;

		aCst.gridwidth		= 1;
		aCst.gridy			= 2;
		aCst.gridx			= 0;
		aMain.add(new JLabel(Loc.translate("nxatt.cap.lab2")), aCst);
		// These weightx and fill values are never reset, so every later add in this mode also
		// stretches horizontally.
		aCst.weightx		= 1.;
		aCst.fill			= GridBagConstraints.HORIZONTAL;
		aCst.gridx			= 1;
		aMain.add(iCombo	, aCst);

		aCst.gridwidth		= 2;
		aCst.gridx			= 0;
		aCst.gridy			= 0;
		// Added last but placed at row 0; GridBagLayout orders rows by gridy, not by the order of
		// adds.
		aMain.add(aCap, aCst);
		aCst.gridy			= 3;
		aMain.add(iDetails, aCst);
		aLine++;
		aCst.gridy			= 4;
		aMain.add(new JSeparator(), aCst);
	}
	else{
		aCst.gridx			= 0;
		aCst.anchor			= GridBagConstraints.WEST;
		aCst.gridy			= 0;
		aMain.add(aCap, aCst);
		aCst.gridy			= 2;
		aMain.add(new JSeparator(), aCst);
	}

	aCst.gridy			= 3 + aLine;
	aCst.anchor			= GridBagConstraints.EAST;
	aCst.insets.bottom	+= 6;
	// The extra 200-pixel left inset pushes the button box toward the right edge.
	aCst.insets.left	+= 200;
	aCst.gridx			= 0;
	aMain.add(aBox, aCst);

	// Pressing Enter triggers OK.
	getRootPane().setDefaultButton(aOKBt);

	return aMain;
}

boolean	setTask(TM_TTask aTask)	{
	boolean		OK			= true;
	iTask	= aTask;

	if(iMode == sModeAtt){
		try{
		// Column 24 holds the job identifier, the same one used for the log, execJobAtt and
		// releaseJob.
		String[]	aAtts	= getWFEProxy().getJobAtt((String)iTask.GetDataInColumn(24));

		if(aAtts == null){
			// A null result becomes one element, so the label shows "?" and the combo is empty.
			aAtts	= new String[]{"?"};
		}
		// Element 0 is the prompt and the rest are choices: {"Check","Go","Stop"} gives the label
		// "Check" and two combo entries. An empty array makes this size -1, which throws and is
		// handled as a failure below.
		String[]	aChoice = new String[aAtts.length - 1];
		System.arraycopy(aAtts, 1, aChoice, 0, aChoice.length);

		iAtt.setText(aAtts[0]);
		iAtt.setToolTipText(aAtts[0]);
		iCombo.setModel(new DefaultComboBoxModel(aChoice));
		}
		catch(Exception aEx){
			OK	= false;
			String	aMsg	= WFE_TProxy.BuildErrMsg(aEx);
			Msg.error(getOwner(), "nxatt.err.getatt", aMsg, aEx);
		}
	}

	return OK;
}

/**
 * Returns null after reporting any error; treeExpanded then leaves the list unchanged.
 */
private	String[]			getTaskMessages(TM_TTask aTask)	{
	String[]	aMessages	= null;
	try{
		// get the job log
		aMessages	= getWFEProxy().getJobLog((String)aTask.GetDataInColumn(24));
	}
	catch(Exception aEx){
		String	aMsg	= WFE_TProxy.BuildErrMsg(aEx);
		Msg.error(getOwner(), "nxatt.err.getlog", aMsg, aEx);
	}
	return aMessages;
}

/**
 * One WFE_TProxy is shared per provider under the key "WFE_TProxy" and created on first use. If
 * creation throws, the exception goes to the callers, which report it through Msg.error.
 */
private	WFE_TProxy			getWFEProxy() throws Exception {
	// be sure a WFE_TProxy is available
	WFE_TProxy	aWfProxy		= (WFE_TProxy)iProxyProvider.GetResource("WFE_TProxy");
	// The first dialog for a provider creates the proxy and registers it; later dialogs reuse it.
	if(aWfProxy == null){
		try{
			// create a proxy for the provider's host
			aWfProxy	= new WFE_TProxy(iProxyProvider.GetHost());

			System.out.println("WFS_TNexusAttentionDlg:Adding WFE_TProxy to ProxyProvider ...");
			// store WFE_TProxy
			iProxyProvider.RegisterResource("WFE_TProxy", aWfProxy);
		}
		catch(Throwable aTh){
			// Logged here, then passed to the caller, which reports it through Msg.error.
			aTh.printStackTrace();
			throw aTh;
		}
	}
	return aWfProxy;
}

	// INNER CLASSES
	// -------------
/** Listener for expanding/collapsing the details tree */
private	class	TreeListener	implements TreeExpansionListener {
	// MAIN Public Methods
	// -------------------
	// Interface TreeExpansionListener
	public	void				treeCollapsed(TreeExpansionEvent e)		{
		// hide messages
		iMsgsSP.setVisible(false);
		// Re-packing after hiding the list shrinks the dialog back to its collapsed size.
		pack();
	}
	public	void				treeExpanded (TreeExpansionEvent e)		{
		// get the messages the first time this branch is expanded
		if(iMsgs == null){
			// retrieve messages
			iMsgs	= getTaskMessages(iTask);
			// transfer these messages in the details list (none when they could not be read)
			if(iMsgs != null)
				iMsgsLst.setModel(new DefaultComboBoxModel(iMsgs));
		}
		// show the messages
		iMsgsSP.setVisible(true);
		// Re-packing grows the dialog to fit the now visible list.
		pack();
	}
}
/** Listener for the OK and Cancel buttons. */
private	class			ButtonListener implements ActionListener {
	public	void				actionPerformed	(ActionEvent aEv){
		// which one?
		String	aCmd	= aEv.getActionCommand();

		// The window holding the button, that is this dialog; it owns any error message and is the
		// source of the closing event.
		Window	aWin	= BGUtilities.WindowForComponent((Component)aEv.getSource());

		if(aCmd.equals("1")){
			// attention/release requested
			try{
			String	aJob	= (String)iTask.GetDataInColumn(24);
			int		aError;
			WFE_TProxy	aWFProxy	= getWFEProxy();

			if(iMode == sModeAtt){
				// Sends the combo's selected choice; with an empty combo this is null.
				aError	= aWFProxy.execJobAtt(aJob, (String)iCombo.getSelectedItem());
			}
			else{
				aError	= aWFProxy.releaseJob(aJob);
			}

			// A nonzero code is turned into an exception so it shares the error report below, for
			// example "Nexus Error:3".
			if(aError != 0){
				throw new Exception("Nexus Error:" + aError);
			}
			}
			catch(Exception aEx){
				String	aMsg	= WFE_TProxy.BuildErrMsg(aEx);
				if(iMode == sModeAtt){
					Msg.error(aWin, "nxatt.err.execatt", aMsg, aEx);
				}
				else{
					Msg.error(aWin, "nxhold.err.releasejob", aMsg, aEx);
				}
			}
		}
		// Runs for both buttons, even after an error; DISPOSE_ON_CLOSE then calls dispose, which
		// frees the content pane.
		dispatchEvent(new WindowEvent(aWin, WindowEvent.WINDOW_CLOSING));

	}
}
}
