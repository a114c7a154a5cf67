/*
 * Exercises AttachmentPart against a fresh temporary home for each test: attaching a file directly
 * or through a copy, the error ids for bad paths, encodings and sizes, case-insensitive MIME
 * header handling, content-type normalisation and the received-data path. setUp builds the home
 * and a small HTML file before each test. tearDown resets TestHome so that settings bound in one
 * test, such as the attachment size limit, do not carry into the next. Every test works on the
 * single m_part field.
 */
package com.prirelia.c4web.service.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirelia.c4web.TestHome;
import com.prirelia.c4web.service.exception.C4Exception;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AttachmentPartTest {

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private File m_home = null;
	private File m_file = null;
	/**
	 * JUnit 4 builds a new test instance for each test method, so every test starts with a new,
	 * empty part.
	 */
	private AttachmentPart m_part = new AttachmentPart();

	@Before
	public void setUp() throws Exception {
		// The returned directory is where attachCopy expects copies to land, under
		// c4web/attachments.
		m_home = TestHome.make(m_tmp, null);
		m_file = TestHome.write(m_tmp.newFile("page.html"), "<html/>");
	}

	@After
	public void tearDown() {
		TestHome.reset();
	}

	/**
	 * Expects the part's DataHandler to wrap a FileDataSource: another source type fails the cast
	 * with ClassCastException, and a null handler gives NullPointerException.
	 */
	private static File dataFile(AttachmentPart a_part) throws Exception {
		return ((FileDataSource)a_part.getDataHandler().getDataSource()).getFile();
	}

	@Test
	public void attachFile() throws Exception {
		m_part.setAttachmentFile(m_file.getPath(), "base64");
		assertEquals(m_file.getPath(), m_part.getAttachmentFile());
		assertEquals(m_file, dataFile(m_part));
		assertEquals("base64", m_part.getEncoding());
		// A part attached without a copy leaves its source file in place on reset, unlike the
		// received part in receivedData.
		m_part.resetAttachmentPart();
		assertTrue(m_file.exists());
	}

	/**
	 * Passes only if setAttachmentFile throws a C4Exception whose message starts with the given id
	 * and the part is left with no DataHandler. If the call returns normally, the AssertionError
	 * from fail is not a C4Exception, so it escapes the catch and fails the test.
	 */
	private void assertAttachFails(String a_strFile, String a_strEncoding, String a_strMessageId)
			throws Exception {
		try {
			m_part.setAttachmentFile(a_strFile, a_strEncoding);
			fail(a_strFile + " " + a_strEncoding);
		} catch (C4Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(a_strMessageId));
			assertNull(m_part.getDataHandler());
		}
	}

	@Test
	public void attachFileErrors() throws Exception {
		// A missing path and a directory both give KDCCE0551, while an unknown encoding such as
		// gzip or an empty path gives KDCCE0550.
		assertAttachFails(new File(m_tmp.getRoot(), "missing").getPath(), null, "KDCCE0551");
		assertAttachFails(m_tmp.newFolder().getPath(), null, "KDCCE0551");
		assertAttachFails(m_file.getPath(), "gzip", "KDCCE0550");
		assertAttachFails("", null, "KDCCE0550");

		File big = m_tmp.newFile();
		try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
			// 1024 * 1024 + 1 bytes is one byte over 1 MiB. With max_attachment_file_size bound to
			// 1, this file is rejected with KDCCE0554, but the same file cut to exactly 1024 *
			// 1024 bytes is accepted, so the limit is inclusive.
			raf.setLength(1024 * 1024 + 1);
		}
		TestHome.bind("max_attachment_file_size", "1");
		assertAttachFails(big.getPath(), null, "KDCCE0554");
		try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
			raf.setLength(1024 * 1024);
		}
		m_part.setAttachmentFile(big.getPath(), null);
		// A null encoding falls back to binary.
		assertEquals("binary", m_part.getEncoding());
	}

	@Test
	public void attachCopy() throws Exception {
		m_part.setAttachmentFileWithCopy(m_file.getPath(), null);
		File copy = dataFile(m_part);
		// The data is read from a copy in c4web/attachments under the home, yet getAttachmentFile
		// still reports the source path.
		assertEquals(new File(m_home, "c4web/attachments"), copy.getParentFile());
		assertEquals("<html/>", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
		// The type is not set explicitly here; it is taken from the attached .html file.
		assertEquals("text/html", m_part.getContentType());
		assertEquals(m_file.getPath(), m_part.getAttachmentFile());
		assertTrue(m_part.getWithCopy());

		// Reset deletes the copy but keeps the source, and clears the handler.
		m_part.resetAttachmentPart();
		assertFalse(copy.exists());
		assertTrue(m_file.exists());
		assertNull(m_part.getDataHandler());
	}

	@Test
	public void mimeHeaders() throws Exception {
		// Header names match regardless of case, so X-Tag and x-tag are two values under one name
		// when looked up as X-TAG.
		m_part.addMimeHeader(new MimeHeader("X-Tag", "a"));
		m_part.addMimeHeader(new MimeHeader("x-tag", "b"));
		m_part.addMimeHeader(new MimeHeader("X-Other", "c"));
		assertEquals(2, m_part.getMimeHeader("X-TAG").size());
		// An unknown name gives null, not an empty list.
		assertNull(m_part.getMimeHeader("X-None"));

		// setMimeHeader replaces every value of that name, so the values a and b become the single
		// value d, and X-Tag with X-Other makes 2 headers.
		m_part.setMimeHeader(new MimeHeader("X-TAG", "d"));
		assertEquals(1, m_part.getMimeHeader("x-tag").size());
		assertEquals("d", ((MimeHeader)m_part.getMimeHeader("x-tag").get(0)).getValue());
		assertEquals(2, m_part.getMimeHeaders().size());

		// Content-Location keeps one value: the second set replaces the first, and removing it by
		// its lower-case name clears it.
		m_part.setContentLocation("first");
		m_part.setContentLocation("second");
		assertEquals("second", m_part.getContentLocation());
		m_part.removeMimeHeader("content-location");
		assertNull(m_part.getContentLocation());

		// Once the last header is removed, getMimeHeaders returns null rather than an empty list,
		// and clearMimeHeaders gives the same result.
		m_part.removeMimeHeader("x-tag");
		m_part.removeMimeHeader("x-other");
		assertNull(m_part.getMimeHeaders());
		m_part.addMimeHeader(new MimeHeader("X-Tag", "a"));
		m_part.clearMimeHeaders();
		assertNull(m_part.getMimeHeaders());
	}

	@Test
	public void mimeHeaderErrors() throws Exception {
		// Each index drives one call with null or empty input, and that call must throw
		// C4Exception. A call that returns normally fails with that case's name, and the catch
		// does not swallow that failure.
		String[] cases = {"add", "set", "remove", "get"};
		for (int i = 0; i < cases.length; i++) {
			try {
				if (i == 0) {
					m_part.addMimeHeader(null);
				} else if (i == 1) {
					m_part.setMimeHeader(null);
				} else if (i == 2) {
					m_part.removeMimeHeader("");
				} else {
					m_part.getMimeHeader(null);
				}
				fail(cases[i]);
			} catch (C4Exception e) {
				// expected
			}
		}
	}

	@Test
	public void contentType() throws Exception {
		// A blank value falls back to application/octet-stream and surrounding spaces are trimmed.
		// A value with no subtype is rejected, and the previous type is kept.
		m_part.setContentType("  ");
		assertEquals("application/octet-stream", m_part.getContentType());
		m_part.setContentType(" text/plain; charset=UTF-8 ");
		assertEquals("text/plain; charset=UTF-8", m_part.getContentType());
		try {
			m_part.setContentType("text");
			fail();
		} catch (C4Exception e) {
			assertEquals("text/plain; charset=UTF-8", m_part.getContentType());
		}

		AttachmentPart part = new AttachmentPart();
		part.setAttachmentFile(m_file.getPath(), null);
		assertEquals("text/html", part.getContentType());
		// Setting the type after attaching also changes the type that the DataHandler reports.
		part.setContentType("application/xml");
		assertEquals("application/xml", part.getDataHandler().getContentType());
		assertEquals("application/xml", part.getContentType());
	}

	@Test
	public void receivedData() throws Exception {
		m_part.setDataHandler(new DataHandler(new FileDataSource(m_file)));
		// Until the part is marked received, getInputStream returns null even though a handler is
		// set. After that it streams the file's bytes, and no attachment file path is reported.
		assertNull(m_part.getInputStream());
		m_part.setReceived(true);
		assertArrayEquals("<html/>".getBytes("UTF-8"), m_part.getInputStream().readAllBytes());
		assertNull(m_part.getAttachmentFile());

		// For a received part, reset deletes the underlying file, whereas in attachFile the source
		// survives.
		m_part.resetAttachmentPart();
		assertFalse(m_file.exists());
		assertNull(m_part.getInputStream());
	}
}
