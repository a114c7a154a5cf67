package com.prirelia.c4web.trace;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The c4web trace, written through java.util.logging. The int level of each call is the one its
 * caller guards with: 0 error, 10 warn, 20 info, 30 debug.
 */
public class Log {

	private Logger m_logger = null;

	Log(String a_strName) {
		m_logger = Logger.getLogger(a_strName);
	}

	/**
	 * Maps a c4web level to its java.util.logging level.
	 */
	private static Level toLevel(int a_iLevel) {
		if (a_iLevel < 10) {
			return Level.SEVERE;
		} else if (a_iLevel < 20) {
			return Level.WARNING;
		} else if (a_iLevel < 30) {
			return Level.INFO;
		}
		return Level.FINE;
	}

	private boolean isEnabled(int a_iLevel) {
		return m_logger.isLoggable(toLevel(a_iLevel));
	}

	private void put(int a_iLevel, String a_strText) {
		m_logger.log(toLevel(a_iLevel), a_strText);
	}

	public boolean isErrorEnabled() {
		return isEnabled(0);
	}

	public boolean isWarnEnabled() {
		return isEnabled(10);
	}

	public boolean isInfoEnabled() {
		return isEnabled(20);
	}

	public boolean isDebugEnabled() {
		return isEnabled(30);
	}

	/**
	 * The application log records at info level.
	 */
	public boolean isAPLogInfoEnabled() {
		return isInfoEnabled();
	}

	public void putMethodEnter(int a_iLevel, String a_strMethod) {
		put(a_iLevel, "Enter " + a_strMethod);
	}

	public void putMethodEnter(int a_iLevel, String a_strClass, String a_strMethod) {
		putMethodEnter(a_iLevel, a_strClass + "::" + a_strMethod);
	}

	public void putMethodExit(int a_iLevel, String a_strMethod) {
		put(a_iLevel, "Exit " + a_strMethod);
	}

	public void putMethodExit(int a_iLevel, String a_strClass, String a_strMethod) {
		putMethodExit(a_iLevel, a_strClass + "::" + a_strMethod);
	}

	public void putArgument(int a_iLevel, String a_strClass, String a_strMethod,
			String a_strName, Object a_value) {
		put(a_iLevel, a_strClass + "::" + a_strMethod + " " + a_strName + "=" + a_value);
	}

	public void putError(int a_iLevel, String a_strText) {
		put(a_iLevel, a_strText);
	}

	public void putException(int a_iLevel, String a_strText) {
		put(a_iLevel, "Exception: " + a_strText);
	}

	public void putStackTrace(int a_iLevel, String a_strIndent, Throwable a_throwable) {
		if (isEnabled(a_iLevel)) {
			StringWriter sw = new StringWriter();
			a_throwable.printStackTrace(new PrintWriter(sw));
			put(a_iLevel, a_strIndent + sw.toString().trim().replace("\n", "\n" + a_strIndent));
		}
	}

	public void putLog(String a_strTitle, String a_strText) {
		m_logger.info(a_strTitle + ": " + a_strText);
	}

	public void putCallProg(int a_iLevel, String a_strProg) {
		put(a_iLevel, "Call " + a_strProg);
	}

	public void putReturnProg(int a_iLevel, String a_strProg) {
		put(a_iLevel, "Return " + a_strProg);
	}

	public void warn(String a_strText) {
		m_logger.warning(a_strText);
	}

	public void error(String a_strText) {
		m_logger.severe(a_strText);
	}
}
