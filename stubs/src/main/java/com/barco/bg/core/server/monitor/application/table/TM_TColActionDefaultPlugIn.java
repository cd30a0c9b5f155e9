// Stand-in for the host program's default column action plug-in: handles no event.
package com.barco.bg.core.server.monitor.application.table;

import com.barco.bg.core.server.monitor.application.TM_TTask;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public class TM_TColActionDefaultPlugIn implements TM_IColActionPlugIn {
	public boolean Clicked(TM_TTask aTask, MouseEvent aEvent) {
		return false;
	}

	public boolean Entered(TM_TTask aTask, MouseEvent aEvent) {
		return false;
	}

	public boolean Exited(TM_TTask aTask, MouseEvent aEvent) {
		return false;
	}

	/** Sets the hand (or the default) cursor on the event's component. */
	protected void SetHandCursor(boolean aHand, MouseEvent aEvent) {
		if (aEvent != null && aEvent.getComponent() != null)
			aEvent.getComponent().setCursor(Cursor.getPredefinedCursor(aHand ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}
}
