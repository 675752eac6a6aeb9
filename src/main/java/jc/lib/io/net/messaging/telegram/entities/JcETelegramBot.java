/*
 * Lists the Telegram bots that messages can be sent from, each with a display name, user name,
 * user id and API key. JcUTelegramSend puts ApiKey into the request URL.
 */
package jc.lib.io.net.messaging.telegram.entities;

/**
 * Telegram bots that can be used to send messages.
 */
public enum JcETelegramBot {

	///////////////////////////////////////////////////////////////////////////////////////////////
	//@formatter:off
	PAJ ("PAJ",      "sample_notify_bot",  "000000000",                              "<BOT_API_KEY>"		//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		)
	;
	//@formatter:on
	///////////////////////////////////////////////////////////////////////////////////////////////

	/////////////////////////////////////////////////////////////////////////////////////////////// constructor + members
	public final String DisplayName;
	public final String UserName;
	public final String UserId;
	/**
	 * Inserted unencoded into the request path and masked again before the URL is logged.
	 */
	public final String ApiKey;

	JcETelegramBot(final String pDisplayName, final String pUserName, final String pUserId, final String pApiKey) {
		DisplayName = pDisplayName;
		UserName = pUserName;
		UserId = pUserId;
		ApiKey = pApiKey;
	}

}
