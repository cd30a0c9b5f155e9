/*
 * Lays out one parameter group as a padded panel. Each element under GroupParameters that has a
 * ParameterID child becomes a TComp in its own row and is registered with the setup panel. A
 * filler row below the parameters takes the leftover space.
 */
package com.dorviza.wfs.bs.panel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

class TGroup extends JPanel
{
	TGroup(
		XU_TModel pModel, 
		XU_TPanel pSetupPanel, 
		Element pXML)
	{
		setBorder(new EmptyBorder(10, 10, 10, 10));
		Build(pModel, pSetupPanel, pXML);
	}
	private
	void Build(XU_TModel pModel, XU_TPanel pPanel, Element pXML)
	{
		setLayout(new GridBagLayout());
		Element aParams = XU_TUtl.GetChildEl(pXML, "GroupParameters");
		// With a GroupID, every parameter id is prefixed by that id plus the model's group
		// separator; without one, the ids are used unchanged.
		Element aIDEl = XU_TUtl.GetChildEl(pXML, "GroupID");
		String aIDPref;
		if (aIDEl != null)
			aIDPref = XU_TUtl.GetElText(aIDEl)+XU_TModel.sGroupSeparator;
		else
			aIDPref = "";
		// GroupParameters must be present; a missing element makes this line throw out of the
		// constructor.
		Node aC0, aC1 = aParams.getFirstChild();
		ArrayList aPars = new ArrayList(10);
		int aGridY = 0;
		while (aC1 != null) {
			if (!(aC1.getNodeType() == Node.ELEMENT_NODE)) {
				aC1 = aC1.getNextSibling();
				continue;
			}
			Element aP = (Element)aC1;
			aC0 = XU_TUtl.GetChildEl(aP, "ParameterID");
			// Parameters without an ID are skipped and take no row.
			if (aC0 != null) {
				aPars.add(aC0);
			}
			aC1 = aC1.getNextSibling();
		}
		if (aPars != null) {
			for (aGridY = 0; aGridY < aPars.size(); ++aGridY) {
				Element aInd = (Element)aPars.get(aGridY);
				Element aParamEl = (Element)aInd.getParentNode();
				GridBagConstraints C = new GridBagConstraints();
				// A failure in one parameter is printed and skipped, and its row index stays
				// empty.
				try {
					String aId = aIDPref+XU_TUtl.GetElText(aInd);
					TComp aXPanEl =
						new TComp(pModel, aId, XU_TUtl.GetElText(XU_TUtl.GetChildEl(aParamEl, "ParameterType")));
					C.gridy = aGridY; 
					aXPanEl.MakeUIComp(aParamEl, this, C); // XML binding
					pPanel.RegisterComp(aXPanEl);
				} catch (Throwable pThr) {
					pThr.printStackTrace();
				} // try
			}
			// filler taking up the remaining space
			GridBagConstraints C = new GridBagConstraints();
			C.weightx = 1.0;
			C.weighty = 0.1;
			C.gridwidth = 3;
			C.fill = GridBagConstraints.BOTH;
			// The filler sits below the last row, e.g. in row 3 after three parameters.
			C.gridy = aPars.size();
			add(new JPanel(), C);
		} // if
	}
} // TGroup
