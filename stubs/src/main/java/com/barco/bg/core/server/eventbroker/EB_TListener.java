// Stand-in for the host program's event broker listener: broadcasts go to standard output.
package com.barco.bg.core.server.eventbroker;

import java.util.Hashtable;

public class EB_TListener {
	public void Broadcast(Hashtable aEvent) {
		System.out.println("Event: " + aEvent);
	}
}
