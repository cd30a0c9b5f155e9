// Stand-in for the host program's options panel: a JPanel bound to an options model.
package com.barco.bg.core.server.ui.tgf;

import javax.swing.JPanel;

public abstract class TGF_TAbstractOptionsPanel extends JPanel {
	private final TGF_IOptions iModel;

	public TGF_TAbstractOptionsPanel(TGF_IOptions aModel) {
		iModel = aModel;
	}

	public TGF_IOptions getModel() {
		return iModel;
	}

	/** Shows the model's values. */
	public abstract void update();

	/** Writes what the panel holds into the model before a launch. */
	public abstract void launch();
}
