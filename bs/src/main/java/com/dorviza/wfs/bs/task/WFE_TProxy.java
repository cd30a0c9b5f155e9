package com.dorviza.wfs.bs.task;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgmware.BGM_TClient;
import com.barco.bg.core.server.bgtypes.BG_EException;

import java.io.StringReader;
import java.net.URI;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * 
 * Proxy class to access the WFETasks service server.
 *
 */
public class WFE_TProxy {
	private BGM_TClient iServer = null;
	
	public WFE_TProxy(String aHost)
		throws Exception 
	{
		this.iServer = new BGM_TClient(aHost, "WFETasks");
	}
	
	public void CancelConnection() {
		if(iServer != null) iServer.CancelConnection();
	}
	
	public boolean ClearCaches(String aWorkFlow) {
		boolean res = false;
		try {
			// Any failure, including a non-Boolean reply, returns false instead of throwing.
			res = ((Boolean)iServer.RPC(10000, "ClearCaches", aWorkFlow)).booleanValue();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return res;
	}
	
	public URI[] ListWFs(String aFilter, boolean aFailOnError)
		throws Exception
	{
		// The reply must be a Vector of Strings, each a valid URI. A bad entry throws
		// URISyntaxException to the caller.
		Vector ret = (Vector)iServer.RPC(60000, "ListWFs", aFilter, (aFailOnError ? Boolean.TRUE : Boolean.FALSE));
		URI[] result = new URI[ret.size()];
		int no = 0;
		for (Iterator it = ret.iterator(); it.hasNext();)
			result[no++] = new URI((String)it.next());
		
		return result;
	}
	
	public Object ListWFParams(String aWF, URI aTaskTypeURI, boolean useServer)
		throws Exception
	{
		// aTaskTypeURI must not be null. The raw reply is returned unconverted.
		return iServer.RPC(30000, "ListWFParams", aWF, aTaskTypeURI.toString(), useServer ? Boolean.TRUE : Boolean.FALSE);
	}
	
	public URI[] FetchWFs(String aFilter)
		throws Exception
	{
		Vector ret = (Vector)iServer.RPC(60000, "FetchWFs", aFilter);
		URI[] result = new URI[ret.size()];
		int no = 0;
		for (Iterator it = ret.iterator(); it.hasNext();)
			result[no++] = new URI((String)it.next());
		
		return result;
	}
	
	/**
	 * @param aGdoId
	 * @return the log text lines, or null if the server returned no vector
	 * @throws Exception
	 */
	public String[] getJobLog(String aGdoId) throws Exception {
		String[] res = null;
		Object obj = this.iServer.RPC(60000, "getJobLog", aGdoId);
		// Any reply other than a Vector gives null. The elements must be Strings, or toArray
		// throws ArrayStoreException.
		if(obj != null && obj instanceof Vector) {
			Vector text = (Vector)obj;
			res = new String[text.size()];
			text.toArray(res); 
		}
		return res;
	}

	/**
	 * @param aGdoId
	 * @return the attachment entries, or null if the server returned no vector
	 * @throws Exception
	 */
	public String[] getJobAtt(String aGdoId) throws Exception {
		String[] res = null;
		Object obj = this.iServer.RPC(60000, "getJobAtt", aGdoId);
		if(obj != null && obj instanceof Vector) {
			Vector att = (Vector)obj;
			res = new String[att.size()];
			att.toArray(res); 
		}
		return res;
	}

	/**
	 * 
	 * @param aGdoId
	 * @param aName
	 * @return result code of the server
	 * @throws java.lang.Exception
	 */
	public int execJobAtt(String aGdoId, String aName) throws Exception {
		// The reply must be a non-null Integer.
		return ((Integer)iServer.RPC(60000, "execJobAtt", aGdoId, aName)).intValue();
	}
	
	/**
	 * 
	 * @param aGdoId
	 * @return result code of the server
	 * @throws java.lang.Exception
	 */
	public int releaseJob(String aGdoId) throws Exception {
		return ((Integer)iServer.RPC(60000, "releaseJob", aGdoId)).intValue();
	}
	
	
	public void SetLog4jLvl(String aName, String aLvl) throws Exception {
		this.iServer.RPC(10000, "SetLog4jLvl", aName, aLvl);
	}

	public static Document String2XMLDocument(DocumentBuilder aParser, String aXML) throws Exception {
		if(aParser != null && aXML != null) {
			StringReader reader = null;
			try {
				reader = new StringReader(aXML);
				// Locking on the parser keeps two threads from parsing with one shared
				// DocumentBuilder at the same time.
				synchronized(aParser) {
					return aParser.parse(new InputSource(reader));
				}
			} finally {
				if(reader != null) {
					try { 
						reader.close();
					} catch (Throwable t) {
					}
				}
			}
		} else {
			return null;
		}
	}
	
	/**
	 * @param aEx exception to describe
	 * @return the exception message, or a localized message for SOAP errors
	 */
	public static String BuildErrMsg(Exception aEx) {
		// When the message is null, toString is used instead.
		String res = aEx.getMessage();
		if(res == null) res = aEx.toString();
		String exc_name = aEx.getClass().getName();
		if(aEx instanceof BG_EException) {
			String tmp = ((BG_EException)aEx).GetSubClassName();
			if(tmp != null && tmp.length() > 0) {
				exc_name = tmp;
			}
		}
		// Any exception whose class or subclass name contains "SOAP" gets the localized text in
		// place of its own message.
		if(exc_name.indexOf("SOAP") >= 0) {
			res = Loc.translate("nex.exc.soap");
		}
		return res;
	}

	
}
