// Stand-in for the host program's byte array stream: a ByteArrayOutputStream that shows its buffer.
package com.barco.bg.core.server.bgmware;

import java.io.ByteArrayOutputStream;

public class BGM_TByteArrayOutputStream extends ByteArrayOutputStream {
	public BGM_TByteArrayOutputStream(int aSize) {
		super(aSize);
	}

	/** The internal buffer itself; only the first size() bytes are valid. */
	public byte[] GetBuf() {
		return buf;
	}
}
