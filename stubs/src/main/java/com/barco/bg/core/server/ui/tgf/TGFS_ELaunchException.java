// Stand-in for the host program's exception refusing a task launch.
package com.barco.bg.core.server.ui.tgf;

public class TGFS_ELaunchException extends Exception {
	public TGFS_ELaunchException(String aText) {
		super(aText);
	}
}
