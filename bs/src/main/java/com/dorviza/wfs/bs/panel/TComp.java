/*
 * Builds and binds one Swing control for a parameter described by an XML element, choosing the
 * control by its ParameterType string, and later refreshes or refills it from the model. TGroup
 * and TMultiplePan create one per parameter, call MakeUIComp once to place the control in a
 * GridBagLayout row, register it, and call update afterwards. The separation-list methods move
 * combo choices between controls of the same parameter. While the control is null, whether before
 * MakeUIComp or for an unrecognized type, update and the choice methods return without effect.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.tgc.TGC_TCheckBox;
import com.barco.bg.core.server.ui.tgc.TGC_TComboBox;
import com.barco.bg.core.server.ui.tgc.TGC_TPassWordField;
import com.barco.bg.core.server.ui.tgc.TGC_TSmartCombo;
import com.barco.bg.core.server.ui.tgc.TGC_TTemplateText;
import com.barco.bg.core.server.ui.tgc.TGC_TTextField;

import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class TComp
{

private static final String	sToggle = "Toggle";
private static final String	sValueEdit = "ValueEdit"; //value=edit
private static final String	sSimpleEdit = "SimpleEdit"; //value=edit
private static final String	sUndefinedEdit = "UndefinedEdit"; //value=edit
private static final String	sPassword = "Password"; //value=pwd
private static final String	sPickList = "PickList"; //value=one of list
private static final String	sDropDownList = "DropDownList"; //value=one of list
private static final String	sSeparationList = "SeparationList";
private static final String	sLayerList = "LayerList"; //value=edit
private static final String	sMultiple = "MultipleItems"; 	


	private
XU_TModel 					iModel;
private String 							iParameterID;

private String						iParameterTyp;
private JComponent iUICntrl;




boolean IsSeparationList()
{
	return sSeparationList.equals(iParameterTyp);
} // IsSeparationList
boolean IsMultiple()
{
	return iUICntrl != null && iUICntrl instanceof TMultiple;
} // IsMultiple
boolean IsSameParameterId(String pId)
{
	return iParameterID.equals(pId);
}
TComp(XU_TModel pModel, String pID, String pTyp)
{
	iModel = pModel;
	iParameterID = pID;
	iParameterTyp = pTyp;
}
	/**
	 * The caller supplies constraints with gridy already set to the row; they are mutated in
	 * place, so each row needs its own instance.
	 */
	void MakeUIComp(Element pNBEl, JPanel pAddTo, GridBagConstraints pC)
	{
		String aName = XU_TUtl.GetElText(XU_TUtl.GetChildEl(pNBEl, "ParameterName"));
		T_TName aParamName = iModel.GetTName();
		pC.anchor = GridBagConstraints.WEST;
		pC.insets.left = 4;
		pC.insets.top = 4;
		// Check boxes and multi-item lists span both columns from column 0; every other type gets
		// a label in column 0 and its control in column 1.
		if(sToggle.equals(iParameterTyp)){//value=boolean
		
		TGC_TCheckBox aCheckBox;		
		aCheckBox = new TGC_TCheckBox(iModel, aName, iParameterID, false);
		aCheckBox.setUseStringValues(TGC_TCheckBox.sFalseTrue);
		iUICntrl = aCheckBox;
		pC.gridwidth = 2;
		pC.gridx = 0;
		pAddTo.add(iUICntrl, pC);
										
			}else if(sMultiple.equals(iParameterTyp)){// Array 
		TMultiple aMulti = new TMultiple(iModel, pNBEl, aName); 
		aMulti.MakeUIComp();
		iUICntrl = aMulti;
		pC.gridwidth = 2;
		pC.weightx = 1.0;
		// The multi-item panel takes weight in both directions and fills, so it absorbs the spare
		// space of the group.
		pC.weighty = 1.0;
		pC.fill = GridBagConstraints.BOTH;
		pC.gridx = 0;
		pAddTo.add(iUICntrl, pC);
		
		}else{
		// A missing name gives an empty label rather than "null:".
		JLabel aLabel = new JLabel(aName!=null?(aName+":"):"");
		aLabel.setHorizontalAlignment(JLabel.LEFT);
		pC.gridx = 0;
		pAddTo.add(aLabel, pC);
		pC.insets.right = 20;
		pC.weightx = 1.0;
		pC.fill = GridBagConstraints.HORIZONTAL;
		pC.gridx = 1;
			if (sPickList.equals(iParameterTyp) || sDropDownList.equals(iParameterTyp)) {
		//value=one of list
		
		Vector aoItems = new Vector(30);
		Element aPVEl = XU_TUtl.GetChildEl(pNBEl, "ParameterPossibleValues");
		if (aPVEl != null) {
		  NodeList aCItems = aPVEl.getElementsByTagName("item");
		  if (aCItems != null) {
		    for (int i = 0; i < aCItems.getLength(); ++i) {
		      // Each item text serves as both the value and the display string of the combo.
		      aoItems.addElement(XU_TUtl.GetElText((Element)aCItems.item(i)));
		    }
		  }
		}
		String[] aItems = new String[aoItems.size()];
		aoItems.toArray(aItems);
						
		// Without a template name on the model a plain combo is used; otherwise a smart combo
		// bound to that template.
		if(aParamName == null){ //value=one of list
		iUICntrl = new TGC_TComboBox(iModel, iParameterID, aoItems, aItems);
		}else{
		iUICntrl = new TGC_TSmartCombo(iModel, iParameterID, aoItems, aItems, aParamName);
		} 
								
		pAddTo.add(iUICntrl, pC);	
				
	
	} else
	if ( 	sValueEdit.equals(iParameterTyp) 
			 || sSimpleEdit.equals(iParameterTyp) 
			 || sUndefinedEdit.equals(iParameterTyp)
			 || sLayerList.equals(iParameterTyp)) {
		//value=edit
		if(aParamName == null){
		TGC_TTextField aEdt = new TGC_TTextField(iModel,iParameterID);
		aEdt.setColumns(30);
		iUICntrl = aEdt; 
		}else{
		TGC_TTemplateText aEdt = new TGC_TTemplateText(true, iModel,iParameterID);
		aEdt.setTemplate(aParamName);
		{
		aEdt.setIllegalCharacterSet(new char[]{});	
		}
		iUICntrl = aEdt;
		}

		pAddTo.add(iUICntrl, pC);

	}else
	if(IsSeparationList()){
	JComponent aPickList;
	 //value=one of list, choices are filled in later
	 
	 Vector aoItems = new Vector(1);

	 // Value and display arrays both start empty; choices arrive later through UpdateInkModel or
	 // TakeOverInkModel.
	 String[] aItems = new String[aoItems.size()];
	 aoItems.toArray(aItems);
	 
	 if(aParamName == null){
	  aPickList = new TGC_TComboBox(iModel, iParameterID, aoItems, aItems);
	 }else{
	  aPickList = new TGC_TSmartCombo(iModel, iParameterID, aoItems, aItems, aParamName); 
	 } 
	 iUICntrl = aPickList;
	 pAddTo.add(iUICntrl, pC); 
	 // Reports this component to the model as one holding a separation list.
	 iModel.AddedSeparationListOption(this);
	}else
	if (	sPassword.equals(iParameterTyp)) { //value=pwd
		TGC_TPassWordField aPwdField = new TGC_TPassWordField(iModel, iParameterID);
		aPwdField.setColumns(30);
	iUICntrl = aPwdField;
	pAddTo.add(iUICntrl, pC);
		
		}else {
				// Only the label is added and iUICntrl stays null, so update and the choice
				// methods ignore this parameter.
				pAddTo.add(new JLabel("Unrecognized type:"+iParameterTyp), pC);
			}
		}
	}	
