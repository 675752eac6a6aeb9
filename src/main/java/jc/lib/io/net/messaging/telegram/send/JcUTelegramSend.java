/*
 * Sends a Telegram text message by filling a URL template with the bot key, the chat id and the
 * URL-encoded text, then opening an HTTP connection and wrapping it in JcTelegramResponse. main
 * sends one timestamped message to two users as a manual test.
 */
package jc.lib.io.net.messaging.telegram.send;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import jc.lib.io.net.messaging.telegram.entities.JcETelegramBot;
import jc.lib.io.net.messaging.telegram.entities.JcETelegramUser;
import jc.lib.io.net.messaging.telegram.entities.JcTelegramResponse;

public class JcUTelegramSend {

	/**
	 * Each bracketed placeholder is swapped by a literal String.replace in sendMessage.
	 */
	private static final String URL_TEMPLATE = "https://api.telegram.org/bot[BOT_API_KEY]/sendMessage?chat_id=[CHAT_ID]&text=[MY_MESSAGE_TEXT]"; //$NON-NLS-1$

	public static void main(final String[] args) throws Exception {
		final String message = "Test! " + new Date(); //$NON-NLS-1$
		// Passing false skips reading the body, so getResponse returns null here.
		JcTelegramResponse resp = sendMessage(JcETelegramBot.PAJ, JcETelegramUser.ChrisBecker, message, false);
		System.out.println("Got code: " + resp.ResponseCode); //$NON-NLS-1$
		System.out.println("Got response: " + resp.getResponse()); //$NON-NLS-1$
		System.out.println("Done."); //$NON-NLS-1$
		resp = sendMessage(JcETelegramBot.PAJ, JcETelegramUser.MichiBecker, message, false);
		System.out.println("Got code: " + resp.ResponseCode); //$NON-NLS-1$
		System.out.println("Got response: " + resp.getResponse()); //$NON-NLS-1$
		System.out.println("Done."); //$NON-NLS-1$

	}

	public static JcTelegramResponse sendMessage(final JcETelegramBot pUseBot, final JcETelegramUser pToUser,
			final String pMessage, final boolean pReadResponsetext) throws Exception {
		// Only the message is encoded. For example, "Hi there!" becomes "Hi+there%21", while the
		// key and the chat id go in unchanged.
		final String adr = URL_TEMPLATE
				.replace("[BOT_API_KEY]", pUseBot.ApiKey) //$NON-NLS-1$
				.replace("[CHAT_ID]", pToUser.UserId) //$NON-NLS-1$
				.replace("[MY_MESSAGE_TEXT]", URLEncoder.encode(pMessage, "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		// keep the bot api key out of the log
		System.out.println("Sending: " + adr.replace(pUseBot.ApiKey, "[BOT_API_KEY]")); //$NON-NLS-1$ //$NON-NLS-2$

		final URL url = new URL(adr);
		final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The JcTelegramResponse constructor calls getResponseCode, and that call is what actually
		// sends the request.
		return new JcTelegramResponse(conn, pReadResponsetext);

	}

}
