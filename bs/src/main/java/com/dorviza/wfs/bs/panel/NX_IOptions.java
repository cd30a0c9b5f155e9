/*
 * Option interface extended with the workflow calls the panel needs: listing workflow URIs,
 * fetching a workflow's parameter document, and firing option changes to listeners.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import java.net.URI;

import org.w3c.dom.Document;

public interface NX_IOptions extends TGF_IOptions {

	public abstract Object setOption(String key, Object val);

	public abstract Object getOption(String key);

	/**
	 * AW_TOptionsModel clears engine caches when cached is false and sorts results by path
	 * ignoring case.
	 */
	public URI[] getWFs(boolean cached) throws Exception;

	public String getWFType2();

	public Document getWFParameters(URI wf, boolean cached) throws Exception;

	public abstract void firePropertyChange(String propertyName, Object oldValue,
			Object newValue);
}
