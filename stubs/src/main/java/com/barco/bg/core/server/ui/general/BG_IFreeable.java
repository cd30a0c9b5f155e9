// Stand-in for the host program's freeable interface: objects that release their resources.
package com.barco.bg.core.server.ui.general;

public interface BG_IFreeable {
	void BGFree();
}
