package com.prirelia.c4web.axis.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of c4web's messages and fault codes, from the bundle
 * com/prirelia/c4web/axis/utils/c4webmessages.properties. Arguments fill {0}, {1}, ...
 */
public class Messages {

	private static final ResourceBundle cs_bundle =
		ResourceBundle.getBundle("com.prirelia.c4web.axis.utils.c4webmessages");

	public static String getMessage(String a_strKey) {
		return cs_bundle.getString(a_strKey);
	}

	public static String getMessage(String a_strKey, String[] a_args) {
		return MessageFormat.format(getMessage(a_strKey), (Object[])a_args);
	}

	public static String getMessage(String a_strKey, String a_strArg0, String a_strArg1) {
		return getMessage(a_strKey, new String[] {a_strArg0, a_strArg1});
	}
}
