package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.barco.bg.core.server.ui.general.BG_IFreeable;
import com.barco.bg.core.server.ui.general.BG_TFree;
import com.barco.bg.core.server.ui.general.BG_TImageIcon;
import com.barco.bg.core.server.ui.tgc.TGC_TComboBox;
import com.barco.bg.core.server.ui.tgc.TGC_TLabel;
import com.barco.bg.core.server.ui.tgc.TGC_TTemplateText;
import com.barco.bg.core.server.ui.tgf.TGFS_TAbstractPublishable;
import com.barco.bg.core.server.ui.tgf.TGF_TAbstractOptionsPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import org.w3c.dom.Document;

public class AW_TOptionsPanel extends TGF_TAbstractOptionsPanel implements BG_IFreeable {

	// static part

	static {
		try {
			Loc.addDatabase("wfnexus");
		} catch (Throwable t) {
			// ignore, assume Loc is already initialized
			// hint: if this is not the case, then initialize Loc yourself
		}
		try {
			// Raw mode is on only when the setting is above zero; it stays off if reading the
			// setting fails.
			sInclRaw = BGUtilities.GetInteger("tgf.nexus.inclraw", 0) > 0;
		} catch (Throwable t) {
		}

	}

	private static final String
		sNoParams = "np";

	private static boolean sInclRaw;

	// data members

	private PropertyChangeListener iPCL1;

	private String iNamShown;

	// components

	private Hashtable iWFOptPanels = new Hashtable(5);

	private NX_TWFComboBox iWFCombo;

	private JPanel iParamsPanel;

	private TGC_TTemplateText
		iDummyTxt,
		iMISJobID,
		iMISJobPartID;

	private TGC_TComboBox
		iBundle;

	// public parameters for the WF parameters (hence the name)

	private TGFS_TAbstractPublishable
		iWFParams;

	// constructor

	public AW_TOptionsPanel(String wfType) {
		// iWFParams is created after Build because it needs the parameters panel.
		super(new AW_TOptionsModel(wfType));

		AW_TOptionsModel model = (AW_TOptionsModel)getModel();

		// listener

		iPCL1 = new PCL1();
		model.addPropertyChangeListener(iPCL1);

		// pass model the xml parser and xpath factory instances

		NX_TResourceFactory
			fac = NX_TResourceFactory.GetInstance();
		// Must come before Build, which creates the default TWFOptPanel that reads the XPath
		// factory.
		model.SetXMLParser(fac.getXMLParser());
		model.SetXPathFactory(fac.getXPathFactory());

		// Build the GUI

		Build(wfType);

		// public parameters for the WF parameters (hence the name)

		iWFParams = new TWFParams(iParamsPanel, model.getPublicParametersModel(), wfType);
	}

	// Method: Build
	// Purpose: build the GUI
	// The GUI consists of two parts. The first part contains the workflow management
	// controls. The second part is a card layout, which holds a dummy panel to start with,
	// and WF-specific panels whenever a specific workflow has been selected in the combobox.

