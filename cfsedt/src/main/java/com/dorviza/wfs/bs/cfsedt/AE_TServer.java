package com.dorviza.wfs.bs.cfsedt;

import com.barco.bg.core.server.bgtypes.BG_TTree;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.ui.cfsedt.CFS_IPlugIn;

//
// The CFS domain panels that accept 
// - id
// - host name or IP address
// - port
// - poll interval
// of various workflow servers.
//
// This class implements the automation engine specific GUI,
// including bits of behaviour.
//
// See also NX_TServer and OD_TServer
//
public class AE_TServer extends AW_TServer {

	//

	public	AE_TServer(){

		// The root node is labelled "AE" and is the only node that accepts children; instance
		// nodes use the private constructor and keep iIsRoot false.
		super("AE", true);
		
		iIsRoot		= true;
		iIconNam1	= "Configure_automation_engine";
			
		iBaseKey	= "/Resources/WFS/AE/";
	
		iURIProt	= "ae";
		iSrvType	= "AE";
		
		// Runs after the fields above are set, because the instance lookup reads iBaseKey and the
		// children copy the fields through InitFrom.
		this.MakeAEInstances();
	}
	
	private	AE_TServer(
		Object	iUserObject,
		boolean	iAllowsChildren) {
		super(iUserObject, iAllowsChildren);
	}
	
	//

	@Override public String GetLicense() {return null;}

	//

	private void MakeAEInstances() {
		// One child per entry under iBaseKey, inserted in the order the store lists them. An entry
		// that fails to load is logged and skipped.
		BG_TTree instances = this.FetchInstances(Finder.getConfigServer());
		if(instances != null) {
			String[] children = instances.GetChildrenList();
			for ( int i = 0; i < children.length; i++ ) {
				try {
					BG_TTree sub = instances.GetChild(children[i]);
					AE_TServer curr = new AE_TServer(children[i], false);
					curr.InitFrom(this);
					curr.SetData(sub);
					this.insert(curr, this.getChildCount());
				} catch (Throwable iThrowable) {
					iThrowable.printStackTrace();
				}
			}
		}
	}
	//

	@Override public CFS_IPlugIn CreateChild()
	throws Exception {	
		//
		if ( !iIsRoot )
			return null;
		//
		int index = this.getChildCount();
		// Names follow the child count. With two children the new one is "AEServer_3".
		String nam = "AEServer" + "_" + (index+1);
		AE_TServer child = new AE_TServer(nam, false);
		child.InitFrom(this);
		child.SetData(new BG_TTree());
		// Flagged so that Consolidate checks it and offers to save it.
		child.FlagChanged();
		this.insert(child, index);
		//
		return child;
	}

}
