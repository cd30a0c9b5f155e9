/*
 * Embeds an XU_TPanel in a Swing panel and moves its value to and from one named option of a
 * TGF_IOptions model. createComponent must run first: it stores the option name, the options model
 * and the per-thread DocumentBuilder, and builds the XU panel once; until then update and launch
 * return at once. update parses the option's XML string and gives the document to both the panel's
 * model and the panel, while launch writes the model's value back as a string. The nested
 * SoapInkProviderModel answers the model's ink-support query with display names of the job's inks,
 * translated locally or through a CMS proxy.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.color.cms.javaproxy.CMS_TProxy;
import com.barco.bg.core.server.elm.job.J_TInkWrapper;
import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.barco.bg.core.server.ui.tgc.TGC_IInkSelection;
import com.barco.bg.core.server.ui.tgc.TGC_InkTableModel;
import com.barco.bg.core.server.ui.tgc.TGC_TAPPlugIn;
import com.barco.bg.core.server.ui.tgc.TGC_TGrxPlugIn;
import com.barco.bg.core.server.ui.tgc.TGC_TIMPPlugIn;
import com.barco.bg.core.server.ui.tgc.TGC_TPDFPlugIn;
import com.barco.bg.core.server.ui.tgc.TGC_TShuttleSoapPanel;
import com.barco.bg.core.server.ui.tgc.TGC_TTiffPlugIn;
import com.barco.bg.core.server.ui.tgf.TGFS_TPublicParametersModel;
import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import java.awt.BorderLayout;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * 
 * Backend ShuttleSoapSimplePanel panel definition
 *
 */
public class XU_TSimplePanel extends JPanel implements TGC_TShuttleSoapPanel.IShuttleSoap{
	
	// ============================ Fields ====================================== //
	
	/** Option name to store value in */
	private String iOptionName = null;
	
	/** ShuttleSoap options model */
	private TGF_IOptions iOptionsModel = null;
	
	/** XU panel to show */
	private XU_TPanel iXUPanel = null;
	
	/**
	 * Per-thread parser handed in by createComponent; update takes the calling thread's instance
	 * and resets it afterwards.
	 */
	private ThreadLocal<DocumentBuilder> iDocumentBuilder = null;
	
	// ============================ Public methods ========================== //
	
	/**
	 * CTOR
	 */
	public XU_TSimplePanel() {
		// BorderLayout lets createComponent put the XU panel in the center, where it fills this
		// panel.
		super(new BorderLayout());
	}
	
	
	// ================== ShuttleSoap support (IShuttleSoap) ============= //
	
	/**
	 * @see com.barco.bg.core.server.ui.tgc.TGC_TShuttleSoapPanel.IShuttleSoap#update()
	 */
	public void update() {
		if(iXUPanel == null)
			return;
		
		// The option is read as an XML string; a null value makes the StringReader constructor
		// throw inside the try, so it is only printed and the panel keeps its previous document.
		String option = (String)iOptionsModel.getOption(iOptionName);
		// Set together with iXUPanel in createComponent, so the guard above ensures the
		// ThreadLocal is present here.
		DocumentBuilder builder = this.iDocumentBuilder.get();
		try {
			Document document = builder.parse(new InputSource(new StringReader(option)));
			// Model and panel receive the same parsed Document instance, the model first.
			iXUPanel.GetModel().setDocument(document, null);
			iXUPanel.setDocument(document);
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reset in finally so the thread's reused builder starts clean on the next parse, even
			// after a failed one.
			builder.reset();
		}
	}

	/**
	 * @see com.barco.bg.core.server.ui.tgc.TGC_TShuttleSoapPanel.IShuttleSoap#launch()
	 */
	public void launch() {
		if(iXUPanel == null)
			return;
		
		// Serialises the current model state, the counterpart of the XML that update loads.
		String value = iXUPanel.GetModel().getValueAsString();
		iOptionsModel.setOption(iOptionName, value);		
	}

	/**
	 * @see com.barco.bg.core.server.ui.tgc.TGC_TShuttleSoapPanel.IShuttleSoap#createComponent()
	 */
	public JComponent createComponent(TGF_IOptions anOptionsModel, String anOptionName, T_TName aTemplateName,ThreadLocal<DocumentBuilder> aDocumentBuilder, TGC_IInkSelection anInkSelection, PL_TProxyProvider aProxyProvider) {
		// Only the first call initialises; later calls ignore their arguments and return the same
		// panel, so the option binding cannot be changed afterwards.
		if(iXUPanel == null){
			this.iOptionName = anOptionName;
			this.iOptionsModel = anOptionsModel;
			this.iDocumentBuilder = aDocumentBuilder;
			
			SoapInkProviderModel inkPM = new SoapInkProviderModel(anInkSelection, aProxyProvider);
			XU_TModel model = new XU_TModel(aTemplateName);
			// Registers the ink provider under InkSupport, the one option name that
			// SoapInkProviderModel.getOption answers.
			model.SetInkInfoProvider(inkPM, SoapInkProviderModel.sOptionInkSupport);

			iXUPanel = new XU_TPanel(model);
			add(BorderLayout.CENTER, iXUPanel);
		}
		
		return this;
	}
	
	// =========================== Private structures ========================== //

