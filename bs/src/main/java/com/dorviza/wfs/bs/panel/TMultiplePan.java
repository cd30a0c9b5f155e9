/*
 * Renders one item of a repeatable parameter as a panel of TComp controls bound to a per-item
 * model, with + and - buttons beside them. MakeUIComp builds the controls from the direct item
 * children of the model's bound element and wires the buttons to the owning TMultiple. update
 * rebinds the model to a new element and refreshes every registered control. Removable rows copy
 * separation-list choices from the control with the same parameter ID in the first row.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.ui.general.BGUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Element;

class TMultiplePan extends JPanel
{
	private
	XU_TModel 		iModel;
	private ArrayList		iComps = new ArrayList(10);
TMultiplePan(XU_TModel pModel)
{
	iModel = pModel;
}
private void RegisterComp(TComp pComp)
{
	iComps.add(pComp);
}
void update(Element pXML)
{
	// The bound element is set before the controls update, since they read their values through
	// this model.
	iModel.SetBoundEl(pXML); // syncs model
	try {
		TComp aComp;
		Iterator it = iComps.iterator();
		while (it.hasNext()) {
			aComp = (TComp)it.next();
			aComp.update();
		}
	} catch (Throwable pThr) {
		pThr.printStackTrace();
	}
}//update
/**
 * Returns the first control with the given ID, or null if there is none.
 */
TComp FindComp(String pCompId)
{
	TComp aRet = null;
	Iterator it = iComps.iterator();
	while (aRet == null && it.hasNext()) {
		TComp aC = (TComp)it.next();
		if (aC.IsSameParameterId(pCompId)) {
			aRet = aC;
		}
	}
	return aRet;
}

void MakeUIComp(TMultiple pMult, boolean pRemovable) 
{
	//Create panel with buttons
	JButton aButDel = !pRemovable?null:new JButton("-");
	JButton aButAdd = new JButton("+");
	JPanel aBts = new JPanel(new GridLayout(1, 2));
	aBts.add(aButDel != null ? aButDel : new JPanel());
	aBts.add(aButAdd);
	AL1 aL = new AL1(pMult);
	aButAdd.setActionCommand("+");
	aButAdd.addActionListener(aL);
	if (aButDel != null) {
		aButDel.setActionCommand("-");
		aButDel.addActionListener(aL);
	}
	//Create model bound panel
	JPanel aCPanel = new JPanel(new GridBagLayout());
	Element aElArrParams = iModel.GetBoundEl();
	Element[] aItems;
	// Each item child of the bound element defines one control, placed in row i of the inner
	// panel.
	aItems = XU_TUtl.GetDirectChildElements(aElArrParams, "item");
	if (aItems != null)
		for (int i = 0; i < aItems.length; ++i) {
			Element aItem = aItems[i];
			Element aIDEl = XU_TUtl.GetChildEl(aItem, "ParameterID");
			Element aTypeEl = XU_TUtl.GetChildEl(aItem, "ParameterType");
			GridBagConstraints C = new GridBagConstraints();
			try {
				String aCompID = XU_TUtl.GetElText(aIDEl);
				TComp aXPanEl = new TComp(
					iModel, 
					aCompID,//id for modelbinding
					XU_TUtl.GetElText(aTypeEl));
				C.gridy = i;
				aXPanEl.MakeUIComp(aItem, aCPanel, C);
				RegisterComp(aXPanEl);
				// separation lists take over the choices of the first pan
				if (pRemovable && aXPanEl.IsSeparationList()) {
					TMultiplePan aMulti = pMult.GetFirstMultiplePan();
					if (aMulti != null) {
						// Matching is by the unprefixed ParameterID from the item XML, which is
						// the same in every row.
						TComp aOtherComp = aMulti.FindComp(aCompID);
						if (aOtherComp != null) {
							aXPanEl.TakeOverInkModel(aOtherComp);
						} 
					}
				}
				
			} catch (Throwable pThr) {
				pThr.printStackTrace();
			} // try
		} // for
	//adding all to panel 
	setLayout(new GridBagLayout());
	setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	{
		GridBagConstraints C2 = new GridBagConstraints();
		C2.insets.right += 4;
		C2.gridx = 1;
		add(aBts, C2);
	}
	{
		GridBagConstraints C3 = new GridBagConstraints();
		C3.insets.right += 4;
		C3.weightx = 1.0;
		C3.anchor = GridBagConstraints.WEST;
		C3.fill = GridBagConstraints.HORIZONTAL;
		C3.gridx = 0;
		// Controls fill column 0 and grow with the width; the buttons keep their preferred size in
		// column 1.
		add(aCPanel, C3);
	}
}
private class AL1 implements ActionListener
//button events
{
	private TMultiple iMultiple;
	AL1(TMultiple pMultiple)
	{
		iMultiple = pMultiple;
	}
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Busy state wraps the model change; since every throwable is caught, busy is switched off
		// again even when add or remove fails.
		BGUtilities.setGlobalBusyOn(TMultiplePan.this);
		try {
			String aCmd = e.getActionCommand();
			if (aCmd.equals("+")) {
				// Both commands act on this row's bound element, so + and - refer to the item
				// shown in this row.
				iMultiple.AddMultiPan(iModel.GetBoundEl());
			} else if (aCmd.equals("-")) {
				iMultiple.RemoveMultiPan(iModel.GetBoundEl()); // item pointed to by model
			}
		} catch (Throwable pThr) {
			pThr.printStackTrace();
		}
		BGUtilities.setGlobalBusyOff(TMultiplePan.this);
}
} // class AL1
} // class TMultiplePan
