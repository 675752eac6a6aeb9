package jc.lib.io.net.messaging.telegram.entities;

/**
 * <b>List of Telegram Users available to send to</b>
 * <ul>
 * <li>UserName = Telegram nick
 * <li>UserId = Telegram chat id used with the API
 * </ul>
 */
public class JcETelegramUser {

	///////////////////////////////////////////////////////////////////////////////////////////////
	public static final JcETelegramUser ChrisBecker = new JcETelegramUser("Alex Sample", "user_one", "100000001"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	public static final JcETelegramUser MichiBecker = new JcETelegramUser("Sam Sample", "user_two","100000002"); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$

	public final String DisplayName;
	public final String UserName;
	/**
	 * Inserted unencoded as chat_id in the send URL, so it must stay URL-safe.
	 */
	public final String UserId;

	/**
	 * Private, so the static constants are the only instances.
	 */
	private JcETelegramUser(final String pDisplayName, final String pUserName,
			final String pUserId) {
		DisplayName = pDisplayName;
		UserName = pUserName;
		UserId = pUserId;
	}

}