	/**
	 * TGF_IOptions implementation to support for SoapInkProvider interfaces
	 *
	 */
	private static class SoapInkProviderModel implements TGF_IOptions{
		
		/**
		 * Only key answered by getOption; every other key yields null.
		 */
		private static final String sOptionInkSupport = "InkSupport";
		private static final String sOptionInkSelection = "InkSelection";
		private Hashtable iInkNames;
		private final TGC_IInkSelection iInkSelection;
		private final PL_TProxyProvider iProxyProvider;
		
		/**
		 * CTOR
		 * 
		 * @param anInkSelection proper ink selection model
		 * @param aProxyProvider {@link PL_TProxyProvider}
		 */
		public SoapInkProviderModel(TGC_IInkSelection anInkSelection, PL_TProxyProvider aProxyProvider) {
			this.iInkSelection = anInkSelection;
			this.iProxyProvider = aProxyProvider;
			// Maps process ink letters to display names; ConvertInkName uses it when the color
			// book is process.
			this.iInkNames = new Hashtable(5);
			this.iInkNames.put("C", "Cyan");
			this.iInkNames.put("M", "Magenta");
			this.iInkNames.put("Y", "Yellow");
			this.iInkNames.put("K", "Black");
		}
		
		/**
		 * @see com.barco.bg.core.server.ui.tgf.TGF_IOptions#getOption(java.lang.String)
		 */
		public Object getOption(String optionName) {
			if(sOptionInkSupport.equals(optionName))
				return getInks();
			else
				return null;
		}

		/**
		 * @return user friendly names of the job inks, or null if there are none
		 */
		private Object getInks(){
			Vector result = null;
			try{
				// A fresh ink table is built on each call, so every getOption query recomputes the
				// inks.
				TGC_InkTableModel in_model = new TGC_InkTableModel(iInkSelection, sOptionInkSelection, true, true, true, false);
				in_model.addPlugin(new TGC_TGrxPlugIn());
				in_model.addPlugin(new TGC_TIMPPlugIn());
				in_model.addPlugin(new TGC_TAPPlugIn());
				in_model.addPlugin(new TGC_TTiffPlugIn());
				in_model.addPlugin(new TGC_TPDFPlugIn());
				
				
				in_model.calculateJobInks(iInkSelection.getChainInputs());
				
				Vector inks = in_model.getInks();
				if(inks != null && inks.size() > 0){
					Vector names = new Vector(1 + inks.size());
					Object[] ink;
					for(Iterator it = inks.iterator(); it.hasNext();){
						// Each entry is an array whose element 1 holds the J_TInkWrapper.
						ink = (Object[])it.next();
						String cInk = ConvertInkName(((J_TInkWrapper)ink[1]));
						// Several inks can map to one display name; only the first is kept, so
						// process inks C, M and C again give Cyan, Magenta.
						if(!names.contains(cInk))
							names.addElement(cInk);
					}
					result = names;
				}
				
			}catch (Throwable e) {			
				// Any failure, errors included, is printed and null is returned, the same as for
				// no inks.
				e.printStackTrace();
			}
			
			return result;
		}
		
		/**
		 * Retrieve CMS proxy
		 * 
		 * @param proxies
		 * @return proper CMS proxy
		 */
		private static CMS_TProxy getCMSProxy(PL_TProxyProvider proxies){
			// The proxy is cached in the provider under CMS_TProxy so later lookups reuse it; if
			// creating it throws, null is returned and ConvertInkName's handler falls back to the
			// raw name.
			CMS_TProxy proxy = (CMS_TProxy)proxies.GetResource("CMS_TProxy");
			if(proxy == null)
				try{proxies.RegisterResource("CMS_TProxy", proxy = new CMS_TProxy(proxies.GetHost()));
				}catch (Exception e) {
					e.printStackTrace();
				}
			return proxy;
		}		
		/**
		 * Convert internal ink name to user friendly name
		 * 
		 * @param aJInk internal ink name
		 * @return user friendly name for specified ink
		 */
		private String ConvertInkName(J_TInkWrapper aJInk){
			String result = null;
			String colorBook = aJInk.getColorBook();
			String colorName = aJInk.getColorName();
			// Process inks use the local table; a process name not in it falls through to the raw
			// color name below.
			if("process".equalsIgnoreCase(colorBook))
				result = (String)iInkNames.get(colorName);
			else
				try{
					// A null color book is sent as an empty string; any failure, a null proxy
					// included, is caught and the raw name is used.
					result = getCMSProxy(iProxyProvider).TIDB_BGNameToGUINameOfInk(colorBook == null ? "" : colorBook, colorName);
				}catch (Throwable t) {
					t.printStackTrace();				
				}
			
			if(result == null)
				result = colorName;
			return result;
		}

		
		/**
		 * @see com.barco.bg.core.server.ui.tgf.TGF_IOptions#setOption(java.lang.String, java.lang.Object)
		 */
		public Object setOption(String optionName, Object optionValue) {
			// Writes are ignored; this model only serves reads.
			return null; 
		}
		
		/**
		 * @see com.barco.bg.core.server.ui.tgf.TGF_IOptions#getPublicParametersModel()
		 */
		public TGFS_TPublicParametersModel getPublicParametersModel() {
			return null;
		}
			 
	}


}
