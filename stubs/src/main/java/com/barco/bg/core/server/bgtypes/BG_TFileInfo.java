// Stand-in for the host program's file description: a file and its URL.
package com.barco.bg.core.server.bgtypes;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class BG_TFileInfo {
	private final File iFile;

	public BG_TFileInfo(File aFile) {
		iFile = aFile;
	}

	public File getFile() {
		return iFile;
	}

	public URL GetURL() {
		try {
			return iFile.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override public String toString() {
		return String.valueOf(iFile);
	}
}
