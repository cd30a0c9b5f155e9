/*
 * Backs one node of a configuration-editor tree for one family of workflow servers. The root node
 * lists the instances stored under iBaseKey in the config server, and each instance node edits one
 * stored entry holding an address, a poll interval and an enabled flag. The root builds one
 * CardLayout panel with an image card and a TPanel form card, and all its instances share it;
 * showing an instance points the form at that node and loads the stored tree into it. Edits in the
 * form set the node's changed flag, and Consolidate, Rename and RemoveFromParent write, move or
 * delete the entry in the config server, then broadcast an event describing the change.
 */
package com.dorviza.wfs.bs.cfsedt;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_EException;
import com.barco.bg.core.server.bgtypes.BG_TTree;
import com.barco.bg.core.server.configserver.CFS_TProxy;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.cfsedt.CFS_IPlugIn;
import com.barco.bg.core.server.ui.cfsedt.CFS_TUtl;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.barco.bg.core.server.ui.general.BG_IFreeable;
import com.dorviza.wfs.bs.task.WFE_TProxy;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;

//
// The CFS domain panels that accept 
// - id
// - host name or IP address
// - port
// - poll interval
// of various workflow servers.
//
// This class is an abstract class. Subclasses implement the
// various specifics.
//
public abstract class AW_TServer
extends DefaultMutableTreeNode
implements CFS_IPlugIn, BG_IFreeable {

	static {
		// Registers the "cfshis" localization database once, when the class loads; a failure is
		// only printed, and class loading goes on.
		try{
			Loc.addDatabase("cfshis");
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	//

	protected static final String		sAddress		= "Address";
	/**
	 * Child keys of one instance's tree: the server URI, the poll interval as text, and an enabled
	 * flag that GUI2Tree sets to "1" only when it is missing.
	 */
	protected static final String		sPollInterval	= "PollInterval";
	protected static final String		sEnabled		= "Enabled";

	//

	protected static final String		sRootPanel	= "R";
	/**
	 * Card names in the root's CardLayout: the root shows the image card, and an instance shows
	 * the form card.
	 */
	protected static final String		sInstPanel	= "I";

	//

	protected boolean					iIsRoot		= false;

	//

	protected JPanel					iPanel;
	/**
	 * Settings tree of this instance; GUI2Model creates an empty one when it is still null.
	 */
	protected BG_TTree					iData;
	/**
	 * Set by every document edit in the shared form; cleared after the panel is shown and at the
	 * end of Consolidate.
	 */
	private boolean						iChanged	= false;
	protected String					iIconNam1;
	/**
	 * Config-server key prefix; an instance lives at iBaseKey plus its name, e.g.
	 * "/Resources/WFS/AE/" plus "AEServer_1".
	 */
	protected String					iBaseKey;
	/**
	 * Scheme that GUI2Tree puts in front of host and port when it builds the stored address.
	 */
	protected String					iURIProt;
	/**
	 * Key under which CreateEvent puts the instance name in every broadcast.
	 */
	protected String					iSrvType;

	//

	protected	AW_TServer(
		Object	iUserObject,
		boolean	iAllowsChildren) {
		super(iUserObject, iAllowsChildren);
	}
	
	//

	protected void InitFrom(AW_TServer iFrom) {
		// The protected constructor sets none of these, so an instance must copy them from its
		// root before it touches the store or builds an event.
		iIconNam1	= iFrom.iIconNam1;
		iBaseKey	= iFrom.iBaseKey;
		iURIProt	= iFrom.iURIProt;
		iSrvType	= iFrom.iSrvType;
	}

	protected void SetData(BG_TTree iData){
		this.iData = iData;
	}

	void FlagChanged() {
		iChanged = true;
	}

	void ClearChanged() {
		iChanged = false;
		return;
	}

	boolean IsChanged() {
		return iChanged;
	}

	//

	@Override public void BGFree() {
		// Dropping the panel makes the next GetConfigPanel on the root build a new one.
		iPanel = null;
		return;
	}

	@Override public JPanel GetConfigPanel() {
		JPanel iResult = null;

		// attention: use only in GUI thread

		if(iIsRoot) {
			// The root builds its panel lazily, once, and then hands back the same object.
			if(iPanel == null) {
				JPanel iImagePanel = CFS_TUtl.CreatePanelWithCenteredImage(iIconNam1);
				TPanel iEmptyPanel = new TPanel();	// show grid
				//
				iPanel = new JPanel(new CardLayout());
				iPanel.setOpaque(false);
				iPanel.add(sRootPanel, iImagePanel);
				iPanel.add(sInstPanel, iEmptyPanel);
			}

			iResult = iPanel;
		} else {
			// instances share the panel of their root
			AW_TServer iParent = (AW_TServer) getParent();
			// The cast relies on the parent being an AW_TServer root, whose panel this instance
			// then shares.
			iResult = iParent.GetConfigPanel();
		}

		return iResult;
	}

	// Show the correct card on the CardLayout. At this time we may have a suitable current setting.

	@Override public void RecallConfigPanel(JPanel iCard) {
		CardLayout iLayout = (CardLayout) iCard.getLayout();
		// Model2GUI sets the form's text, which fires document events that flag this node changed,
		// so the flag is cleared afterwards.
		if ( iIsRoot ) {
			// Show root panel
			iLayout.show(iCard, sRootPanel);
		} 
		else {
			// We have a suitable current setting. 
			Model2GUI();
			// Show instance panel
			iLayout.show(iCard, sInstPanel);
		}
		//
		this.ClearChanged();
		return;
	}

	//

	@Override public Object CopyTo() throws Exception {
		return null;
	}

	@Override public boolean PasteFrom(Object iWhat) throws Exception {
		return false;
	}

	//

	@Override public String Consolidate() throws Exception {
		String iResult = null;

		// attention: use only in GUI thread

		//

		if ( iIsRoot )
			return iResult;

		//

		if ( this.IsChanged() ){
			this.GUI2Model();
			String iName = (String) getUserObject();
			//
			BG_TTree iOld = FetchInstance(Finder.getConfigServer(), iName);
			// iOld is null for an entry that was never saved; that decides both the event action
			// and what a declined save does.
			boolean iDiffers = !CFS_TUtl.IsSimpleSame(iData, iOld);
			if(iDiffers) {
				JPanel iCard = GetConfigPanel();
				// The entry is saved unless Msg.yesno returns 1; when saving is declined for an
				// entry never stored, the node is removed from the tree instead.
				if ( Msg.yesno(iCard, Loc.translate("cfsedt.msg.Confirm_save")) != 1 ) {
					// A store that refuses the write is answered with an error text, and the node
					// stays changed.
					if ( !SaveInstance(Finder.getConfigServer(), iName, iData) )
						return Loc.translate("cfsedt.msg.Not_saved", iName);
					SendEvent( CreateEvent(iOld==null? "Added": "Updated", iName, iData) );
				} else if ( iOld == null ) {
					CFS_TUtl.RemoveNodeAndSignal(this);
				}
			}
		}

		//

		this.ClearChanged();
	
		return iResult;
	}

	//

	private void Model2GUI() {
		String iName = (String) getUserObject();
		// The stored copy replaces the in-memory tree only when it exists, so a new, unsaved
		// instance keeps its own tree.
		BG_TTree iData = FetchInstance(Finder.getConfigServer(), iName);
		if(iData != null) {
			this.iData = iData;
		}
		//
		TPanel iTPanel = FindTPanel(GetConfigPanel());
		if(iTPanel != null) {
			// SetCurr must come first, because the setText calls in Tree2GUI fire TDL1, which
			// flags iCurr.
			iTPanel.SetCurr(this);
			iTPanel.Tree2GUI(this.iData);
		}
	}

	private void GUI2Model() {
		if(iData == null) {
			iData = new BG_TTree();
		}

		FindTPanel(GetConfigPanel()).GUI2Tree(iData);
	}

	private void WhenNewNameProposed(String iProposal) {
		FindTPanel(GetConfigPanel()).WhenNewNameProposed(iProposal);
	}

	//

	public boolean Rename(String iTo) throws Exception {
		boolean iResult = false;

		// attention: use only in GUI thread

		//

		if ( iIsRoot )
			return false;

		//

		if ( iTo.length() <= 0 )
			return false;

		//

		String iFrom = (String) getUserObject();
		if ( iFrom.equals(iTo) ){
			return true;
		}

		//

		WhenNewNameProposed(iTo);

		// An empty host field is first filled with the new name, then the form is read into iData,
		// so the store receives the current values.
		GUI2Model();

		// Throws if iTo already exists in the store, or if the old key cannot be deleted.
		iResult = RenameInstance(Finder.getConfigServer(), iFrom, iTo, iData);

		// The node takes the new name even when RenameInstance returned false; only the broadcast
		// depends on that result, and the method returns true whenever nothing was thrown.
		setUserObject(iTo);

		if(iResult){
			Hashtable ht = CreateEvent("Renamed", iTo, iData);
			ht.put("OldName", iFrom);
			SendEvent(ht);
		}

		return true;
	}

	public boolean RemoveFromParent() throws Exception {
		boolean iResult = false;

		// attention: use only in GUI thread

		//

		if ( iIsRoot ){
			return iResult;
		}

		//

		// remove child from tree itself

		removeFromParent();

		//

		// delete server from the config server

		String iName = (String) getUserObject();
		// Fetched only to learn whether the entry was stored; the Removed event is sent only in
		// that case, and it carries the node's own iData.
		BG_TTree iData = FetchInstance(Finder.getConfigServer(), iName);
		// RemoveInstance also reports success when the key was never set.
		iResult = RemoveInstance(Finder.getConfigServer(), iName);

		//

		if(iResult && iData != null) {
			// broadcast the removal
			SendEvent( CreateEvent("Removed", iName, this.iData) );
		}

		return iResult;
	}

	//

	private void TestConnection() {
		WFE_TProxy iSock = null;
		String iAdrs = null;
		JPanel iCard = this.GetConfigPanel();
		try {
			// Busy state is turned off in the finally block, so it ends on both success and
			// failure.
			BGUtilities.setGlobalBusyOn(iCard);
			this.GUI2Model();
			iAdrs = (String) iData.GetDataOfChild(sAddress, 47);
			//
			System.out.println("testing connection to " + iAdrs);
			//
			iSock = new WFE_TProxy(Finder.getHost());
			URI iFound[] = iSock.FetchWFs(iAdrs);
			// Only the number of workflows found is shown, not the workflows themselves.
			Msg.info(iCard, "cfsnex.info.tst", "" + iFound.length, iAdrs);
		} catch (Exception iExc) {
			iExc.printStackTrace();
			Msg.error(iCard, "cfsnex.exc.tst", iAdrs, iExc);
		} finally {
			if(iSock != null) {
				// CancelConnection runs only when the proxy was created.
				iSock.CancelConnection();
			}
			BGUtilities.setGlobalBusyOff(iCard);
		}
	}

	//

	private static TPanel FindTPanel(JPanel iCard) {
		// Returns the first TPanel among the card's direct children, or null when there is none.
		TPanel iResult = null;
		Component iFound[] = iCard.getComponents();
		for(int i = 0; iResult == null && i < iFound.length; i++) {
			if(iFound[i] instanceof TPanel) {
				iResult = (TPanel) iFound[i];
			}
		}
		return iResult;
	}

	protected static class TPanel
	extends JPanel {
		/**
		 * Node whose settings the form shows; set by Model2GUI, and while it is null the Test
		 * button does nothing.
		 */
		private AW_TServer	iCurr;
		private JTextField	iHost;
		private JTextField	iPort;
		private JTextField	iPoll;

		TPanel() {
			super(new GridBagLayout());

			setOpaque(false);

			//

			iHost	= new JTextField(40);
			iPort	= new JTextField(5);
			iPoll	= new JTextField(4);

			// Minimum size equals preferred size, so GridBagLayout keeps these short fields at
			// their column width.
			iPort.setMinimumSize(iPort.getPreferredSize());
			iPoll.setMinimumSize(iPoll.getPreferredSize());

			//

			final TDL1 iDL1 = new TDL1();
			// One listener serves all three fields, so any typing, deletion or setText marks the
			// current node changed.
			iHost.getDocument().addDocumentListener(iDL1);
			iPort.getDocument().addDocumentListener(iDL1);
			iPoll.getDocument().addDocumentListener(iDL1);

			//

			final JButton iTest = new JButton(Loc.translate("cfsnex.lab.tst"));
			iTest.addActionListener(new AL1());

			//

			GridBagConstraints iLC = new GridBagConstraints();
			// Labels sit in column 0, aligned right, with 5 pixels before their field.
			iLC.insets.right	= 5;
			iLC.anchor			= GridBagConstraints.EAST;
			iLC.gridy			= 0;
			add(new JLabel(Loc.translate("cfsnex.lab.host")), iLC);
			iLC.gridy			= 1; iLC.insets.top = 5;
			add(new JLabel(Loc.translate("cfsnex.lab.port")), iLC);

			//

			GridBagConstraints iFC = new GridBagConstraints();
			iFC.gridx		= 1;
			iFC.anchor		= GridBagConstraints.WEST;
			iFC.weightx		= 1.0;
			// The host field stretches across column 1, while the port field below keeps its own
			// width.
			iFC.fill		= GridBagConstraints.HORIZONTAL;
			iFC.gridy		= 0;
			add(iHost, iFC);
			iFC.insets.top	= 5;
			iFC.gridy		= 1;
			iFC.fill		= GridBagConstraints.NONE;
			add(iPort, iFC);
			iFC.insets.top	= 30;
			iFC.anchor		= GridBagConstraints.EAST;
			iFC.gridy		= 3;
			add(iTest, iFC);

			//

			iFC.fill		= GridBagConstraints.BOTH;
			iFC.gridwidth	= 2;
			iFC.weighty		= 1.0;
			iFC.gridx		= 0;
			iFC.gridy		= 4;
			// The glue in row 4 spans both columns and takes all extra height, which keeps the
			// rows above it at the top.
			add(Box.createGlue(), iFC);
		}

		void SetCurr(AW_TServer iTo) {
			iCurr = iTo;
		}

		void WhenNewNameProposed(String iProposal) {
			// Only an empty host is replaced, so a host the user typed survives a rename.
			if ( iHost.getText().length() <= 0 ){
				iHost.setText(iProposal);
			}
		}

		void Tree2GUI(BG_TTree iTree) {
			String iHost		= "";
			// Defaults shown when the tree lacks entries: port 5182 and poll interval 15.
			String iPort		= "5182";
			String iPoll	= "15";
			// Host and port stay read-only for a stored address; they become editable only when
			// there is no Address child, as for a new instance.
			boolean iEditable		= false;
			try {
				BG_TTree iAdrs = iTree.GetChild(sAddress, 47);
				if(iAdrs != null) {
					URI iURI = new URI((String) iAdrs.GetData());
					iHost		= iURI.getHost();
					// URI.getPort gives -1 when the address has no port, and that value then shows
					// as "-1".
					iPort		= "" + iURI.getPort();
					if(iHost == null) {
						// URI finds no host in an address that GUI2Tree stored as written (a host
						// with '_', a port that is not a number), so it is split here.
						iHost	= iURI.getAuthority().replaceFirst(":[^:]*$", "");
						// Example: authority "my_host:5182" gives host "my_host" by cutting off
						// the last colon part, and port "5182" from what remains after its leading
						// colon is dropped.
						iPort	= iURI.getAuthority().substring(iHost.length()).replaceFirst(":", "");
					}
				} else {
					iEditable = true;
				}
				iAdrs = iTree.GetChild(sPollInterval, 47);
				if(iAdrs != null) {
					iPoll	= (String) iAdrs.GetData();
				}
			} catch (Throwable iThrowable) {
				// A failure keeps the defaults or values read so far, and these are still written
				// into the fields.
				iThrowable.printStackTrace();
			}
			this.iHost.setEditable(iEditable);
			this.iPort.setEditable(iEditable);
			this.iHost.setText(iHost);
			this.iPort.setText(iPort);
			this.iPoll.setText(iPoll);
		}

		void GUI2Tree(BG_TTree iTree) {
			String iHost	= this.iHost.getText();
			String iPort	= this.iPort.getText();
			String iPoll	= this.iPoll.getText();
			//
			if(iPort.length() <= 0) {
				// An empty port falls back to 5182, which matches the default in Tree2GUI.
				iPort = "5182";
			}

			//

			String iAsWritten = iCurr.iURIProt + "://" + iHost + ":" + iPort;
			try {
				URI iURI = new URI(iCurr.iURIProt, null, iHost, Integer.parseInt(iPort),null,null,null );
				iAsWritten = iURI.toString();
			} catch (Throwable iThrowable) {
				iThrowable.printStackTrace();
			}

			//

			BG_TTree iNode = iTree.GetChild(sAddress, 47);
			if(iNode == null) {
				// Add when missing, otherwise overwrite, so repeated saves keep one child per key.
				iTree.Add(sAddress, new BG_TTree(iAsWritten));
			} else {
				iNode.SetData(iAsWritten);
			}
			iNode = iTree.GetChild(sPollInterval, 47);
			if(iNode == null) {
				// The poll text is stored as typed, without a check.
				iTree.Add(sPollInterval, new BG_TTree(iPoll));
			} else {
				iNode.SetData(iPoll);
			}
			iNode = iTree.GetChild(sEnabled, 47);
			if(iNode == null) {
				// An existing Enabled value is never overwritten here.
				iTree.Add(sEnabled, new BG_TTree("1"));
			}
		}

		private class AL1 implements ActionListener {
			public void actionPerformed(ActionEvent evt){
				if(iCurr != null) {
					iCurr.TestConnection();
				}
			}
		}

		private class TDL1 implements DocumentListener {
			@Override public void changedUpdate(DocumentEvent iEvt){
				Do(iEvt);
			}

			@Override public void insertUpdate(DocumentEvent iEvt){
				Do(iEvt);
			}

			@Override public void removeUpdate(DocumentEvent iEvt){
				Do(iEvt);
			}

			private void Do(DocumentEvent iEvt) {
				iCurr.FlagChanged();
			}
		}
	}

	//

	protected BG_TTree FetchInstances(CFS_TProxy iSock) {
		BG_TTree iInstances = null;
		try {
			// Reads the whole branch of instances; a failure is printed and gives null, and the
			// root then gets no children.
			iInstances = iSock.Get(iBaseKey);
		} catch (Throwable iThrowable) {
			iThrowable.printStackTrace();
		}
		return iInstances;
	}

	protected BG_TTree FetchInstance(CFS_TProxy iSock, String iName) {
		BG_TTree iData = null;
		try {
			// Any failure, including a missing key, silently gives null, which callers read as not
			// stored: Consolidate then reports Added, and RenameInstance treats the name as free.
			iData = iSock.Get(iBaseKey + iName);
		} catch (Throwable iThrowable) {
		}
		return iData;
	}

	private boolean SaveInstance(CFS_TProxy iSock, String iName, BG_TTree iData) {
		boolean iSaved = false;
		try {
			iSock.SetAt(iBaseKey + iName, iData);
			iSaved = true;
		} catch (Throwable iThrowable) {
			iThrowable.printStackTrace();
		}
		return iSaved;
	}

	private boolean RemoveInstance(CFS_TProxy iSock, String iName) {
		// A CFS_EValueNotSet failure means the key was absent, which counts as removed; any other
		// failure returns false.
		boolean iResult = true;
		try {
			iSock.Delete(iBaseKey + iName);
		} catch (BG_EException iEx) {
			if(!"CFS_EValueNotSet".equals(iEx.GetSubClassName())) {
				iResult = false;
				iEx.printStackTrace();
			}
		} catch (Throwable iThrowable) {
			iResult = false;
			iThrowable.printStackTrace();
		}
		return iResult;
	}

	private boolean RenameInstance(CFS_TProxy iSock, String iFrom, String iTo, BG_TTree iData)
	throws Exception {
		if(FetchInstance(iSock, iTo) != null) {
			throw new Exception(Loc.translate("cfsedt.message.NAMEINUSE", iTo));
		} else {
			boolean iResult = true;
			try {
				// The old key is deleted first. A key that was never stored (a new instance) leaves
				// nothing to write under the new name; any other failure is thrown.
				iSock.Delete(iBaseKey + iFrom);
			} catch (BG_EException iEx) {
				if(!"CFS_EValueNotSet".equals(iEx.GetSubClassName()))
					throw iEx;
				iResult = false;
			}
			if(iResult) {
				String iKey = iBaseKey + iTo;
				iSock.BranchAt(iKey);
				iSock.SetAt(iKey, iData);
			}
			return iResult;
		}
	}

	private Hashtable CreateEvent(String iAction, String iName, Object iData) {
		// Keys are "WFETasks" set to TRUE, "Action", the server type (e.g. "AE") mapped to the
		// name, and "Data" only when it is non-null; Rename adds "OldName".
		Hashtable iResult = new Hashtable(4);
		iResult.put("WFETasks", Boolean.TRUE);
		iResult.put("Action", iAction);
		iResult.put(iSrvType, iName);
		if(iData != null) {
			iResult.put("Data", iData);
		}
		return iResult;
	}

	private static void SendEvent(Hashtable iEvent) {
		try {
			// Broadcast failures are only printed, so a save or removal already done in the store
			// stays in place when notification fails.
			Finder.getEBListener().Broadcast(iEvent);
		} catch (Throwable iThrowable) {
			iThrowable.printStackTrace();
		}
	}

}
