/*
 * Forwards each write, flush and close to its streams in the order they were added. Every method
 * is synchronized on this instance, so adding or removing streams never interleaves with a
 * forwarded call. An exception from one stream ends the loop, so later streams miss that call.
 */
package jc.apps.versioning.builder.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 *
 * thread-safe
 *
 */
public final class JcSplitOutputStream extends OutputStream {
	private final ArrayList<OutputStream> mSplitStreams = new ArrayList<>();

	public JcSplitOutputStream(final OutputStream... pOutputStreams) {
		super();
		addOutputStream(pOutputStreams);
	}

	/**
	 * Returns true whenever at least one stream is passed; a stream added twice receives every
	 * write twice.
	 */
	public synchronized boolean addOutputStream(final OutputStream... pOutputStreams) {
		boolean done = false;
		for (final OutputStream os : pOutputStreams) {
			done |= mSplitStreams.add(os);
		}
		return done;
	}

	/**
	 * Removes one occurrence per argument; returns true if any was present.
	 */
	public synchronized boolean removeOutputStream(final OutputStream... pOutputStreams) {
		boolean done = false;
		for (final OutputStream os : pOutputStreams) {
			done |= mSplitStreams.remove(os);
		}
		return done;
	}

	@Override
	public synchronized void write(final int pB) throws IOException {
		for (final OutputStream os : mSplitStreams) {
			os.write(pB);
		}
	}

	@Override
	public synchronized void write(final byte[] pB) throws IOException {
		for (final OutputStream os : mSplitStreams) {
			os.write(pB);
		}
	}

	@Override
	public synchronized void write(final byte[] pB, final int pOff, final int pLen) throws IOException {
		for (final OutputStream os : mSplitStreams) {
			os.write(pB, pOff, pLen);
		}
	}

	@Override
	public synchronized void flush() throws IOException {
		for (final OutputStream os : mSplitStreams) {
			os.flush();
		}
	}

	@Override
	public synchronized void close() throws IOException {
		for (final OutputStream os : mSplitStreams) {
			os.close();
		}
	}

}
