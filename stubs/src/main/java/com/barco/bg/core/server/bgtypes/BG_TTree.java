// Stand-in for the host program's tree: a data value plus named children kept in insertion order.
package com.barco.bg.core.server.bgtypes;

import java.util.LinkedHashMap;
import java.util.Map;

public class BG_TTree {
	private Object iData;
	private final LinkedHashMap<String, BG_TTree> iChildren = new LinkedHashMap<>();

	public BG_TTree() {
	}

	public BG_TTree(Object aData) {
		iData = aData;
	}

	public Object GetData() {
		return iData;
	}

	public void SetData(Object aData) {
		iData = aData;
	}

	/** Adds (or replaces) the child aName. */
	public void Add(String aName, BG_TTree aChild) {
		iChildren.put(aName, aChild);
	}

	public BG_TTree Remove(String aName) {
		return iChildren.remove(aName);
	}

	public BG_TTree GetChild(String aName) {
		return iChildren.get(aName);
	}

	/** The node at aPath (names separated by the character aSeparator), or null. */
	public BG_TTree GetChild(String aPath, int aSeparator) {
		BG_TTree aNode = this;
		for (String aName : aPath.split(java.util.regex.Pattern.quote(String.valueOf((char) aSeparator)))) {
			if (aName.isEmpty())
				continue;
			aNode = aNode.GetChild(aName);
			if (aNode == null)
				return null;
		}
		return aNode;
	}

	/** The data of the node at aPath, or null. */
	public Object GetDataOfChild(String aPath, int aSeparator) {
		BG_TTree aNode = GetChild(aPath, aSeparator);
		return aNode == null ? null : aNode.GetData();
	}

	public String[] GetChildrenList() {
		return iChildren.keySet().toArray(new String[0]);
	}

	/** A copy of this node and all its descendants (the data values are shared). */
	public BG_TTree DeepCopy() {
		BG_TTree aCopy = new BG_TTree(iData);
		for (Map.Entry<String, BG_TTree> e : iChildren.entrySet())
			aCopy.Add(e.getKey(), e.getValue() == null ? null : e.getValue().DeepCopy());
		return aCopy;
	}

	@Override public String toString() {
		if (iChildren.isEmpty())
			return String.valueOf(iData);
		return iData == null ? iChildren.toString() : iData + " " + iChildren;
	}
}
