package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.color.cms.javaproxy.CMS_TProxy;
import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_TFileInfo;
import com.barco.bg.core.server.elm.job.J_TInkWrapper;
import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ticket.AT_TTicket;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.barco.bg.core.server.ui.tgc.TGC_InkTableModel;
import com.barco.bg.core.server.ui.tgc.TGC_TAPPlugIn;
import com.barco.bg.core.server.ui.tgc.TGC_TGrxPlugIn;
import com.barco.bg.core.server.ui.tgc.TGC_TIMPPlugIn;
import com.barco.bg.core.server.ui.tgc.TGC_TPDFPlugIn;
import com.barco.bg.core.server.ui.tgc.TGC_TTiffPlugIn;
import com.barco.bg.core.server.ui.tgf.TGFS_ELaunchException;
import com.barco.bg.core.server.ui.tgf.TGFS_ITaskLaunchOptionsModel;
import com.barco.bg.core.server.ui.tgf.TGF_TDefaultOptionsModel;
import com.dorviza.wfs.bs.task.WFE_TProxy;

import java.net.URI;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

class AW_TOptionsModel extends TGF_TDefaultOptionsModel implements NX_IOptions {

	// Option names

	static final String
		sOptionWF    = "WorkFlow",
		sOptionWFP   = "WorkFlowParams",
		sOptionBundle= "Bundle",
		sOptionInkSupport = "InkSupport"
		;

	private static final String
		sOptionInkSelection = "InkSelection"
		;

	// Data members

	private String iWFType, iWFType2;
	
	private DocumentBuilder iXMLParser;
	
	private XPathFactory iXPathFac;

	// template name for the empty template

	private T_TName iTemplate;

	// ink names
	
	private Hashtable iInkNames;

	// constructor

	AW_TOptionsModel(String wfType) {
		super();

		setAllowPublicParameters(true);

		iWFType = wfType; // "nexus" or "odystar" or ...
		// E.g. type "nexus" gives "wfnexus"; every engine call passes this form.
		iWFType2 = "wf" + iWFType;
		// Full names for the four process ink letters, used only when converting process inks.
		iInkNames = new Hashtable(5);
		iInkNames.put("C", "Cyan");
		iInkNames.put("M", "Magenta");
		iInkNames.put("Y", "Yellow");
		iInkNames.put("K", "Black");
	}

	// some internal accessors

	String getWFType() { return iWFType; }

	boolean IsNexus() { return "nexus".equals(iWFType); }
	
	boolean IsOdyStar() { return "odystar".equals(iWFType); }

	// setters for the XML machinery

	void SetXMLParser(DocumentBuilder parser) { iXMLParser = parser; }

	void SetXPathFactory(XPathFactory factory) { iXPathFac = factory; }

	// setter for the tname instance

	void SetTName(T_TName tname) { iTemplate = tname; }

	// overwrite this method to return true iff the template does not use
	// the Output section of the template

	public boolean IsOutputSectionDisabled() { return true; }

	// non-TGF_IOptions methods
	// accessors for the tname instance, the xpath factory

	T_TName GetTName() { return iTemplate; }

	XPathFactory GetXPathFactory() { return iXPathFac; }

	// TGF_IOptions methods
	// Method: setOption
	// Purpose: set an option
	// @param anOption  the option name
	// @param theValue  the new value of the option
	// @return the old value of the option, or null if it had no old value

	public Object setOption(String anOption, Object theValue) {
		// Only WorkFlow changes are broadcast; the panel's listener reacts by showing the
		// parameter card for the new workflow.
		if (sOptionWF.equals(anOption)) {
			Object theOldValue = super.setOption(anOption, theValue);
			firePropertyChange(sOptionWF, theOldValue, theValue);
			return theOldValue;
		}
		return super.setOption(anOption, theValue);
	}

	// Method: getOption
	// Purpose: get the value of a given option
	// @param anOption the option name
	// @return the value of the option, or null if not set. (Note
	// that null might also mean that the option does not exist, but
	// this can only be determined programmatically by looking
	// up the option first in the list of options (getOptionNames())

	public Object getOption(String anOption) {
		// InkSupport is never stored; each read rebuilds the ink list from the current chain
		// inputs.
		if (sOptionInkSupport.equals(anOption))
			return getInks();
		return super.getOption(anOption);
	}

	// non-TGF_IOptions methods
	// Method: getTicValDoc
	// Purpose: get the TicVal doc
	// Precondition: the TicVal doc is a parameter to TGF_IOptions.setOption
	// Postcondition: non-null returned iff the TicVal doc has been initialized
	// @return the TicVal doc on success, or null if the TicVal doc is unknown.

	Document getTicValDoc() throws Exception {
		Document doc = null;
		// A missing or empty WorkFlowParams value gives null rather than an empty document.
		String wfparams = (String) getOption(sOptionWFP);
		if (wfparams != null && wfparams.length() > 0)
			doc = WFE_TProxy.String2XMLDocument(iXMLParser, wfparams);
		return doc;
	}

	// interface NX_IOptions
	// Method: getWFType2
	// Purpose: get WFType with "wf" prepended

