package com.prirelia.c4web.utils;

import java.io.File;

/**
 * Paths and names of the installation that hosts c4web.
 */
public class C4ComUtils {

	private static final String COSMI_HOME_DIR = "prirelia.home";
	private static final String C4WEB_HOME = "c4web";
	/**
	 * System properties naming the hosting web server or EJB server, unset when unknown.
	 */
	private static final String WEB_SERVER_NAME = "c4web.web_server_name";
	private static final String EJB_SERVER_NAME = "c4web.ejb_server_name";

	/**
	 * Returns <prirelia.home>/c4web, or null when prirelia.home is unset.
	 */
	public static String getC4webInstallPath() {
		String strHome = System.getProperty(COSMI_HOME_DIR);
		if (strHome == null) {
			return null;
		}
		return strHome + File.separator + C4WEB_HOME;
	}

	/**
	 * Returns an entry name as a path relative to the log directory: its leading separators are
	 * dropped, so "/app1" gives "app1" and "" gives "".
	 */
	public static String getRelativePath(String a_strName) {
		int i = 0;
		while (i < a_strName.length()
		&& (a_strName.charAt(i) == '/' || a_strName.charAt(i) == '\\')) {
			i++;
		}
		return a_strName.substring(i);
	}

	public static String getWebServerName() {
		return System.getProperty(WEB_SERVER_NAME);
	}

	public static String getEjbServerName() {
		return System.getProperty(EJB_SERVER_NAME);
	}
}
