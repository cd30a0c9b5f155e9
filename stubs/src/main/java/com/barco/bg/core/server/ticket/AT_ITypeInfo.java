// Stand-in for the host program's ticket type info: the type of a public parameter's value.
package com.barco.bg.core.server.ticket;

public interface AT_ITypeInfo {
}
