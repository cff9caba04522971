package logging;

/**
 * Names where a call came from, for reports and analytics events.
 */
public final class CallerRef {

	private CallerRef() {
	}

	/** The class, method and line of the code that called the caller of this method. */
	public static String get() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length < 3) {
			return "<unknown>";
		}
		StackTraceElement e = stack[2];
		return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
	}

	/** The simple name of the given class. */
	public static String getCallerName(Class<?> cls) {
		return cls.getSimpleName();
	}
}
