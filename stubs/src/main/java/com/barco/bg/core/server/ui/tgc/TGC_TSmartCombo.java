// Stand-in for the host program's smart combo: a panel holding a TGC_TComboBox whose option a right
// click publishes as a public parameter.
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ticket.AT_ITypeInfo;
import com.barco.bg.core.server.ticket.AT_TSimpleType;
import com.barco.bg.core.server.ui.tgf.TGFS_TAbstractPublishable;
import com.barco.bg.core.server.ui.tgf.TGFS_TAbstractPublishableEditor;
import com.barco.bg.core.server.ui.tgf.TGFS_TPublicParametersModel;
import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class TGC_TSmartCombo extends JPanel {
	/** Publishes the combo's option; subclasses are made through their (TGC_TSmartCombo) constructor. */
	protected static class Publishable extends TGFS_TAbstractPublishable {
		public Publishable(TGC_TSmartCombo aCombo) {
			super(aCombo, false);
		}

		public String getOptionName() {
			return ((TGC_TSmartCombo) getComponent()).getOptionName();
		}

		public TGFS_TPublicParametersModel getPublicParametersModel() {
			TGF_IOptions aModel = ((TGC_TSmartCombo) getComponent()).iModel;
			return aModel == null ? null : aModel.getPublicParametersModel();
		}

		protected AT_ITypeInfo createTypeInfo() {
			return new AT_TSimpleType(AT_TSimpleType.Type.Text);
		}

		protected TGFS_TAbstractPublishableEditor getPublishableEditor() {
			return null;
		}

		protected void addPublicParameterMouseListener(MouseListener aListener) {
			install(((TGC_TSmartCombo) getComponent()).iCombo, aListener, true);
		}

		protected void removePublicParameterMouseListener(MouseListener aListener) {
			install(((TGC_TSmartCombo) getComponent()).iCombo, aListener, false);
		}

		private static void install(Component aComponent, MouseListener aListener, boolean aAdd) {
			if (aAdd)
				aComponent.addMouseListener(aListener);
			else
				aComponent.removeMouseListener(aListener);
			if (aComponent instanceof Container)
				for (Component c : ((Container) aComponent).getComponents())
					install(c, aListener, aAdd);
		}
	}

	protected TGC_TComboBox iCombo;
	protected TGF_IOptions iModel;
	protected Publishable iPublishable;
	private final String iOption;

	/** The stand-in does not use aTemplate. */
	public TGC_TSmartCombo(TGF_IOptions aModel, String aOption, Vector aValues, String[] aCaptions, T_TName aTemplate) {
		this(aModel, aOption, aValues, aCaptions, aTemplate, Publishable.class);
	}

	public TGC_TSmartCombo(TGF_IOptions aModel, String aOption, Vector aValues, String[] aCaptions, T_TName aTemplate,
			Class aPublishableClass) {
		super(new BorderLayout());
		iModel = aModel;
		iOption = aOption;
		iCombo = new TGC_TComboBox(aModel, aOption, aValues, aCaptions);
		add(iCombo, BorderLayout.CENTER);
		try {
			Constructor aMaker = aPublishableClass.getDeclaredConstructor(TGC_TSmartCombo.class);
			aMaker.setAccessible(true);
			iPublishable = (Publishable) aMaker.newInstance(this);
			iPublishable.activate();
		} catch (ReflectiveOperationException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	public TGC_TComboBox getCombo() {
		return iCombo;
	}

	public String getOptionName() {
		return iOption;
	}

	public void update() {
		iCombo.update();
	}

	/** Binds aKeyStroke, while the focus is inside this panel, to aAction. */
	public void RegisterAction(KeyStroke aKeyStroke, String aName, Action aAction) {
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(aKeyStroke, aName);
		getActionMap().put(aName, aAction);
	}
}
