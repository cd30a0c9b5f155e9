// Stand-in for the host program's publishable: a component whose option a right click publishes
// as a public parameter.
package com.barco.bg.core.server.ui.tgf;

import com.barco.bg.core.server.ticket.AT_ITypeInfo;
import com.barco.bg.core.server.ticket.AT_TPublicParameter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class TGFS_TAbstractPublishable {
	private final JComponent iComponent;
	private String iDisplayName;
	private MouseListener iListener;
	private boolean iPressPublished;

	/** aActivate: activate at once (subclasses whose model is set after this constructor pass false). */
	public TGFS_TAbstractPublishable(JComponent aComponent, boolean aActivate) {
		iComponent = aComponent;
		if (aActivate)
			activate();
	}

	public abstract String getOptionName();

	public abstract TGFS_TPublicParametersModel getPublicParametersModel();

	protected abstract AT_ITypeInfo createTypeInfo();

	protected abstract TGFS_TAbstractPublishableEditor getPublishableEditor();

	protected abstract void addPublicParameterMouseListener(MouseListener aListener);

	protected abstract void removePublicParameterMouseListener(MouseListener aListener);

	public JComponent getComponent() {
		return iComponent;
	}

	public void setDisplayName(String aName) {
		iDisplayName = aName;
	}

	/** The name set, else the option name. */
	public String getDisplayName() {
		return iDisplayName != null ? iDisplayName : getOptionName();
	}

	public AT_TPublicParameter createPublicParameter() {
		return createPublicParameter(true);
	}

	public AT_TPublicParameter createPublicParameter(boolean aWithTypeInfo) {
		AT_TPublicParameter aParameter = new AT_TPublicParameter(getOptionName(), getDisplayName());
		AT_ITypeInfo aType = aWithTypeInfo ? createTypeInfo() : null;
		if (aType != null) {
			Vector aTypes = new Vector(1);
			aTypes.addElement(aType);
			aParameter.setTypeInfos(aTypes);
		}
		return aParameter;
	}

	/** (Re)installs the right-click listener, e.g. after components were added; never twice. */
	public void activate() {
		if (getPublicParametersModel() == null)
			return;
		if (iListener != null)
			removePublicParameterMouseListener(iListener);
		else
			iListener = new MouseAdapter() {
				public void mousePressed(MouseEvent aEvent) {
					iPressPublished = SwingUtilities.isRightMouseButton(aEvent);
					if (iPressPublished)
						publish();
				}

				public void mouseClicked(MouseEvent aEvent) {
					if (SwingUtilities.isRightMouseButton(aEvent) && !iPressPublished)
						publish();
					iPressPublished = false;
				}
			};
		addPublicParameterMouseListener(iListener);
	}

	private void publish() {
		TGFS_TPublicParametersModel aModel = getPublicParametersModel();
		if (aModel == null)
			return;
		AT_TPublicParameter aParameter = createPublicParameter();
		aModel.addPublicParameter(aParameter);
		System.out.println("Published " + aParameter);
	}
}
