package com.prirelia.c4web.trace;

/**
 * Hands out the trace of a named class.
 */
public class LogFactory {

	public static Log getLog(String a_strName) {
		return new Log(a_strName);
	}
}
