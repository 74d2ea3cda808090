/*
 * Reads the unlock mode through ConfigPrefs and compares it with two fixed codes; ensurePinCode
 * stores -1 when pin_code reads 0.
 */
package studio.zalrotia.utils;

public final class UnlockModes {
	public static boolean isSwipeUnlockMode() {
		return ConfigPrefs.getInt("unlock_mode") == 699041;
	}
	public static boolean isPinUnlockMode() {
		return ConfigPrefs.getInt("unlock_mode") == 719521;
	}
	public static void ensurePinCode() {
		if(ConfigPrefs.getInt("pin_code") == 0)
			ConfigPrefs.saveInt("pin_code", -1);
	}
}
