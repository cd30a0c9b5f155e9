// Stand-in for the host program's task monitor column action plug-in: mouse events on a task's cell.
package com.barco.bg.core.server.monitor.application.table;

import com.barco.bg.core.server.monitor.application.TM_TTask;

import java.awt.event.MouseEvent;

public interface TM_IColActionPlugIn {
	/** True when the plug-in handled the event. */
	boolean Clicked(TM_TTask aTask, MouseEvent aEvent);

	boolean Entered(TM_TTask aTask, MouseEvent aEvent);

	boolean Exited(TM_TTask aTask, MouseEvent aEvent);
}
