package jc.lib.io.stream.basic;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JcInputStreamS {

	/**
	 * Reads the stream to its end as UTF-8 text.
	 */
	public static String readAllString(final InputStream pInputStream) throws IOException {
		return new String(pInputStream.readAllBytes(), StandardCharsets.UTF_8);
	}

}
