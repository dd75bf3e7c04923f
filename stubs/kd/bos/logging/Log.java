// Stand-in for the host platform's log: writes to standard error, each {} replaced by the next argument.
package kd.bos.logging;

import java.util.regex.Matcher;

public class Log {

	private final String name;

	Log(String name) {
		this.name = name;
	}

	public void info(String format, Object... args) {
		for (Object arg : args) {
			format = format.replaceFirst("\\{\\}", Matcher.quoteReplacement(String.valueOf(arg)));
		}
		System.err.println("INFO " + name + " - " + format);
	}
}
