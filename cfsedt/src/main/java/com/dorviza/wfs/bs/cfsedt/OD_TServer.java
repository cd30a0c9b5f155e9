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
// This class implements the Odystar specific GUI,
// including bits of behaviour.
//
// See also NX_TServer and AE_TServer
//
public class OD_TServer extends AW_TServer {

	//

	public OD_TServer(){

		// The root node is labelled "Odystar" and is the only node that accepts children;
		// instances use the private constructor.
		super("Odystar", true);
		
		iIsRoot		= true;
		iIconNam1	= "odystar";
			
		iBaseKey	= "/Resources/WFS/Odystar/";
	
		iURIProt	= "odystar";
		iSrvType	= "Odystar";
		
		// Runs after the fields above are set, because the lookup reads iBaseKey and the children
		// copy the fields through InitFrom.
		this.MakeOdystarInstances();
	}

	private OD_TServer(
		Object	iUserObject,
		boolean	iAllowsChildren) {
		super(iUserObject, iAllowsChildren);
	}
	
	//

	@Override public String GetLicense() {return null;}

	//
	
	private void MakeOdystarInstances() {
		// One child per entry under iBaseKey, in store order. An entry that fails is logged and
		// skipped.
		BG_TTree instances = this.FetchInstances(Finder.getConfigServer());
		if ( instances != null ) {
			String[] children = instances.GetChildrenList();
			for ( int i = 0; i < children.length; i++ ) {
				try {
					BG_TTree sub = instances.GetChild(children[i]);
					OD_TServer curr = new OD_TServer(children[i], false);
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
		if ( !iIsRoot )
			return null;
		//
		int index = this.getChildCount();
		// With two children the new one is "OdystarServer_3".
		String nam = "OdystarServer" + "_" + (index+1);
		OD_TServer child = new OD_TServer(nam, false);
		child.InitFrom(this);
		child.SetData(new BG_TTree());
		// Flagged so that Consolidate offers to save it.
		child.FlagChanged();
		this.insert(child, index);
		
		return child;
	}

}
