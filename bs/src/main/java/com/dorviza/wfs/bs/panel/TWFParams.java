/*
 * Publishes a workflow's public parameters model as an option item that is displayed under a
 * localized workflow-specific name. It reports a fixed option name and a SOAP blob type, and
 * supplies no editor of its own. Popup mouse listeners are attached to and detached from the
 * wrapped component through the options panel helper.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.ticket.AT_ITypeInfo;
import com.barco.bg.core.server.ticket.AT_TSimpleType;
import com.barco.bg.core.server.ui.tgf.TGFS_TAbstractPublishable;
import com.barco.bg.core.server.ui.tgf.TGFS_TAbstractPublishableEditor;
import com.barco.bg.core.server.ui.tgf.TGFS_TPublicParametersModel;

import java.awt.event.MouseListener;

import javax.swing.JComponent;

class TWFParams extends TGFS_TAbstractPublishable{

	TWFParams(JComponent par, TGFS_TPublicParametersModel m, String wfsName) {
		super(par, false);
		iPublicParametersModel = m;
		// The display name is the localized text for the key "nex.wfp." followed by the workflow
		// name.
		setDisplayName(Loc.translate("nex.wfp."+wfsName));
	}

	/**
	 * Set once by the constructor and handed back unchanged by getPublicParametersModel.
	 */
	private TGFS_TPublicParametersModel iPublicParametersModel;
	public String getOptionName() {
		// Each instance reports this same shared name, whatever workflow name it was built with.
		return AW_TOptionsModel.sOptionWFP;
	}
	public TGFS_TPublicParametersModel getPublicParametersModel() {
		return iPublicParametersModel;
	}
	protected AT_ITypeInfo createTypeInfo() {
		return new AT_TSimpleType(AT_TSimpleType.Type.SoapBlob);
	}
	protected TGFS_TAbstractPublishableEditor getPublishableEditor() {
		return null;
	}
	protected void addPublicParameterMouseListener(MouseListener l) {
		// The last argument true installs the listener; false, in
		// removePublicParameterMouseListener, removes it.
		AW_TOptionsPanel.DoInstallPopup(getComponent(), l, true);
	}
	protected void removePublicParameterMouseListener(MouseListener l) {
		AW_TOptionsPanel.DoInstallPopup(getComponent(), l, false);
	}
}
