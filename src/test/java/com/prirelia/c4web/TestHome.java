package com.prirelia.c4web;

import com.prirelia.c4web.property.C4PropData;
import com.prirelia.c4web.trace.LogKey;
import com.prirelia.c4web.trace.LogKeyData;

import java.io.File;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

/**
 * Builds a prirelia.home in a test's temporary folder and binds settings to the test's thread.
 */
public class TestHome {

	/**
	 * Makes <home>/c4web/conf, logs and attachments, writes c4websv.cfg when a_strServerCfg is not
	 * null, and points prirelia.home at the folder.
	 */
	public static File make(TemporaryFolder a_tmp, String a_strServerCfg) throws Exception {
		File home = a_tmp.newFolder("home");
		File c4web = new File(home, "c4web");
		new File(c4web, "logs").mkdirs();
		new File(c4web, "attachments").mkdirs();
		new File(c4web, "conf").mkdirs();
		if (a_strServerCfg != null) {
			write(new File(c4web, "conf/c4websv.cfg"), a_strServerCfg);
		}
		System.setProperty("prirelia.home", home.getPath());
		return home;
	}

	/**
	 * Binds server data made of key, value pairs to the current thread and returns it.
	 */
	public static C4PropData bind(String... a_keyValues) {
		C4PropData data = new C4PropData();
		for (int i = 0; i < a_keyValues.length; i += 2) {
			data.setData(a_keyValues[i], a_keyValues[i + 1]);
		}
		LogKeyData key = new LogKeyData();
		key.svProp = data;
		LogKey.setKey(key);
		return data;
	}

	public static File write(File a_file, String a_strText) throws Exception {
		Files.write(a_file.toPath(), a_strText.getBytes("UTF-8"));
		return a_file;
	}

	/**
	 * Unbinds the thread's settings and clears prirelia.home.
	 */
	public static void reset() {
		LogKey.setKey(null);
		System.clearProperty("prirelia.home");
	}
}
