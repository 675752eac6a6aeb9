package jc.lib.lang.string;

public class JcUString {

	/**
	 * @return false for null, empty and blank text
	 */
	public static boolean isValid(final String pString) {
		return pString != null && !pString.isBlank();
	}

}
