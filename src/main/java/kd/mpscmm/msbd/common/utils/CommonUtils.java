package kd.mpscmm.msbd.common.utils;

import java.util.Collection;
import java.util.Map;

public class CommonUtils {

	/**
	 * True for null, an empty string, an empty array, an empty map or an empty collection.
	 */
	public static boolean isNull(Object value) {
		if (value instanceof String) {
			// A string of only spaces is not empty here.
			return ((String) value).isEmpty();
		}
		// An empty primitive array such as int[0] is not an Object[], so it falls through and
		// counts as not empty.
		if (value instanceof Object[]) {
			return ((Object[]) value).length == 0;
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		return value == null;
	}
}
