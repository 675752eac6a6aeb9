package jc.lib.io.textencoded.http;

import java.net.URLConnection;

/**
 * Request headers that browsers send, as name and value pairs.
 */
public enum JcEHttpUserAgentType {

	/**
	 * Firefox 84 on Windows 10, without asking for compressed content.
	 */
	FIREFOX_84_NOZIP("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:84.0) Gecko/20100101 Firefox/84.0", //
			"Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8", //
			"Accept-Language", "en-US,en;q=0.5", //
			"Cache-Control", "no-cache", //
			"Pragma", "no-cache", //
			"Upgrade-Insecure-Requests", "1");

	private final String[] mHeaders;

	JcEHttpUserAgentType(final String... pHeaders) {
		mHeaders = pHeaders;
	}

	public void applyRequestProperties(final URLConnection pConnection) {
		for (int i = 0; i < mHeaders.length; i += 2) {
			pConnection.setRequestProperty(mHeaders[i], mHeaders[i + 1]);
		}
	}

}
