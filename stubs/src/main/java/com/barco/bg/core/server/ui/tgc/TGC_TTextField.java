// Stand-in for the host program's text field bound to (model, option).
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TGC_TTextField extends JTextField {
	protected final TGF_IOptions iModel;
	protected final String iOption;
	/** True while update() changes the text, so the change is not written back. */
	protected boolean iUpdating;

	public TGC_TTextField(TGF_IOptions aModel, String aOption) {
		iModel = aModel;
		iOption = aOption;
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent aEvent) {
				store();
			}

			public void removeUpdate(DocumentEvent aEvent) {
				store();
			}

			public void changedUpdate(DocumentEvent aEvent) {
			}
		});
	}

	/** Shows the model's value (null as empty text). */
	public void update() {
		Object aValue = iModel.getOption(iOption);
		String aText = aValue == null ? "" : aValue.toString();
		if (aText.equals(getValueText()))
			return;
		iUpdating = true;
		try {
			setText(aText);
		} finally {
			iUpdating = false;
		}
	}

	/** The value the field stores: its text. */
	protected String getValueText() {
		return getText();
	}

	private void store() {
		if (!iUpdating)
			iModel.setOption(iOption, getValueText());
	}
}
