package com.dorviza.wfs.bs.pilot;

import com.barco.bg.core.server.monitor.application.TM_TTask;
import com.barco.bg.core.server.monitor.application.table.TM_IColActionPlugIn;
import com.barco.bg.core.server.monitor.application.table.TM_IColActionPlugInFactory;
import com.barco.bg.core.server.monitor.application.table.TM_TColActionDefaultPlugIn;
import com.barco.bg.core.server.ui.general.BGUtilities;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Plug-in Factory to modify the TaskManager column 15 behavior.
 * <ul>
 * <li>Click on a Nexus/Odystar attention or hold task opens the matching dialog</li>
 * <li>Use hand cursor when entering such a cell</li>
 * </ul>
 */
public	class				WFS_TTMColActionPlugInFactory implements TM_IColActionPlugInFactory	{
	// CONSTANTS
	// ---------
/**
 * Nexus hold node name
 */
private	static	final	String		sNexusHold				= "Nexus-Hold";
/**
 * Odystar hold node name
 */
private	static	final	String		sOdystarHold			= "Odystar-Hold";

	// ATTRIBUTES
	// ----------
	private	PL_TProxyProvider	iProxyProvider;

	// MAIN Public Methods
	// -------------------
/**
 * Set proxy provider.
 */
public	void				SetProxyProvider(PL_TProxyProvider aProxyProvider)			{
	// Each plug-in copies the provider reference when it is created. Later calls affect only
	// plug-ins created afterwards.
	iProxyProvider	= aProxyProvider;
}

// TM_IColActionPlugInFactory Interface

/**
 * For column 15, provides Nexus Task attention/hold action plug-in.
 */
public	TM_IColActionPlugIn	GetColActionPlugIn(int aColumn)								{
	TColActionPlugIn	aPlugIn	= null;

	// only for column 15
	if(15 == aColumn){
		aPlugIn	= new TColActionPlugIn(iProxyProvider);
	}
	return aPlugIn;
}

	// INNER CLASSES
	// -------------
private	static class	TColActionPlugIn extends TM_TColActionDefaultPlugIn	{
	// ATTRIBUTES
	// ----------
	private	PL_TProxyProvider	iProxyProvider;

	// MAIN Public Methods
	// -------------------
	TColActionPlugIn(PL_TProxyProvider aProxyProvider)	{
		iProxyProvider	= aProxyProvider;
	}
	// INTERFACE to catch events on the column

/**
 * Shows the appropriate Attention or Hold dialog.
 */
public	boolean				Clicked	(TM_TTask aTask	, MouseEvent aEvent)	{
	boolean			isNexus	= IsInterestingTask(aTask);
	if(isNexus){
		// The modal dialog is built and shown later on the event thread, so Clicked returns at
		// once instead of blocking in the mouse handler.
		SwingUtilities.invokeLater(new TColAction(aTask, iProxyProvider));
	}
	// The return value reports whether this plug-in handled the event.
	return isNexus;
}

public	boolean				Exited(TM_TTask aTask			, MouseEvent aEvent)	{
	boolean			isNexus	= IsInterestingTask(aTask);
	if(isNexus){
		// restore default cursor
		SetHandCursor(false, aEvent);
	}
	return isNexus;
}

public	boolean				Entered	(TM_TTask aTask	, MouseEvent aEvent){
	boolean			isNexus	= IsInterestingTask(aTask);
	if(isNexus){
		// set hand cursor
		SetHandCursor(true , aEvent);
	}
	return isNexus;
}

/**
 * True only when column 24 is a String starting with "nexus" or "odystar" (case-sensitive), and
 * column 15 is the attention key or one of the two hold node names. A null or non-String column 24
 * gives false.
 */
private	boolean				IsInterestingTask(TM_TTask aTask){
				// has content
	boolean		isNexus	= false;
	Object		aObj	= aTask.GetDataInColumn(24);
	if(aObj != null && aObj instanceof String){
		String		aProduct;
		// is displaying a Nexus/Odystar Job Profile
		aProduct				= (String)aObj;
		if(aProduct.startsWith("nexus") || aProduct.startsWith("odystar")){
			aObj	= aTask.GetDataInColumn(15);
		    if("taskmanager.Attention".equals(aObj)){
				// this is an attention task
				isNexus	= true;
			}
			else{
				// this is an hold task
				isNexus		= sNexusHold.equals(aObj);
				if(!isNexus)
					isNexus		= sOdystarHold.equals(aObj);
			}
		}
	}
	return isNexus;
}
}
private	static class	TColAction	implements Runnable		{
	// ATTRIBUTES
	// ----------
	private	TM_TTask					iTask;
	private	PL_TProxyProvider 			iProxyProvider;

	// MAIN Public Methods
	// -------------------
	TColAction(TM_TTask aTask, PL_TProxyProvider aProxyProvider)	{
		iTask			= aTask;
		iProxyProvider	= aProxyProvider;
	}

	// runnable impl
public	void				run()	{
	// depending of the node
	Object	aObj	= iTask.GetDataInColumn(15);
	// Tasks reach here only through IsInterestingTask, so anything but attention is one of the
	// hold nodes.
	char	aMode	=	"taskmanager.Attention".equals(aObj) ? WFS_TNexusAttentionDlg.sModeAtt : WFS_TNexusAttentionDlg.sModeHold;

	// create/show dialog
	WFS_TNexusAttentionDlg	aDlg	= new WFS_TNexusAttentionDlg(aMode, iProxyProvider);
	// False means the attention data could not be read and the error was already shown.
	if(aDlg.setTask(iTask)){
		// display
		BGUtilities.centerWindow(aDlg);
		// Blocks until the modal dialog closes.
		aDlg.show();
	}
	else{
		// problem getting att
		aDlg.dispose();
	}
}
}
}
