// Stand-in for the host platform's query filter: "=", "in" (an array) or "like" (% wildcard) on a dotted property path.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public boolean test(DynamicObject row) {
		Object actual = row;
		for (String name : property.split("\\.")) {
			actual = actual == null ? null : ((DynamicObject) actual).get(name);
		}
		switch (cp) {
		case "=":
			return Objects.equals(actual, value);
		case "in":
			return Arrays.asList((Object[]) value).contains(actual);
		case "like":
			String regex = Arrays.stream(value.toString().split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"));
			return actual != null && actual.toString().matches(regex);
		default:
			throw new UnsupportedOperationException(cp);
		}
	}
}