	public String getWFType2() {
		return iWFType2;
	}

	// Method: getWFs
	// Purpose: return an array with URIs representing all available WFs
	// @param cached  if true, then the workflow names are retrieved from
	//		the cache

	public URI[] getWFs(boolean cached) throws Exception	{
		// Without an engine proxy the result is an empty array, not null.
		URI[] wfs = null;
		WFE_TProxy proxy = getWFEProxy();
		if (proxy != null) {
			// Clearing first keeps a non-cached request from being answered from this type's
			// cache.
			if (!cached)
				proxy.ClearCaches(iWFType2);
			wfs = proxy.ListWFs(iWFType2, cached);
			Arrays.sort(wfs, new TURIComparator());
		}
		else
			wfs = new URI[0];
		return wfs;
	}

	// Method: getWFParameters
	// Purpose: given a URI representation of a WF, return
	// a document representing its parameters
	// @param wf  a URI representing a WF
	// @param cached  if true, then the WF parameters are retrieved from
	//		the cache

	public Document getWFParameters(URI wf, boolean cached) throws Exception {
		Document wfparams = null;
		WFE_TProxy proxy = getWFEProxy();
		if (proxy != null) {
			Object o = proxy.ListWFParams(iWFType2, wf, cached);
			// Only a String answer is parsed; any other result gives null.
			if (o != null && o instanceof String) {
				wfparams = WFE_TProxy.String2XMLDocument(iXMLParser, (String)o);
			}
		}
		return wfparams;
	}

	// non-interface, non-TGF_IOptions methods

