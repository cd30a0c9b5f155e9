// Stand-in for the host program's configuration server: a BG_TTree under '/'-separated keys,
// kept in memory or in a KEY=VALUE file (one line per leaf, read on first use, rewritten after every change).
package com.barco.bg.core.server.configserver;

import com.barco.bg.core.server.bgtypes.BG_EException;
import com.barco.bg.core.server.bgtypes.BG_TTree;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CFS_TProxy {
	private static final String sNotSet = "CFS_EValueNotSet";

	private final Path iFile;
	private BG_TTree iRoot;

	/** A store kept in aFile, or only in memory when aFile is null or empty. */
	public CFS_TProxy(String aFile) {
		iFile = aFile == null || aFile.isEmpty() ? null : Paths.get(aFile);
	}

	/** A copy of the node at aKey. */
	public synchronized BG_TTree Get(String aKey) throws BG_EException {
		BG_TTree aNode = Root().GetChild(aKey, '/');
		if (aNode == null)
			throw new BG_EException(sNotSet, aKey);
		return aNode.DeepCopy();
	}

	/** Stores a copy of aTree at aKey, creating the missing branches. */
	public synchronized void SetAt(String aKey, BG_TTree aTree) throws BG_EException {
		String[] aPath = Split(aKey);
		if (aPath.length == 0)
			throw new BG_EException("CFS_EBadKey", "cannot replace the root: " + aKey);
		BG_TTree aParent = Branch(aPath, aPath.length - 1);
		aParent.Add(aPath[aPath.length - 1], aTree == null ? new BG_TTree() : aTree.DeepCopy());
		Save();
	}

	/** Creates an empty branch at aKey (and the missing ones above it); an existing node is kept. */
	public synchronized void BranchAt(String aKey) throws BG_EException {
		String[] aPath = Split(aKey);
		Branch(aPath, aPath.length);
		Save();
	}

	public synchronized void Delete(String aKey) throws BG_EException {
		String[] aPath = Split(aKey);
		BG_TTree aParent = aPath.length == 0 ? null : Root().GetChild(String.join("/", List.of(aPath).subList(0, aPath.length - 1)), '/');
		if (aParent == null || aParent.Remove(aPath[aPath.length - 1]) == null)
			throw new BG_EException(sNotSet, aKey);
		Save();
	}

	private BG_TTree Branch(String[] aPath, int aDepth) {
		BG_TTree aNode = Root();
		for (int i = 0; i < aDepth; i++) {
			BG_TTree aChild = aNode.GetChild(aPath[i]);
			if (aChild == null)
				aNode.Add(aPath[i], aChild = new BG_TTree());
			aNode = aChild;
		}
		return aNode;
	}

	private static String[] Split(String aKey) {
		List<String> aNames = new ArrayList<>();
		for (String aName : aKey.split("/"))
			if (!aName.isEmpty())
				aNames.add(aName);
		return aNames.toArray(new String[0]);
	}

	private BG_TTree Root() {
		if (iRoot == null) {
			iRoot = new BG_TTree();
			if (iFile != null && Files.exists(iFile))
				Load();
		}
		return iRoot;
	}

	private void Load() {
		try {
			for (String aLine : Files.readAllLines(iFile, StandardCharsets.UTF_8)) {
				int aEq = aLine.indexOf('=');
				if (aLine.isBlank() || aLine.startsWith("#") || aEq < 0)
					continue;
				String[] aPath = Split(aLine.substring(0, aEq));
				if (aPath.length > 0)
					Branch(aPath, aPath.length).SetData(Unescape(aLine.substring(aEq + 1)));
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read the configuration file " + iFile, e);
		}
	}

	private void Save() {
		if (iFile == null)
			return;
		StringBuilder aOut = new StringBuilder();
		Write(aOut, "", iRoot);
		try {
			Files.write(iFile, aOut.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot write the configuration file " + iFile, e);
		}
	}

	// One line per leaf; a branch's own data is not kept in the file.
	private static void Write(StringBuilder aOut, String aKey, BG_TTree aNode) {
		String[] aNames = aNode.GetChildrenList();
		if (aNames.length == 0 && !aKey.isEmpty()) {
			Object aData = aNode.GetData();
			aOut.append(aKey).append('=').append(aData == null ? "" : Escape(aData.toString())).append('\n');
		}
		for (String aName : aNames)
			Write(aOut, aKey + "/" + aName, aNode.GetChild(aName));
	}

	private static String Escape(String aText) {
		return aText.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String Unescape(String aText) {
		StringBuilder aOut = new StringBuilder();
		for (int i = 0; i < aText.length(); i++) {
			char c = aText.charAt(i);
			if (c == '\\' && i + 1 < aText.length()) {
				char n = aText.charAt(++i);
				aOut.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else
				aOut.append(c);
		}
		return aOut.toString();
	}
}
