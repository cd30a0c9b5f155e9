// Stand-in for the host program's check box bound to (model, option).
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import javax.swing.JCheckBox;

public class TGC_TCheckBox extends JCheckBox {
	public static final String[] sFalseTrue = {"false", "true"};

	private final TGF_IOptions iModel;
	private final String iOption;
	private final boolean iDefault;
	private String[] iStrings;

	/** aDefault: shown while the model holds no value. */
	public TGC_TCheckBox(TGF_IOptions aModel, String aCaption, String aOption, boolean aDefault) {
		super(aCaption);
		iModel = aModel;
		iOption = aOption;
		iDefault = aDefault;
		// Action events come from the user only (setSelected fires none).
		addActionListener(aEvent -> iModel.setOption(iOption,
				iStrings != null ? iStrings[isSelected() ? 1 : 0] : Boolean.valueOf(isSelected())));
	}

	/** Store aFalseTrue[0] or aFalseTrue[1] instead of a Boolean. */
	public void setUseStringValues(String[] aFalseTrue) {
		iStrings = aFalseTrue;
	}

	/** Shows the model's value: a Boolean, or a string equal to the "true" string. */
	public void update() {
		Object aValue = iModel.getOption(iOption);
		if (aValue == null)
			setSelected(iDefault);
		else if (aValue instanceof Boolean)
			setSelected(((Boolean) aValue).booleanValue());
		else
			setSelected((iStrings != null ? iStrings[1] : "true").equalsIgnoreCase(aValue.toString()));
	}
}
