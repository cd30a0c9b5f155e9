/*
 * Shows a repeatable parameter as a scrollable list of TMultiplePan rows, one per item element the
 * model holds for it. MakeUIComp builds the list with just the first, non-removable row. update
 * then syncs the rows to the current items, creating removable rows on demand and hiding surplus
 * ones. The + and - buttons of a row call AddMultiPan or RemoveMultiPan, which change the model
 * and then call update.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.ui.general.BG_TGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Element;

class TMultiple extends BG_TGroup
{
	/**
	 * Rows are kept by item index and are only hidden, never removed, so at most 200 items can get
	 * a row.
	 */
	private 
	TMultiplePan				iMultiPans[] = 
		new TMultiplePan[200];
	private 
	XU_TModel					iModel;
	private
	Element 					iParam;
	private
	JPanel						iListPanel;
	/**
	 * Shared constraints whose gridy advances with each added row, so new rows land below the
	 * existing ones.
	 */
	private
	GridBagConstraints 			iC4;
	TMultiple(
		XU_TModel 	pModel, 
		Element 	pParam, 
		String 		pName)
	{
		super(pName);
		iModel = pModel;
		iParam = pParam;
	}
void Freeze()
{
	
	JScrollPane aSCPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, iListPanel);
	if (aSCPane != null) {
		Dimension aPs = aSCPane.getSize();
		// Example: a 350 by 500 pane is fixed at 400 by 500; setting preferred, minimum and
		// maximum together keeps the layout from resizing it.
		if (aPs.width < 400) aPs.width = 400;
		if (aPs.height < 300) aPs.height = 300;
		aSCPane.setPreferredSize(aPs);
		aSCPane.setMinimumSize(aPs);
		aSCPane.setMaximumSize(aPs);
	}
}
void MakeUIComp()
{

	iListPanel = new JPanel(new GridBagLayout());
	iC4 = new GridBagConstraints();
	iC4.gridy = 0;
	iC4.gridx = 0;
	iC4.weightx = 1.0;
	iC4.anchor = GridBagConstraints.NORTHWEST;
	iC4.insets.top += 4; iC4.insets.right += 4; iC4.insets.left += 4;
	iC4.fill = GridBagConstraints.HORIZONTAL;

	Element[] aItems = GetItems();
	// Only the first item gets a row here, and it has no remove button; the other items appear on
	// the first update.
	if (aItems.length > 0){//seed
		iMultiPans[0] = Create1MultiPan(aItems[0], false);
		iListPanel.add(iMultiPans[0], iC4);
		++iC4.gridy;
	}
	{//fill rest of page 
		GridBagConstraints C4 = new GridBagConstraints();
		C4.gridx = 0;
		C4.weighty = 1.0;
		C4.weightx = 1.0;
		C4.anchor = GridBagConstraints.NORTHWEST;
		C4.fill = GridBagConstraints.BOTH;
		// Row 200 lies beyond any item row, so the filler stays under every row that can be added.
		C4.gridy = iMultiPans.length;
		iListPanel.add(new JPanel(), C4);
	}

	JScrollPane aSCPane = 
		new JScrollPane(
			iListPanel, 
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	aSCPane.setBorder(new EmptyBorder(0, 0, 4, 4));
	setLayout(new BorderLayout());
	add(BorderLayout.CENTER, aSCPane);
	
}
private
Element[] GetItems()
{
	Element	aRet[];
	// When there is no array element, the result is an empty array rather than null.
	Element aArrEl = XU_TModel.GetArrParams(iParam);
	if (aArrEl != null) {
		aRet = XU_TUtl.GetDirectChildElements(aArrEl, "item");
	} else {
		aRet = new Element[0];
	}
	return aRet;
}
private
TMultiplePan Create1MultiPan(Element pEl, boolean pRemovable)
{
	XU_TModel aModLocal = iModel.CreateModelMulti(pEl);
	TMultiplePan aMulti = new TMultiplePan(aModLocal);
	aMulti.MakeUIComp(this, pRemovable); 
	return aMulti;
}
void update()
{
	Element[] aNewXML = GetItems();
	// Rows past the current item count are hidden, e.g. with 2 items and 3 rows, row 2 is hidden
	// but kept for reuse.
	for (int i = aNewXML.length; i < iMultiPans.length; ++i) {
		if (iMultiPans[i] != null)
			XU_TPanel.SetVisible(iMultiPans[i], false);
	}
	for (int i = 0; i < aNewXML.length; ++i) {
		try {
			// An existing row is reused for the item at the same index; validate lays out a newly
			// added row.
			if (iMultiPans[i] == null) {
				iMultiPans[i] = Create1MultiPan(aNewXML[i], true);
				iListPanel.add(iMultiPans[i], iC4);
				++iC4.gridy;
				validate();
			} else {
				XU_TPanel.SetVisible(iMultiPans[i], true);
			}
			// Each row rebinds to its item so that its controls show that item's values.
			iMultiPans[i].update(aNewXML[i]);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
void AddMultiPan(Element pBelongs)
{ 
	iModel.AddMulti(pBelongs);
	update();
}
void RemoveMultiPan(Element pBelongs)
{ 
	iModel.RemoveMulti(pBelongs);
	update();
}
TMultiplePan GetFirstMultiplePan()
{
	TMultiplePan aRet = null;
	if (iMultiPans != null && iMultiPans.length > 0)
		aRet = iMultiPans[0];
	return aRet;
}
} // TMultiple
