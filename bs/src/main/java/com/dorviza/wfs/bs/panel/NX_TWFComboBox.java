/*
 * Offers a combo box of workflow URIs. Each value is the URI string and each label is rendered as
 * path:host. Choices load lazily, either through Recall, which uses the options' cached list once,
 * or through RfrWfs, which the refresh accelerator triggers; it reloads without the cache and
 * notifies listeners. TPublishable describes the option for publication as an RPC-backed parameter
 * keyed on the options' second workflow type.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.bgtypes.BG_TUtils;
import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ticket.AT_TPublicParameter;
import com.barco.bg.core.server.ticket.AT_TRPCType;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.tgc.TGC_TSmartCombo;
import com.dorviza.wfs.bs.task.WFE_TProxy;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URI;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class NX_TWFComboBox extends TGC_TSmartCombo
{
protected static
class TPublishable extends TGC_TSmartCombo.Publishable
{
	private String iWFType2;
	public
TPublishable(TGC_TSmartCombo pWFCombo)
{
	super(pWFCombo);
}
private void setWFType2(String pWFType2)
{
	iWFType2 = pWFType2;
}

@Override
public
AT_TPublicParameter createPublicParameter()
{
	// Hashtable refuses null values, so iWFType2 must already hold a non-null value when the
	// parameter is published, or this put throws.
	Hashtable aValues = new Hashtable(3);
	aValues.put("P1", iWFType2);
	aValues.put("P2", Boolean.FALSE); 
	AT_TRPCType aType = new AT_TRPCType("WFETasks","ListWFs",aValues);
	Vector aTypes = new Vector();
	aTypes.add(aType);
	AT_TPublicParameter aRet = super.createPublicParameter(false);
	aRet.setTypeInfos(aTypes);
	return aRet;
}
} // TPublishable
private String[]					iChoices;
private boolean iRecalled = false;

private class AL1 extends AbstractAction
{
	@Override
	public void actionPerformed(ActionEvent pEvent)
	{
		RfrWfs();
	}
} // AL1

NX_TWFComboBox(
	NX_IOptions pOpt, 
	String pOptionName, 
	T_TName pTemplate)
{
	super(pOpt, 
			  pOptionName, 
			  new Vector(1), 
			  new String[0], 
			  pTemplate, 
			  TPublishable.class);
	// The base constructor builds the publishable from the class passed above; only a TPublishable
	// receives the workflow type.
	if ((iPublishable != null) 
	   &&
		 (iPublishable instanceof TPublishable)) {
	  ((TPublishable)iPublishable).setWFType2(pOpt.getWFType2()); 
	}
	KeyStroke aAccelerator = null;
	// The refresh key is Command-R on a Mac and F5 everywhere else.
	if(BG_TUtils.RunningOnMac()){
		aAccelerator = KeyStroke.getKeyStroke(KeyEvent.VK_R, java.awt.event.InputEvent.META_MASK);
	} else {
		aAccelerator = KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0);
	}
	RegisterAction(aAccelerator, "refresh", new AL1());
}
void Recall() throws Exception {
	// Later calls do nothing, including after RfrWfs has set the flag, so a refresh is never
	// replaced by a cached reload.
	if (!iRecalled) {
	  CalcChoices(true);
	  iRecalled = true;
	}
}
void RfrWfs() { // refresh workflows
	System.out.println("Refreshing WorkFlow list...");
	try {
		// Announce the refresh through the "Rfr" option.
		
		Object aOldVal = iModel.getOption(getOptionName());
		
		((NX_IOptions)iModel).firePropertyChange("Rfr", Boolean.FALSE, Boolean.TRUE);
		
		// Passing false bypasses the cache that Recall relies on.
		CalcChoices(false);
		iRecalled = true;
		// After update, the option change is fired with an old value of "A" plus the current
		// value, so old and new differ and listeners get an event even though the selection itself
		// is unchanged.
		update();
		((NX_IOptions)iModel).firePropertyChange(getOptionName(), "A"+aOldVal, aOldVal);
	} catch (Exception e) {
		Msg.error(this,
				"nex.err.getwfs",
				WFE_TProxy.BuildErrMsg(e),
				e);
	}
}
String[] GetWFs()
{
	// Stays null until the first Recall or refresh has run.
	return iChoices;
}
private 
void CalcChoices(boolean pCache) 
	throws Exception
{
	URI aWFs[] = ((NX_IOptions)iModel).getWFs(pCache);
	Vector aChcs = new Vector(aWFs.length + 1);
	String aWFDsc[] = new String[aWFs.length];
	for (int a = 0; a < aWFs.length; ++a) {
		// The URI string is the stored value; the label at the same index comes from URItoStr.
		aChcs.addElement(aWFs[a].toString());
		aWFDsc[a] = URItoStr(aWFs[a]);
	}
	iChoices = new String[aChcs.size()];
	aChcs.toArray(iChoices);
	iCombo.SetChoices(aChcs, aWFDsc);
}
private
static
String URItoStr(URI pWF)
{
	String aStr = null;
	try {
		StringBuffer aBuf = new StringBuffer(80);
		// Example: a URI with path /flowA and host srv1 yields flowA:srv1. An empty path makes
		// substring throw, and the catch then falls back to the full URI string.
		aBuf.append(pWF.getPath().substring(1)); // remove leading "/"
		aBuf.append(":");
		aBuf.append(pWF.getHost());
		aStr = aBuf.toString();
	} catch (Throwable pThr) {
		aStr = pWF.toString();
	}
	return aStr;
}
} // NX_TWFComboBox
