// Stand-in for the host program's public parameters model: keeps the published parameters.
package com.barco.bg.core.server.ui.tgf;

import com.barco.bg.core.server.ticket.AT_TPublicParameter;

import java.util.Vector;

public class TGFS_TPublicParametersModel {
	private final Vector iParameters = new Vector();

	public void addPublicParameter(AT_TPublicParameter aParameter) {
		iParameters.addElement(aParameter);
	}

	/** A copy of the published parameters, in publishing order. */
	public Vector getPublicParameters() {
		return new Vector(iParameters);
	}
}
