/*
 * An OutputStream sink that discards every byte written to it; close is a no-op too, so it can be
 * closed repeatedly.
 */
package jc.apps.versioning.builder.util;

import java.io.IOException;
import java.io.OutputStream;

public class JcNullOutputStream extends OutputStream {

	/**
	 * does nothing
	 */
	@Override
	public void write(final int pB) throws IOException {
	}

	/**
	 * does nothing
	 */
	@Override
	public void close() throws IOException {
	}

}
