package jc.lib.io.net.messaging.telegram.send;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import jc.lib.io.net.messaging.telegram.entities.JcETelegramBot;
import jc.lib.io.net.messaging.telegram.entities.JcETelegramUser;
import jc.lib.io.net.messaging.telegram.entities.JcTelegramResponse;

/**
 * Needs the Telegram stand-in (stubs/start.sh).
 */
class JcUTelegramSendTest {

	@Test
	void sendsAndReadsTheReply() throws Exception {
		final JcTelegramResponse resp = JcUTelegramSend.sendMessage(JcETelegramBot.PAJ, JcETelegramUser.ChrisBecker, "Hi & \"all\"", true);
		assertEquals(200, resp.ResponseCode);
		final String json = resp.getResponse();
		assertTrue(json.contains("\"chat\":{\"id\":100000001}") && json.contains("\"text\":\"Hi & \\\"all\\\"\""), json);
	}

	@Test
	void readsTheErrorText() throws Exception {
		final JcTelegramResponse resp = JcUTelegramSend.sendMessage(JcETelegramBot.PAJ, JcETelegramUser.MichiBecker, "", true);
		assertEquals(400, resp.ResponseCode);
		assertTrue(resp.getResponse().contains("message text is empty"), resp.getResponse());
	}

}
