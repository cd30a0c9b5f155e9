// Stand-in for the host program's ShuttleSoap panel: only the interface its plug-in panels implement.
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilder;

public class TGC_TShuttleSoapPanel {
	public interface IShuttleSoap {
		/** Shows the option's value. */
		void update();

		/** Writes the panel's value into the option. */
		void launch();

		/** The component bound to (model, option); the host calls it before update and launch. */
		JComponent createComponent(TGF_IOptions aModel, String aOption, T_TName aTemplate,
				ThreadLocal<DocumentBuilder> aDocumentBuilder, TGC_IInkSelection aInkSelection,
				PL_TProxyProvider aProxyProvider);
	}
}
