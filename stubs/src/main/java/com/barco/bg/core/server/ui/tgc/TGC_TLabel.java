// Stand-in for the host program's label control.
package com.barco.bg.core.server.ui.tgc;

import javax.swing.JLabel;

public class TGC_TLabel extends JLabel {
	public TGC_TLabel(String aText) {
		super(aText);
	}
}
