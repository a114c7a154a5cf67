package com.prirelia.c4web.property;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.prirelia.c4web.TestHome;
import com.prirelia.c4web.trace.LogKey;
import com.prirelia.c4web.trace.LogKeyData;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test uses entry names of its own: the table of entries is shared by the whole JVM.
 */
public class C4PropertyImplTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private C4PropertyImpl m_prop = C4PropertyImpl.getInstance();

	@After
	public void tearDown() {
		TestHome.reset();
	}

	@Test
	public void serverSettingsOfAService() throws Exception {
		File home = TestHome.make(m_tmp, "c4web.logger.log_level=ERROR\n"
			+ "c4web.logger.svc1.log_level=DEBUG\n");
		m_prop.addEntry("");
		m_prop.addEntry("svc1");

		assertEquals("ERROR", m_prop.getPropData("").getData("log_level"));
		assertEquals("ROOT", m_prop.getPropData("").getData("log_file_prefix"));
		C4PropData data = m_prop.getPropData("svc1");
		assertEquals("DEBUG", data.getData("log_level"));
		assertEquals("2", data.getData("log_file_num"));
		assertEquals("svc1", data.getData("log_file_prefix"));
		assertEquals(home + File.separator + "c4web" + File.separator + "attachments",
			data.getData("attachment_temp_directory"));

		C4PropData other = new C4PropData();
		m_prop.put("svc1", other);
		assertSame(other, m_prop.getPropData("svc1"));
		m_prop.remove("svc1");
		assertFalse(m_prop.isPropExist("svc1"));
		assertNull(m_prop.getPropData("svc1"));
		m_prop.remove("");
	}

	@Test
	public void defaultsWithoutFileAndNoEntryWithoutHome() throws Exception {
		File home = TestHome.make(m_tmp, null);
		m_prop.addEntry("/svc2");
		C4PropData data = m_prop.getPropData("/svc2");
		assertEquals("WARN", data.getData("log_level"));
		assertEquals("/svc2", data.getData("log_file_prefix"));
		assertNull(data.getData("enable_soapheader_check"));

		TestHome.write(new File(home, "c4web/conf/c4websv.cfg"), "");
		m_prop.addEntry("/svc3");
		assertEquals("svc3", m_prop.getPropData("/svc3").getData("log_file_prefix"));

		System.clearProperty("prirelia.home");
		m_prop.addEntry("svc4");
		assertFalse(m_prop.isPropExist("svc4"));
	}

	@Test
	public void soapHeaderCheckFallsBackFromCommonToServerKey() throws Exception {
		TestHome.make(m_tmp, "c4web.common.h1.enable_soapheader_check=TRUE\n"
			+ "c4web.server.h1.enable_soapheader_check=false\n"
			+ "c4web.common.h2.enable_soapheader_check=TRUE\n"
			+ "c4web.server.h3.enable_soapheader_check=false\n"
			+ "c4web.common.h5.enable_soapheader_check=false\n"
			+ "c4web.server.h5.enable_soapheader_check=true\n");
		String[] names = {"h1", "h2", "h3", "h4", "h5"};
		String[] expected = {"false", "TRUE", "false", "true", "false"};
		for (int i = 0; i < names.length; i++) {
			m_prop.addEntry(names[i]);
			assertEquals(names[i], expected[i],
				m_prop.getPropData(names[i]).getData("enable_soapheader_check"));
		}
	}

	@Test
	public void clientSettings() throws Exception {
		String[] keys = {"log_level", "socket_timeout", "proxy_host"};
		assertArrayEquals(new String[] {"DEBUG", "1000", "proxy"},
			clientValues("c4web.logger.log_level=DEBUG\n"
				+ "c4web.application.socket_timeout=1000\n"
				+ "c4web.application.proxy_host=proxy\n", keys));
		assertArrayEquals(new String[] {"WARN", "300000", null}, clientValues("", keys));
		assertArrayEquals(new String[] {"WARN", "300000", null}, clientValues(null, keys));
	}

	@Test
	public void badClientSocketTimeoutBecomesDefault() throws Exception {
		assertEquals("300000", clientValues("c4web.application.socket_timeout=-5\n",
			"socket_timeout")[0]);
		assertEquals("300000", clientValues("c4web.application.socket_timeout=abc\n",
			"socket_timeout")[0]);
	}

	/**
	 * Loads the library in a class loader of its own, whose classpath holds a c4webcl bundle of
	 * a_strBundle (none when null), and reads a_keys of the "c4webcl" entry.
	 */
	private String[] clientValues(String a_strBundle, String... a_keys) throws Exception {
		File dir = m_tmp.newFolder();
		if (a_strBundle != null) {
			TestHome.write(new File(dir, "c4webcl.properties"), a_strBundle);
		}
		URL classes = C4PropertyImpl.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(
				new URL[] {classes, dir.toURI().toURL()}, ClassLoader.getPlatformClassLoader())) {
			Class impl = loader.loadClass(C4PropertyImpl.class.getName());
			Object prop = impl.getMethod("getInstance").invoke(null);
			impl.getMethod("addEntry", String.class).invoke(prop, "c4webcl");
			Object data = impl.getMethod("getPropData", String.class).invoke(prop, "c4webcl");
			String[] values = new String[a_keys.length];
			for (int i = 0; i < a_keys.length; i++) {
				values[i] = (String)data.getClass().getMethod("getData", String.class)
					.invoke(data, a_keys[i]);
			}
			return values;
		}
	}

	@Test
	public void commonTraceDefaults() throws Exception {
		File home = TestHome.make(m_tmp, null);
		C4PropData data = C4PropertyImpl.initCommon();
		assertEquals("2", data.getData("default_log_file_num"));
		assertEquals("2097152", data.getData("default_log_file_size"));

		TestHome.write(new File(home, "c4web/conf/c4webcom.cfg"),
			"c4web.logger.default_log_file_num=5\n"
			+ "com.prirelia.c4web.option.defaultTraceNum=7\n"
			+ "com.prirelia.c4web.option.defaultTraceSize=4096\n");
		data = C4PropertyImpl.initCommon();
		assertEquals("5", data.getData("default_log_file_num"));
		assertEquals("4096", data.getData("default_log_file_size"));
	}

	@Test
	public void threadSettingsPreferClientData() throws Exception {
		assertNull(m_prop.getProperty("log_level"));
		C4PropData server = TestHome.bind("log_level", "ERROR");
		assertEquals("ERROR", m_prop.getProperty("log_level"));

		LogKeyData key = LogKey.getKey();
		key.clProp = new C4PropData();
		key.clProp.setData("log_level", "DEBUG");
		assertEquals("DEBUG", m_prop.getProperty("log_level"));
		m_prop.setProperty("log_level", "INFO");
		assertEquals("INFO", m_prop.getPropertyPrivate("log_level"));
		assertEquals("ERROR", server.getData("log_level"));

		m_prop.setProperty(null, "x");
		m_prop.setProperty("log_level", null);
		assertEquals("INFO", m_prop.getProperty("log_level"));
		assertNull(m_prop.getProperty(null));
	}
}
