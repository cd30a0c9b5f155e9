// Stand-in for the host program's template text field: a TGC_TTextField that refuses typed
// characters of an illegal set. The stand-in expands no templates.
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class TGC_TTemplateText extends TGC_TTextField {
	private T_TName iTemplate;
	private String iIllegal = "";

	/** aTemplateSupport is accepted for the host's signature; the stand-in does not use it. */
	public TGC_TTemplateText(boolean aTemplateSupport, TGF_IOptions aModel, String aOption) {
		super(aModel, aOption);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass aBypass, int aOffset, String aText, AttributeSet aAttrs)
					throws BadLocationException {
				aBypass.insertString(aOffset, legal(aText), aAttrs);
			}

			public void replace(FilterBypass aBypass, int aOffset, int aLength, String aText, AttributeSet aAttrs)
					throws BadLocationException {
				aBypass.replace(aOffset, aLength, legal(aText), aAttrs);
			}
		});
	}

	/** Makes a template name of aName, uses it and returns it (the flags are not used by the stand-in). */
	public T_TName setTemplate(String aName, boolean aFlag1, boolean aFlag2) {
		T_TName aTemplate = new T_TName(aName);
		setTemplate(aTemplate);
		return aTemplate;
	}

	public void setTemplate(T_TName aTemplate) {
		iTemplate = aTemplate;
	}

	public T_TName getTemplate() {
		return iTemplate;
	}

	/** The stand-in's text fields publish nothing, so this has no effect. */
	public void setAllowPublicParameterSupport(boolean aAllow) {
	}

	/** Characters of this set are refused when typed or pasted. */
	public void setIllegalCharacterSet(char[] aChars) {
		iIllegal = aChars == null ? "" : new String(aChars);
	}

	private String legal(String aText) {
		if (aText == null || iUpdating || iIllegal.isEmpty())
			return aText;
		StringBuilder aLegal = new StringBuilder(aText.length());
		for (char c : aText.toCharArray())
			if (iIllegal.indexOf(c) < 0)
				aLegal.append(c);
		if (aLegal.length() < aText.length())
			UIManager.getLookAndFeel().provideErrorFeedback(this);
		return aLegal.toString();
	}
}
