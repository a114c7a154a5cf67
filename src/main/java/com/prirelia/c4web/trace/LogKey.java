package com.prirelia.c4web.trace;

/**
 * Binds the settings of the request that the current thread serves or sends. The caller binds
 * them with setKey before it calls the library.
 */
public class LogKey {

	private static final ThreadLocal cs_key = new ThreadLocal();

	/**
	 * The current thread's LogKeyData, or null when none is set.
	 */
	public static LogKeyData getKey() {
		return (LogKeyData)cs_key.get();
	}

	public static void setKey(LogKeyData a_keyData) {
		cs_key.set(a_keyData);
	}
}
