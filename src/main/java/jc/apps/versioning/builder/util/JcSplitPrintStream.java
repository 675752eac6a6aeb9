/*
 * A PrintStream that forwards each print, println, printf, format, append and write overload, plus
 * flush and close, to its registered PrintStreams in insertion order, synchronized on this
 * instance. Its own superclass stream is a JcNullOutputStream, so anything the superclass writes
 * there is discarded rather than duplicated. SteamRedirector uses it to pair a console stream with
 * a log file.
 */
package jc.apps.versioning.builder.util;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 *
 * thread-safe
 *
 */
public final class JcSplitPrintStream extends PrintStream {
	private final ArrayList<PrintStream> mSplitStreams = new ArrayList<>();

	public JcSplitPrintStream(final PrintStream... pPrintStreams) {
		// With no arguments the splitter starts empty and swallows all output until a target is
		// added.
		super(new JcNullOutputStream());
		addPrintStream(pPrintStreams);
	}

	/**
	 * Returns true whenever at least one stream is passed, since ArrayList.add always succeeds; a
	 * stream added twice prints everything twice.
	 */
	public synchronized boolean addPrintStream(final PrintStream... pPrintStreams) {
		boolean done = false;
		for (final PrintStream os : pPrintStreams) {
			done |= mSplitStreams.add(os);
		}
		return done;
	}

	/**
	 * Removes the first occurrence of each argument; returns true if any was found.
	 */
	public synchronized boolean removePrintStream(final PrintStream... pPrintStreams) {
		boolean done = false;
		for (final PrintStream os : pPrintStreams) {
			done |= mSplitStreams.remove(os);
		}
		return done;
	}

	/**
	 * Returns a copy, so changes to it leave the forwarding list untouched.
	 */
	public ArrayList<PrintStream> getPrintStreams() {
		return new ArrayList<PrintStream>(mSplitStreams);
	}

	/**
	 * Each forwarding method returns this, not a target's result, so chained calls keep going
	 * through the splitter.
	 */
	@Override
	public synchronized PrintStream append(final char pC) {
		for (final PrintStream os : mSplitStreams) {
			os.append(pC);
		}
		return this;
	}

	@Override
	public synchronized PrintStream append(final CharSequence pCsq) {
		for (final PrintStream os : mSplitStreams) {
			os.append(pCsq);
		}
		return this;
	}

	@Override
	public synchronized PrintStream append(final CharSequence pCsq, final int pStart, final int pEnd) {
		for (final PrintStream os : mSplitStreams) {
			os.append(pCsq, pStart, pEnd);
		}
		return this;
	}

	/**
	 * Returns true if any target reports an error; the error flag of the splitter's own inherited
	 * stream is not consulted.
	 */
	@Override
	public synchronized boolean checkError() {
		boolean done = false;
		for (final PrintStream os : mSplitStreams) {
			done |= os.checkError();
		}
		return done;
	}

	/**
	 * Closes every target before the null stream, so closing a splitter installed as System.out
	 * also closes the console stream and any log file it wraps.
	 */
	@Override
	public synchronized void close() {
		for (final PrintStream os : mSplitStreams) {
			os.close();
		}
		super.close();
	}

	@Override
	public synchronized void flush() {
		for (final PrintStream os : mSplitStreams) {
			os.flush();
		}
	}

	/**
	 * Each target formats the arguments itself, so an argument's toString runs once per target.
	 */
	@Override
	public synchronized PrintStream format(final Locale pL, final String pFormat, final Object... pArgs) {
		for (final PrintStream os : mSplitStreams) {
			os.format(pL, pFormat, pArgs);
		}
		return this;
	}

	@Override
	public synchronized PrintStream format(final String pFormat, final Object... pArgs) {
		for (final PrintStream os : mSplitStreams) {
			os.format(pFormat, pArgs);
		}
		return this;
	}

	@Override
	public synchronized void print(final boolean pB) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pB);
		}
	}

	@Override
	public synchronized void print(final char pC) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pC);
		}
	}

	@Override
	public synchronized void print(final char[] pS) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pS);
		}
	}

	@Override
	public synchronized void print(final double pD) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pD);
		}
	}

	@Override
	public synchronized void print(final float pF) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pF);
		}
	}

	@Override
	public synchronized void print(final int pI) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pI);
		}
	}

	@Override
	public synchronized void print(final long pL) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pL);
		}
	}

	@Override
	public synchronized void print(final Object pObj) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pObj);
		}
	}

	@Override
	public synchronized void print(final String pS) {
		for (final PrintStream os : mSplitStreams) {
			os.print(pS);
		}
	}

	@Override
	public synchronized PrintStream printf(final Locale pL, final String pFormat, final Object... pArgs) {
		for (final PrintStream os : mSplitStreams) {
			os.printf(pL, pFormat, pArgs);
		}
		return this;
	}

	@Override
	public synchronized PrintStream printf(final String pFormat, final Object... pArgs) {
		for (final PrintStream os : mSplitStreams) {
			os.printf(pFormat, pArgs);
		}
		return this;
	}

	@Override
	public synchronized void println() {
		for (final PrintStream os : mSplitStreams) {
			os.println();
		}
	}

	@Override
	public synchronized void println(final boolean pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void println(final char pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void println(final char[] pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void println(final double pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void println(final float pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void println(final int pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void println(final long pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void println(final Object pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void println(final String pX) {
		for (final PrintStream os : mSplitStreams) {
			os.println(pX);
		}
	}

	@Override
	public synchronized void write(final byte[] pB) throws IOException {
		for (final PrintStream os : mSplitStreams) {
			os.write(pB);
		}
	}

	@Override
	public synchronized void write(final byte[] pBuf, final int pOff, final int pLen) {
		for (final PrintStream os : mSplitStreams) {
			os.write(pBuf, pOff, pLen);
		}
	}

	@Override
	public synchronized void write(final int pB) {
		for (final PrintStream os : mSplitStreams) {
			os.write(pB);
		}
	}

	/**
	 * Prints the empty splitter's default toString through System.out, not through the splitter;
	 * closing it then closes no targets, only the null stream.
	 */
	public static void main(final String[] args) {
		try (JcSplitPrintStream s = new JcSplitPrintStream()) {
			System.out.println(s);
		}
	}
}
