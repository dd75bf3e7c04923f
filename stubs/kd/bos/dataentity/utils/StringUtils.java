// Stand-in for the host platform's string helper.
package kd.bos.dataentity.utils;

public class StringUtils {

	public static boolean isBlank(String value) {
		return value == null || value.isBlank();
	}
}
