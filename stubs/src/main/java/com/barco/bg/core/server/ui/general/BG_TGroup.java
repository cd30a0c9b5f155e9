// Stand-in for the host program's group box: a panel with a titled border.
package com.barco.bg.core.server.ui.general;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class BG_TGroup extends JPanel {
	public BG_TGroup(String aTitle) {
		setBorder(BorderFactory.createTitledBorder(aTitle));
	}
}
