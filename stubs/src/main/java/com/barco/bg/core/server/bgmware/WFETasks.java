// Stand-in for the host program's workflow engine service, served from the folder of the wfe.dir setting:
// <wfe.dir>/<host>/NAME[?PARAMS].xml are the workflows of the engine at <host>; <wfe.dir>/jobs/ holds ID.att, ID.log, ID.hold.
package com.barco.bg.core.server.bgmware;

import com.barco.bg.core.server.bgtypes.BG_EException;
import com.barco.bg.core.server.bgtypes.BG_TTree;
import com.barco.bg.core.server.gen.Finder.Finder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

class WFETasks {
	private static File Dir() {
		String aDir = System.getProperty("wfe.dir");
		if (aDir == null)
			throw new IllegalStateException("The setting wfe.dir (workflow engine folder) is not set");
		return new File(aDir);
	}

	/** One URI scheme://host:port/NAME[?PARAMS] per file <wfe.dir>/<host>/NAME[?PARAMS].xml, sorted. */
	public Vector<String> FetchWFs(String aAddress) throws Exception {
		URI aURI = new URI(aAddress);
		File aHostDir = new File(Dir(), Host(aURI));
		String[] aFiles = aHostDir.list((d, n) -> n.endsWith(".xml"));
		if (aFiles == null)
			throw new ConnectException("No workflow engine at " + aAddress);
		Arrays.sort(aFiles);
		Vector<String> aResult = new Vector<>();
		for (String aFile : aFiles) {
			String[] aName = aFile.substring(0, aFile.length() - 4).split("\\?", 2);
			aResult.add(aURI.getScheme() + "://" + aURI.getRawAuthority() + new URI(null, null, "/" + aName[0], null).getRawPath()
				+ (aName.length > 1 ? "?" + aName[1] : ""));
		}
		return aResult;
	}

	/** FetchWFs of every server stored under /Resources/WFS/<Type>/<name>/ whose address scheme is aWFType2 without "wf". */
	public Vector<String> ListWFs(String aWFType2, Boolean aUseCache) throws Exception {
		String aScheme = aWFType2.startsWith("wf") ? aWFType2.substring(2) : aWFType2;
		Vector<String> aResult = new Vector<>();
		BG_TTree aAll;
		try {
			aAll = Finder.getConfigServer().Get("/Resources/WFS/");
		} catch (BG_EException e) {
			return aResult;		// no servers configured
		}
		for (String aType : aAll.GetChildrenList()) {
			BG_TTree aServers = aAll.GetChild(aType);
			for (String aName : aServers.GetChildrenList()) {
				Object aAddress = aServers.GetChild(aName).GetDataOfChild("Address", '/');
				if (aAddress != null && aAddress.toString().startsWith(aScheme + "://"))
					aResult.addAll(FetchWFs(aAddress.toString()));
			}
		}
		return aResult;
	}

	/** The text of <wfe.dir>/<host>/<path>[?<query>].xml for the workflow URI aURI. */
	public String ListWFParams(String aWFType2, String aURI, Boolean aUseServer) throws Exception {
		URI aWF = new URI(aURI);
		File aFile = new File(new File(Dir(), Host(aWF)), aWF.getPath() + (aWF.getRawQuery() != null ? "?" + aWF.getRawQuery() : "") + ".xml");
		if (!aFile.isFile())
			throw new FileNotFoundException("No workflow " + aURI + " (" + aFile + ")");
		return new String(Files.readAllBytes(aFile.toPath()), StandardCharsets.UTF_8);
	}

	// The host of aURI, also for host names URI does not take as such (e.g. with '_').
	private static String Host(URI aURI) throws ConnectException {
		String aHost = aURI.getHost();
		if (aHost == null && aURI.getAuthority() != null)
			aHost = aURI.getAuthority().replaceFirst("^.*@", "").replaceFirst(":[0-9]*$", "");
		if (aHost == null || aHost.isEmpty())
			throw new ConnectException("Not an engine address: " + aURI);
		return aHost;
	}

	public Boolean ClearCaches(String aWFType2) {
		return Boolean.TRUE;	// no cache is kept
	}

	public void SetLog4jLvl(String aName, String aLevel) {
		System.out.println("WFETasks.SetLog4jLvl " + aName + " " + aLevel);
	}

	/** The lines of ID.att: first the attention text, then the choices. */
	public Vector<String> getJobAtt(String aId) throws IOException {
		return new Vector<>(Lines(JobFile(aId, ".att")));
	}

	public Vector<String> getJobLog(String aId) throws IOException {
		return new Vector<>(Lines(JobFile(aId, ".log")));
	}

	/** 0 when aChoice is one of the job's choices (the attention is then answered), else 1. */
	public Integer execJobAtt(String aId, String aChoice) throws IOException {
		File aAtt = JobFile(aId, ".att");
		if (!aAtt.isFile())
			return 1;
		List<String> aLines = Lines(aAtt);
		if (aChoice == null || !aLines.subList(Math.min(1, aLines.size()), aLines.size()).contains(aChoice))
			return 1;
		Files.delete(aAtt.toPath());
		AppendLog(aId, "answered: " + aChoice);
		return 0;
	}

	/** 0 when the job is on hold (it is then released), else 1. */
	public Integer releaseJob(String aId) throws IOException {
		File aHold = JobFile(aId, ".hold");
		if (!aHold.isFile())
			return 1;
		Files.delete(aHold.toPath());
		AppendLog(aId, "released");
		return 0;
	}

	private static File JobFile(String aId, String aExt) {
		return new File(new File(Dir(), "jobs"), String.valueOf(aId).replaceAll("[^A-Za-z0-9._-]", "_") + aExt);
	}

	private static List<String> Lines(File aFile) throws IOException {
		if (!aFile.isFile())
			throw new FileNotFoundException("No such job file: " + aFile);
		return Files.readAllLines(aFile.toPath(), StandardCharsets.UTF_8);
	}

	private static void AppendLog(String aId, String aLine) throws IOException {
		File aLog = JobFile(aId, ".log");
		boolean aNeedsBreak = aLog.length() > 0 && !new String(Files.readAllBytes(aLog.toPath()), StandardCharsets.UTF_8).endsWith("\n");
		Files.write(aLog.toPath(), ((aNeedsBreak ? "\n" : "") + aLine + "\n").getBytes(StandardCharsets.UTF_8),
			StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
