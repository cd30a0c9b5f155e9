// Stand-in for the host program's editor of a public parameter: a type only.
package com.barco.bg.core.server.ui.tgf;

public abstract class TGFS_TAbstractPublishableEditor {
}
