// Stand-in for the host program's middleware client: in-process calls (no sockets) on a stand-in service.
package com.barco.bg.core.server.bgmware;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BGM_TClient {
	private final String iHost;
	private final String iServiceName;
	private Object iService;

	public BGM_TClient(String aHost, String aService) throws Exception {
		iHost = aHost;
		iServiceName = aService;
		if ("WFETasks".equals(aService))
			iService = new WFETasks();
		else
			throw new Exception("No service " + aService + " on " + aHost);
	}

	/** Calls the service's public method aMethod taking args.length arguments (the timeout is not used). */
	public Object RPC(int aTimeoutMs, String aMethod, Object... aArgs) throws Exception {
		Object aService = iService;
		if (aService == null)
			throw new IllegalStateException("Connection to " + iServiceName + " on " + iHost + " is cancelled");
		int aArity = aArgs == null ? 0 : aArgs.length;
		for (Method m : aService.getClass().getMethods()) {
			if (m.getName().equals(aMethod) && m.getParameterCount() == aArity && m.getDeclaringClass() == aService.getClass()) {
				try {
					return m.invoke(aService, aArgs);
				} catch (InvocationTargetException e) {
					Throwable aCause = e.getCause();
					if (aCause instanceof Exception)
						throw (Exception) aCause;
					if (aCause instanceof Error)
						throw (Error) aCause;
					throw e;
				}
			}
		}
		throw new NoSuchMethodException(iServiceName + "." + aMethod + " with " + aArity + " argument(s)");
	}

	public void CancelConnection() {
		iService = null;
	}
}
