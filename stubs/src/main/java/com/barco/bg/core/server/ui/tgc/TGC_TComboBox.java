// Stand-in for the host program's combo box bound to (model, option): it shows captions and stores
// the value at the same index.
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class TGC_TComboBox extends JComboBox {
	private final TGF_IOptions iModel;
	private final String iOption;
	private Vector iValues = new Vector();
	private String[] iCaptions = new String[0];
	private boolean iUpdating;

	public TGC_TComboBox(TGF_IOptions aModel, String aOption, Vector aValues, String[] aCaptions) {
		iModel = aModel;
		iOption = aOption;
		SetChoices(aValues, aCaptions);
		addActionListener(aEvent -> {
			int aIndex = getSelectedIndex();
			if (!iUpdating && aIndex >= 0 && aIndex < iValues.size())
				iModel.setOption(iOption, iValues.elementAt(aIndex));
		});
	}

	/** Selects the model's value; a null or unknown value shows no selection. */
	public void update() {
		Object aValue = iModel.getOption(iOption);
		iUpdating = true;
		try {
			setSelectedIndex(aValue == null ? -1 : iValues.indexOf(aValue));
		} finally {
			iUpdating = false;
		}
	}

	/** New choices (a missing caption shows the value); the model is untouched and its value reselected. */
	public void SetChoices(Vector aValues, String[] aCaptions) {
		iValues = aValues == null ? new Vector() : new Vector(aValues);
		iCaptions = aCaptions == null ? new String[0] : aCaptions.clone();
		Object[] aItems = new Object[iValues.size()];
		for (int i = 0; i < aItems.length; i++)
			aItems[i] = i < iCaptions.length && iCaptions[i] != null ? iCaptions[i] : String.valueOf(iValues.elementAt(i));
		iUpdating = true;
		try {
			setModel(new DefaultComboBoxModel(aItems));
		} finally {
			iUpdating = false;
		}
		update();
	}

	/** {Vector values, String[] captions}, copies. */
	public Object[] GetChoices() {
		return new Object[] {new Vector(iValues), iCaptions.clone()};
	}
}
