package jc.apps.versioning.builder.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class JcSplitStreamTest {

	@Test
	void everyTargetGetsTheOutputUntilRemoved() throws Exception {
		final ByteArrayOutputStream a = new ByteArrayOutputStream();
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		final PrintStream pa = new PrintStream(a, true);
		final JcSplitPrintStream split = new JcSplitPrintStream(pa, new PrintStream(b, true));
		split.printf("%d-", 1).append('x').println();
		split.removePrintStream(pa);
		split.print("only b");
		assertEquals("1-x\n", a.toString());
		assertEquals("1-x\nonly b", b.toString());

		final ByteArrayOutputStream c = new ByteArrayOutputStream();
		try (JcSplitOutputStream os = new JcSplitOutputStream(c, c)) {
			os.write("ab".getBytes(), 1, 1);
		}
		assertEquals("bb", c.toString());
	}

}
