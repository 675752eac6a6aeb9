package jc.io.net.http.httpscanner.simple;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the controls of a window, in the order they were added, and waits for its log output.
 */
public class JcUTestWindow {

	public static <T> List<T> find(final Container pContainer, final Class<T> pType) {
		final List<T> ret = new ArrayList<>();
		for (final Component c : pContainer.getComponents()) {
			if (pType.isInstance(c)) ret.add(pType.cast(c));
			else if (c instanceof Container) ret.addAll(find((Container) c, pType));
		}
		return ret;
	}

	public static void waitFor(final ByteArrayOutputStream pOut, final String pText) throws InterruptedException {
		for (int i = 0; i < 300 && !pOut.toString().contains(pText); i++) {
			Thread.sleep(100);
		}
		if (!pOut.toString().contains(pText)) fail("'" + pText + "' not logged in:\n" + pOut);
	}

}