void update()
{
	if(iUICntrl == null)return;
	try {
 // The checks run in this order and only the first matching type is updated; any exception is
 // printed and swallowed, so one failing control does not break the caller's loop over all
 // controls.
 if(iUICntrl instanceof JCheckBox){
	((TGC_TCheckBox)iUICntrl).update();
	}else if(iUICntrl instanceof JTextField){
  ((TGC_TTextField)iUICntrl).update();
	}else if(iUICntrl instanceof JComboBox){
  ((TGC_TComboBox)iUICntrl).update();
	}else if(iUICntrl instanceof TGC_TTemplateText){
  ((TGC_TTemplateText)iUICntrl).update();
	}else if(iUICntrl instanceof TGC_TSmartCombo){	
  ((TGC_TSmartCombo)iUICntrl).update();
 }else if(iUICntrl instanceof TMultiple){	
  ((TMultiple)iUICntrl).update();
	} 
 
	} catch (Throwable e) {
 e.printStackTrace();
	}
}
void UpdateInkModel(Vector pChoices, String[] pStrs)
{
	if (iUICntrl == null)
		return;
	try {
 // Only smart combos receive the choices; a plain combo, built when the model has no template
 // name, keeps its list.
 if (iUICntrl instanceof TGC_TSmartCombo){
  ((TGC_TSmartCombo)iUICntrl).getCombo().SetChoices(pChoices, pStrs);
 }
	} catch (Throwable e) {
 e.printStackTrace();
	}
}//UpdateInkModel
void TakeOverInkModel(TComp pTakeOverFrom)
{
	if (iUICntrl == null)
		return;
	if (pTakeOverFrom == null)
		return;
	// Only a separation list is accepted as the source.
	if (pTakeOverFrom.IsSeparationList() == false)
		return;
	try {
 if (iUICntrl instanceof TGC_TSmartCombo){
  TGC_TComboBox aUICntrl = ((TGC_TSmartCombo)iUICntrl).getCombo();
  // The source control is also cast to a smart combo; if it is anything else, the
  // ClassCastException is printed and nothing is copied.
  TGC_TComboBox aOther = ((TGC_TSmartCombo)pTakeOverFrom.iUICntrl).getCombo();
  // GetChoices returns a pair: the value Vector at index 0 and the display strings at index 1.
  Object[] aChoices = aOther.GetChoices();//[0]=Vector [1]=String[]
  aUICntrl.SetChoices((Vector)aChoices[0], (String[])aChoices[1]);
 }
	} catch (Throwable e) {
 e.printStackTrace();
	}
}//TakeOverInkModel
} // TComp
