// Stand-in for the host program's task launch options: a type only.
package com.barco.bg.core.server.ui.tgf;

public interface TGFS_ITaskLaunchOptionsModel {
}
