// Stand-in for the host program's default options model: options in a Hashtable, property-change
// listeners, the host's proxy provider and chain inputs.
package com.barco.bg.core.server.ui.tgf;

import com.barco.bg.core.server.bgtypes.BG_TFileInfo;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.ticket.AT_TTicket;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.barco.bg.core.server.ui.tgc.TGC_IInkSelection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;
import java.util.Map;

public class TGF_TDefaultOptionsModel implements TGF_IOptions, TGC_IInkSelection {
	private final Hashtable iOptions = new Hashtable();
	private final PropertyChangeSupport iChanges = new PropertyChangeSupport(this);
	private final TGFS_TPublicParametersModel iPublicParameters = new TGFS_TPublicParametersModel();
	private boolean iAllowPublicParameters;
	private PL_TProxyProvider iProxyProvider;
	private BG_TFileInfo[] iChainInputs;

	public TGF_TDefaultOptionsModel() {
	}

	public Object getOption(String aOption) {
		return iOptions.get(aOption);
	}

	/** A null value removes the option. */
	public Object setOption(String aOption, Object aValue) {
		return aValue == null ? iOptions.remove(aOption) : iOptions.put(aOption, aValue);
	}

	/** Set by the host: the options stored with a task (e.g. read back from its ticket), taken as
	 * they are, without setOption and without notifying the listeners. */
	public void putStoredOptions(Map aOptions) {
		iOptions.putAll(aOptions);
	}

	public void setAllowPublicParameters(boolean aAllow) {
		iAllowPublicParameters = aAllow;
	}

	public TGFS_TPublicParametersModel getPublicParametersModel() {
		return iAllowPublicParameters ? iPublicParameters : null;
	}

	public void addPropertyChangeListener(PropertyChangeListener aListener) {
		iChanges.addPropertyChangeListener(aListener);
	}

	public void removePropertyChangeListener(PropertyChangeListener aListener) {
		iChanges.removePropertyChangeListener(aListener);
	}

	public void firePropertyChange(String aName, Object aOldValue, Object aNewValue) {
		iChanges.firePropertyChange(aName, aOldValue, aNewValue);
	}

	/** Set by the host. */
	public void SetProxyProvider(PL_TProxyProvider aProvider) {
		iProxyProvider = aProvider;
	}

	/** The provider the host set, else one for Finder.getHost(), made once and kept. */
	public synchronized PL_TProxyProvider GetProxyProvider() {
		if (iProxyProvider == null)
			iProxyProvider = new PL_TProxyProvider(Finder.getHost());
		return iProxyProvider;
	}

	/** Set by the host: the files the task will run on. */
	public void setChainInputs(BG_TFileInfo[] aInputs) {
		iChainInputs = aInputs;
	}

	public BG_TFileInfo[] getChainInputs() {
		return iChainInputs;
	}

	/** Hook: tickets to launch for the inputs; null lets the host make one ticket per input. */
	public AT_TTicket[] TicketsToLaunch(BG_TFileInfo[] aInputs, AT_TTicket aDefTicket,
			TGFS_ITaskLaunchOptionsModel aOptions) {
		return null;
	}

	/** Hook: whether a launch is allowed. */
	public boolean OKToLaunch() throws Exception {
		return true;
	}
}