	private void Build(String wfType) {

		AW_TOptionsModel model = (AW_TOptionsModel)getModel();

		// create a dummy txt item, and set its tname

		iDummyTxt = new TGC_TTemplateText(true, model, "XYZ");
		iDummyTxt.setAllowPublicParameterSupport(false);
		T_TName
			tname = iDummyTxt.setTemplate("wf" + model.getWFType(), true, true);
		// The dummy text item exists to obtain the "wf"-prefixed template name. It must be set on
		// the model before any TWFOptPanel is built, since their models read it.
		model.SetTName(tname);

		// build controls for specifying the WF name

		iWFCombo = new NX_TWFComboBox(model, AW_TOptionsModel.sOptionWF, tname);
		TGC_TLabel
			wfcap = new TGC_TLabel(Loc.translate("nex.cap.wf"));
		wfcap.setLabelFor(iWFCombo);

		JButton
			wfrfr = new JButton(BG_TImageIcon.LoadImageFor("synchronize"));
		wfrfr.addActionListener(new AL1());
		wfrfr.setToolTipText(Loc.translate("nex.tt.btn"));

		// bundle

		Vector vals = new Vector(2);
		String[] caps = new String[2];
		// TRUE means one bundled ticket for all selected files, FALSE one ticket per file.
		vals.addElement(Boolean.TRUE);
		caps[0] = Loc.translate("nex.rb.single");
		vals.addElement(Boolean.FALSE);
		caps[1] = Loc.translate("nex.rb.indiv");
		iBundle = new TGC_TComboBox(model, AW_TOptionsModel.sOptionBundle,
			vals, caps);
		TGC_TLabel
			bundlelbl = new TGC_TLabel(Loc.translate("nex.cap.sub"));
		bundlelbl.setLabelFor(iBundle);

		// AE: build T_TName instances for MISJobID and MISJobPartID

		TGC_TLabel
			jidLbl = null,
			jpidLbl = null;
		// The MIS job fields exist only for type "ae"; later null checks on them control layout
		// and updates.
		if ("ae".equals(wfType)) {
			iMISJobID = new TGC_TTemplateText(true, model, "Submit_MISJobID");
			iMISJobPartID = new TGC_TTemplateText(true, model, "Submit_MISJobPartID");

			jidLbl = new TGC_TLabel(Loc.translate("nex.cap.jid"));
			jpidLbl = new TGC_TLabel(Loc.translate("nex.cap.jpartid"));
			jidLbl.setLabelFor(iMISJobID);
			jpidLbl.setLabelFor(iMISJobPartID);

			iMISJobID.setTemplate(tname);
			iMISJobPartID.setTemplate(tname);
		}

		// glue the wf controls together

		JPanel
			wf = new JPanel(new GridBagLayout());
		GridBagConstraints
			gbcs = new GridBagConstraints();

		// first column

		gbcs.insets.right += 5;
		gbcs.gridy = 0;
		gbcs.gridx = 0;
		wf.add(wfcap, gbcs);
		// next column
		gbcs.gridx = 2;
		wf.add(wfrfr, gbcs);

		gbcs.insets.top += 5;
		gbcs.gridy = 1;
		gbcs.gridx = 0;
		wf.add(bundlelbl, gbcs);

		if (jidLbl != null) {
			gbcs.gridy = 2;
			wf.add(jidLbl, gbcs);
			gbcs.gridy = 3;
			wf.add(jpidLbl, gbcs);
		}

		gbcs.insets.top -= 5;
		// next column
		gbcs.fill = GridBagConstraints.HORIZONTAL;
		gbcs.weightx = 1.0;
		gbcs.gridy = 0;
		gbcs.gridx = 1;
		wf.add(iWFCombo, gbcs);

		gbcs.insets.top += 5;
		gbcs.fill = GridBagConstraints.NONE;
		gbcs.anchor = GridBagConstraints.WEST;
		// next column
		gbcs.gridy = 1;
		gbcs.gridx = 1;
		wf.add(iBundle, gbcs);

		if (iMISJobID != null) {
			gbcs.fill = GridBagConstraints.HORIZONTAL;
			gbcs.gridy = 2;
			wf.add(iMISJobID, gbcs);
			gbcs.gridy = 3;
			wf.add(iMISJobPartID, gbcs);
		}

		// build the parameter panel container

		CardLayout cl = new CardLayout();
		iParamsPanel = new JPanel(cl);
		iNamShown = sNoParams;
		JPanel defWFOptPanel = new TWFOptPanel();
		AddWFOptPanel(defWFOptPanel, sNoParams);

		// glue the whole stuff together, create controls

		this.setLayout(new BorderLayout());
		this.add(BorderLayout.NORTH, wf);
		this.add(BorderLayout.CENTER, iParamsPanel);
	}

	// Method: AddWFOptPanel

	private void AddWFOptPanel(JPanel panel, String name) {
		iParamsPanel.add(panel, name);
		// hashtable of name ->panel
		iWFOptPanels.put(name, panel);
	}

