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
// This class implements the Nexus specific GUI,
// including bits of behaviour.
//
// See also AE_TServer and OD_TServer
//
public class NX_TServer extends AW_TServer {

	//

	public NX_TServer(){

		// The root node is labelled "Nexus" and is the only node that accepts children; instances
		// use the private constructor.
		super("Nexus", true);
		
		iIsRoot		= true;
		iIconNam1	= "nexus_green";
			
		iBaseKey	= "/Resources/WFS/Nexus/";
	
		iURIProt	= "nexus";
		iSrvType	= "Nexus";

		// Runs after the fields above are set, because the lookup reads iBaseKey and the children
		// copy the fields through InitFrom.
		this.MakeNexusInstances();
	}

	private NX_TServer(
		Object	iUserObject,
		boolean	iAllowsChildren) {
		super(iUserObject, iAllowsChildren);
	}
	
	//

	@Override public String GetLicense() {return null;}

	//

	private void MakeNexusInstances() {
		// One child per entry under iBaseKey, in store order. An entry that fails is logged and
		// skipped.
		BG_TTree instances = this.FetchInstances(Finder.getConfigServer());
		if ( instances != null ) {
			String[] children = instances.GetChildrenList();
			for ( int i = 0; i < children.length; i++ ) {
				try {
					BG_TTree sub = instances.GetChild(children[i]);
					NX_TServer curr = new NX_TServer(children[i], false);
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
		// With two children the new one is "NexusServer_3".
		String nam = "NexusServer" + "_" + (index+1);
		NX_TServer child = new NX_TServer(nam, false);
		child.InitFrom(this);
		child.SetData(new BG_TTree());
		// Flagged so that Consolidate offers to save it.
		child.FlagChanged();
		this.insert(child, index);
		return child;
	}

}
