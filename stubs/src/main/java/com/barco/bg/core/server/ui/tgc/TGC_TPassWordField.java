// Stand-in for the host program's password field: a TGC_TTextField whose document shows one '*' per
// character while the typed text is kept aside and stored in the model.
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class TGC_TPassWordField extends TGC_TTextField {
	private final StringBuilder iValue = new StringBuilder();

	public TGC_TPassWordField(TGF_IOptions aModel, String aOption) {
		super(aModel, aOption);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass aBypass, int aOffset, String aText, AttributeSet aAttrs)
					throws BadLocationException {
				replace(aBypass, aOffset, 0, aText, aAttrs);
			}

			public void remove(FilterBypass aBypass, int aOffset, int aLength) throws BadLocationException {
				replace(aBypass, aOffset, aLength, "", null);
			}

			public void replace(FilterBypass aBypass, int aOffset, int aLength, String aText, AttributeSet aAttrs)
					throws BadLocationException {
				String aNew = aText == null ? "" : aText;
				iValue.replace(aOffset, aOffset + aLength, aNew);
				aBypass.replace(aOffset, aLength, "*".repeat(aNew.length()), aAttrs);
			}
		});
	}

	protected String getValueText() {
		return iValue.toString();
	}
}