	// Method: RemoveWFOptPanels

	private void RemoveWFOptPanels() {
		// Drops every cached workflow card except the default; removing through the iterator keeps
		// the Hashtable iteration valid.
		Iterator
			iter = iWFOptPanels.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry
				me = (Map.Entry) iter.next();
			String
				name = (String) me.getKey();
			Component
				comp = (Component) me.getValue();
			if (sNoParams.equals(name))
				continue;
			iParamsPanel.remove(comp);
			iter.remove();
		}
	}

	// Method: update
	// Purpose: refresh the controls and the list of available WFs

	public void update() {

		iDummyTxt.update();
		iBundle.update();

		AW_TOptionsModel
			model = (AW_TOptionsModel)getModel();

		try {
			// retrieve all WFs

			try {
				// Order matters: the workflow list is reloaded, the stored option is matched
				// against it, and only then is the combo refreshed and the card switched.
				iWFCombo.Recall();
			} catch (Throwable t) {
				// A failed reload is reported, but canonicalization still runs against whatever
				// list the combo holds.
				Msg.error(this, Loc.translate("nex.err.getwfs"), t);
			}

			// try to adapt potentially wrong WF specified by the user

			model.CanonicalizeWF(iWFCombo.GetWFs());

			iWFCombo.update();
			// trigger new WF combo if new WF encoded in properties

			String newwf = (String) model.getOption(AW_TOptionsModel.sOptionWF);
			if (newwf != null && newwf.length() > 0) {
				// Fired with "" as the old value so the listener runs even when the stored
				// workflow is unchanged, building or showing its card.
				model.firePropertyChange(AW_TOptionsModel.sOptionWF, "", newwf);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		try {
			if (iMISJobID != null) {
				iMISJobID.update();
			}
			if (iMISJobPartID != null) {
				iMISJobPartID.update();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// Method: launch
	// Purpose: apply formulated WF options to the model

	public void launch() {

		AW_TOptionsModel
			model = (AW_TOptionsModel)getModel();

		try {

			// encodes the modelled result of WF options

			String
				wfparams = "";
			// Parameters come from the card currently shown; before any workflow is chosen, that
			// is the default card.
			TWFOptPanel
				panel = (TWFOptPanel) iWFOptPanels.get(iNamShown);
			if (panel != null)
				wfparams = panel.getWFParamsStr();

			// apply to option

			model.setOption(AW_TOptionsModel.sOptionWFP, wfparams);

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// BG_IFreeable methods

	public void BGFree() {
		// The listener is detached first. Afterwards the panel's fields are null, so no other
		// method should be called on it.
		if (iPCL1 != null) {
			AW_TOptionsModel model = (AW_TOptionsModel)getModel();
			if (model != null)
				model.removePropertyChangeListener(iPCL1);
		}
		iPCL1 = null;
		iWFOptPanels = null;
		iWFParams = null;
		iWFCombo = null;
		if (iParamsPanel != null)
			BG_TFree.BGFree(iParamsPanel);
		iParamsPanel = null;
	}

	// nested classes

	private class PCL1 implements PropertyChangeListener {
		PCL1() {
		}

		public void propertyChange(PropertyChangeEvent evt) {
			String propname = evt.getPropertyName();
			if (propname == null)
				return;
			if (AW_TOptionsModel.sOptionWF.equals(propname)) {
				// switching to new workflow
				String
					newwf = (String) evt.getNewValue();
				System.out.println("WF changed to " + newwf);
				String
					pnam = sNoParams;
				AW_TOptionsModel
					model = (AW_TOptionsModel)getModel();
				// Anything that is not a workflow of this type, including null, shows the default
				// card.
				if (newwf != null && newwf.startsWith(model.getWFType() + "://")) {
					// Panels are cached per workflow name. A new panel is registered before its
					// parameters are fetched with caching allowed.
					if (iWFOptPanels.containsKey(newwf)) {
						// we already have a panel existing for the workflow
						pnam = newwf;
					}
					else {
						// get workflow parameters from the engine and initialize the corresponding panel
						try {
							TWFOptPanel
								panel = new TWFOptPanel();
							// create an options panel for this new WF
							AddWFOptPanel(panel, newwf);
							// get parameters for the workflow from the engine
							panel.setDoc(model.getWFParameters(new URI(newwf), true), model.getTicValDoc());
							// activate the public parameters controllers
							iWFParams.activate();
							// have panel name be wf name rather than sNoParams
							pnam = newwf;
						} catch (Throwable t) {
							Msg.error(AW_TOptionsPanel.this, Loc.translate("nex.err.getwfparams"), t);
						}
					}
				}
				// show the specified panel
				iNamShown = pnam;
				CardLayout cl = (CardLayout)iParamsPanel.getLayout();
				cl.show(iParamsPanel, pnam);
			}
			else if ("Rfr".equals(propname)) {
				// A "Rfr" property change discards the cached workflow cards.
				RemoveWFOptPanels();
			}
		}
	}

	private class AL1 extends AbstractAction {
		public void actionPerformed(ActionEvent event) {
			// SHIFT or ALT sets the server log level instead of refreshing

			int modifiers = event.getModifiers();
			String lvl = null;
			if (modifiers > 0) {
				// SHIFT takes precedence over ALT, so SHIFT+ALT sets INFO. A click with neither
				// modifier refreshes the workflow list.
				if ((modifiers & ActionEvent.SHIFT_MASK) > 0) {
					lvl = "INFO";
				}
				else if ((modifiers & ActionEvent.ALT_MASK) > 0) {
					lvl = "DEBUG";
				}
			}
			if (lvl != null) {
				AW_TOptionsModel
					model = (AW_TOptionsModel)getModel();
				model.SetSrvLog4jLvl(lvl);
			}
			else {
				iWFCombo.RfrWfs();
			}
		}
	}

	private class TWFOptPanel extends JPanel {
		private XU_TPanel
			iXUIPanel;

		private XU_TModel
			iXUIModel;

		private TWFOptPanel() {
			super(new BorderLayout());
			AW_TOptionsModel
				aw_model = (AW_TOptionsModel)getModel();
			iXUIModel = new XU_TModel(aw_model.GetTName());
			iXUIPanel = new XU_TPanel(iXUIModel);
			if (sInclRaw) {
				iXUIPanel.setIncludeRaw(true);
			}
			iXUIModel.SetXPathFactory(aw_model.GetXPathFactory());
			iXUIModel.SetInkInfoProvider(aw_model, AW_TOptionsModel.sOptionInkSupport);
			add(BorderLayout.CENTER, iXUIPanel);
		}

		/**
		 * The model receives both documents and the view only the parameters. Ticket values are
		 * null when no parameters were stored.
		 */
		void setDoc(Document wfparams, Document ticketvalues) throws Exception {
			iXUIModel.setDocument(wfparams, ticketvalues);
			iXUIPanel.setDocument(wfparams);
		}

		String getWFParamsStr() {
			return iXUIModel.getValueAsString();
		}
	}

	// static method

	static void DoInstallPopup(Container cont, MouseListener listener, boolean install) {
		// Walks the component tree recursively. Listeners are not deduplicated, so install and
		// removal calls should be paired. Errors are ignored.
		try {
			Component
				comps[] = cont.getComponents();
			for (int i=0; i<comps.length; i++) {
				if (comps[i] == null)
					continue;
				if (comps[i] instanceof Container)
					DoInstallPopup((Container)comps[i],listener, install);
				if (comps[i] instanceof JLabel ||
					comps[i] instanceof JToggleButton ||
					comps[i] instanceof JRadioButton) {
					if (install)
						comps[i].addMouseListener(listener);
					else
						comps[i].removeMouseListener(listener);
				}
			}
		} catch (Throwable t) {
		}
	}

}