	void SetSrvLog4jLvl(String lvl) {
		// Best effort: any failure, including a missing proxy, is printed and otherwise ignored.
		try {
			WFE_TProxy proxy = getWFEProxy();
			String clazz = "com.dorviza.wfs.nexus.NX_TSoapServerImpl";
			proxy.SetLog4jLvl(clazz, lvl);
			System.out.println("Set log4jlevel to " + lvl + " for " + clazz);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// accessor for the wf engine proxy

	private WFE_TProxy getWFEProxy() {
		// add a WFE_TProxy instance to the proxy provider if it
		// hasn't been added already, and retrieve it

		PL_TProxyProvider provider = GetProxyProvider();
		// The proxy is created once and registered in the shared provider so later calls reuse it.
		// If creation fails, null is returned and the next call tries again.
		WFE_TProxy proxy = (WFE_TProxy) provider.GetResource("WFE_TProxy");
		if (proxy == null) {
			try {
				proxy = new WFE_TProxy(provider.GetHost());
				System.out.println("AW_TOptionsPanel:Adding WFE_TProxy to ProxyProvider ...");
				provider.RegisterResource("WFE_TProxy", proxy);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return proxy;
	}

	// accessor for the CMS proxy

	private CMS_TProxy getCMSProxy() {
		// add a CMS_TProxy instance to the proxy provider if it
		// hasn't been added already, and retrieve it

		PL_TProxyProvider provider = GetProxyProvider();
		CMS_TProxy proxy = (CMS_TProxy) provider.GetResource("CMS_TProxy");
		if (proxy == null) {
			try {
				proxy = new CMS_TProxy(provider.GetHost());
				System.out.println("AW_TOptionsPanel:Adding CMS_TProxy to ProxyProvider ...");
				provider.RegisterResource("CMS_TProxy", proxy);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return proxy;
	}

	// Method: CanonicalizeWF
	// Purpose: get a list of available WFs. compare each WF with the option WF.
	//	1) if option WF not found, and if there's a namespace prefix,
	//	then try to replace namespace prefix in option WF with available namespace prefix.
	//	2) if option WF not found, and if it has parameters, then try to replace
	//	the parameters with the parameters of available WF

	void CanonicalizeWF(String[] wfs) {
		String optionwf = (String) getOption(sOptionWF);
		if (optionwf == null || wfs == null)
			return;
		if (!optionwf.startsWith(iWFType + "://"))
			return;

		int i = 0;
		boolean wffound = false;
		while (!wffound && i < wfs.length) {
			wffound = optionwf.equalsIgnoreCase(wfs[i]);
			i++;
		}

		String opt2 = null;
		if (wffound)
			return;
		int idx = optionwf.lastIndexOf('?');
		if (idx > 0) {
			String opt1 = optionwf.substring(0, idx).toLowerCase();
			for (i=0; i<wfs.length; i++)
			{
				String awf = wfs[i].toLowerCase();
				if (awf.startsWith(opt1)) {
					// testing whether parameter portions are empty
					if (idx == wfs[i].lastIndexOf('?')) {
						setOption(sOptionWF, wfs[i]);
						System.out.println("Substituted(1) " + optionwf + " by " + wfs[i]);
						// found: step (2) must not replace this substitution
						wffound = true;
						break;
					}
				}
			}
			if (!wffound)
				opt2 = optionwf.substring(idx+1);
		}
		if (wffound || opt2 == null || opt2.length() <= 0)
			return;
		for (i=0; i<wfs.length; i++) {
			if (wfs[i].endsWith(opt2)) {
				setOption(sOptionWF, wfs[i]);
				System.out.println("Substituted(2) " + optionwf + " by " + wfs[i]);
				break;
			}
		}
	}

	// overwritten hook methods of ITaskLauncher

    // Method: TicketsToLaunch
	// Purpose: create AT_TTicket instance(s) from an array BG_TFileInfo describing
	//		input files
	// @param inputs  The input file as selected in the publisher view
	//	input files are provided in the order as selected by the publisher
	// @param defticket  default ticket
	// @param options  the options model
	// @return an AT_TTicket array, which
	//	(a) has length one and contains defticket itself and the URLs of the provided BG_TFileInfo
	//	(b) the length of the array equals the number of provided BG_TFileInfo, each
	//		element in the array is a copy of defticket, and has
	//			-s one element of the array inputs.
	//	(c) null
	//
	// default implementation according to (c)
	// currently implemented behaviour is (a). TODO: behaviour (b) not yet supported

	public AT_TTicket[] TicketsToLaunch(BG_TFileInfo[] inputs, AT_TTicket defticket,
			TGFS_ITaskLaunchOptionsModel options) {
		// Bundling applies only when the Bundle option is TRUE and more than one file is given;
		// otherwise null is returned.
		AT_TTicket[] tickets = null;
		Boolean bundle = (Boolean)getOption(sOptionBundle);
		if (bundle != null && bundle.booleanValue() && inputs != null && inputs.length > 1) {
			tickets = new AT_TTicket[1];
			tickets[0] = defticket;
			Vector vinputs = tickets[0].Inputs();
			// The default ticket itself is reused: its input list is emptied and refilled with the
			// file URLs in selection order.
			vinputs.removeAllElements();
			vinputs.ensureCapacity(inputs.length+1);
			for (int i=0; i<inputs.length; i++) {
				vinputs.addElement(inputs[i].GetURL());
			}
		}
        return tickets;
    }

    // Method: OKToLaunch
	// Purpose: a hook to prohibit launching in certain circumstances
	//		For example, you might allow launching only in case
	//		a number of option values defined is met.
	// The default implementation always returns true
	// @return true iff launching a task is to be allowed
	// @exception TGFS_ELaunchException if something goes wrong

    public boolean OKToLaunch() throws Exception {
    	boolean ok = true;
    	Object wf = getOption(sOptionWF);
    	// A missing or empty WorkFlow blocks launching with a localized error, so this method
    	// never returns false.
    	if (wf == null || wf.toString().equals("")) {
    	    throw new TGFS_ELaunchException(Loc.translate("nex.err.needwf"));
		}
		return ok;
   	}

	// non-interface, non-ITaskLauncher methods

   	private Object getInks() {
		// Returns null when the table has no inks or anything fails; otherwise returns a Vector of
		// distinct display names.
		Object o = null;
		Vector inks = null;
		try {
			TGC_InkTableModel model = new TGC_InkTableModel(this, sOptionInkSelection,
					true, true, true, false);
			model.addPlugin(new TGC_TGrxPlugIn());
			model.addPlugin(new TGC_TIMPPlugIn());
			model.addPlugin(new TGC_TAPPlugIn());
			model.addPlugin(new TGC_TTiffPlugIn());
			model.addPlugin(new TGC_TPDFPlugIn());
			model.calculateJobInks(getChainInputs());
			Vector tableInks = model.getInks();
			if (tableInks != null && tableInks.size() > 0) {
				inks = new Vector(1+tableInks.size());

				Iterator iter = tableInks.iterator();
				while (iter.hasNext()) {
					Object[] row = (Object[])iter.next();
					J_TInkWrapper wrapper = (J_TInkWrapper)row[1];
					String name = ConvertInkName(wrapper);
					// Duplicates are removed after conversion, so two inks that map to the same
					// display name appear once, in table order.
					if (!inks.contains(name)) {
						inks.addElement(name);
					}
				}
				o = inks;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return o;
	}

	/**
	 * Process inks are mapped through the letter table and other books through the CMS proxy. If
	 * neither yields a name, including on failure, the raw colour name is kept. The book test
	 * ignores case; the letter lookup does not.
	 */
	private String ConvertInkName(J_TInkWrapper ink) {
		String converted = null;
		String book = ink.getColorBook();
		String name = ink.getColorName();
		if ("process".equalsIgnoreCase(book)) {
			converted = (String) iInkNames.get(name);
		}
		else {
			// non-process, e.g. Pantone, so use the CMS subsystem
			// interface to convert
			try {
				CMS_TProxy proxy = getCMSProxy();
				converted = proxy.TIDB_BGNameToGUINameOfInk(book, name);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		if (converted == null)
			converted = name;
		return converted;
	}


	/**
	 * Orders workflows by URI path, ignoring case; scheme, host and query are not compared.
	 * Because Arrays.sort on objects is stable, ties keep the engine's order.
	 */
	private static class TURIComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			URI uri1 = (URI)o1;
			URI uri2 = (URI)o2;

			return uri1.getPath().compareToIgnoreCase(uri2.getPath());
		}
	}
}
