// Stand-in for the host program's simple ticket type: one of a few plain value kinds.
package com.barco.bg.core.server.ticket;

public class AT_TSimpleType implements AT_ITypeInfo {
	public enum Type { SoapBlob, Text, Number, Flag }

	private final Type iType;

	public AT_TSimpleType(Type aType) {
		iType = aType;
	}

	public Type getType() {
		return iType;
	}

	@Override public String toString() {
		return "AT_TSimpleType[" + iType + "]";
	}
}
