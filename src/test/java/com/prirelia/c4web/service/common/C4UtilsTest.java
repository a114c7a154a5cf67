package com.prirelia.c4web.service.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirelia.c4web.TestHome;
import com.prirelia.c4web.axis.AxisFault;
import com.prirelia.c4web.axis.Message;
import com.prirelia.c4web.axis.attachments.AttachmentsImpl;
import com.prirelia.c4web.axis.message.SOAPBodyElement;
import com.prirelia.c4web.axis.message.SOAPEnvelope;
import com.prirelia.c4web.axis.message.SOAPHeaderElement;
import com.prirelia.c4web.axis.utils.Messages;
import com.prirelia.c4web.axis.utils.XMLUtils;
import com.prirelia.c4web.service.exception.C4Exception;
import com.prirelia.c4web.service.message.AttachmentPart;
import com.prirelia.c4web.service.message.MimeHeader;
import com.prirelia.c4web.service.message.SOAPMessageHolder;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.MimeHeaders;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class C4UtilsTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	private File m_home = null;
	private Document m_doc = null;

	@Before
	public void setUp() throws Exception {
		m_home = TestHome.make(m_tmp, null);
		m_doc = XMLUtils.newDocumentBuilder().newDocument();
	}

	@After
	public void tearDown() {
		TestHome.reset();
	}

	private Element element(String a_strNamespace, String a_strName, String a_strText) {
		Element elm = m_doc.createElementNS(a_strNamespace, a_strName);
		elm.setTextContent(a_strText);
		return elm;
	}

	private File attachments() {
		return new File(m_home, "c4web/attachments");
	}

	@Test
	public void holderToEnvelope() throws Exception {
		SOAPMessageHolder holder = new SOAPMessageHolder();
		Element[] headers = {element("urn:a", "a:h1", "1"), element("urn:a", "a:h2", "2")};
		holder.addSOAPHeaderElement(headers[0]);
		holder.addSOAPHeaderElement(headers[1]);
		holder.addSOAPBodyElement(element("urn:b", "b:first", "x"));
		holder.addSOAPBodyElement(element("urn:b", "b:second", "y"));
		SOAPEnvelope envelope = new SOAPEnvelope();

		C4Utils.moveCosmiSOAPMessageHolderToSOAPEnvelope(holder, envelope);

		assertEquals(2, envelope.getHeaders().size());
		for (int i = 0; i < 2; i++) {
			assertSame(headers[i],
				((SOAPHeaderElement)envelope.getHeaders().get(i)).getOriginalElement());
		}
		assertEquals(2, envelope.getBodyElements().size());
		assertEquals("second", ((SOAPBodyElement)envelope.getBodyElements().get(1))
			.getAsDOM(XMLUtils.newDocumentBuilder()).getLocalName());
	}

	@Test
	public void envelopeToHolder() throws Exception {
		SOAPEnvelope envelope = new SOAPEnvelope();
		envelope.addHeader(new SOAPHeaderElement(element("urn:h", "h:session", "42")));
		envelope.addBodyElement(new SOAPBodyElement(element("urn:b", "b:order", "one")));
		envelope.addBodyElement(new SOAPBodyElement(element("urn:b", "b:note", "two")));
		SOAPMessageHolder holder = new SOAPMessageHolder();

		C4Utils.moveSOAPEnvelopeToCosmiSOAPMessageHolder(envelope, holder);

		Element header = (Element)holder.getSOAPHeaderElements().get(0);
		assertEquals("urn:h", header.getNamespaceURI());
		assertEquals("session", header.getLocalName());
		assertEquals("42", header.getTextContent());
		assertEquals(2, holder.getSOAPBodyElements().size());
		Element body = (Element)holder.getSOAPBodyElements().get(1);
		assertEquals("urn:b", body.getNamespaceURI());
		assertEquals("note", body.getLocalName());
		assertEquals("two", body.getTextContent());
	}

	/**
	 * An attachment as the engine receives it: a file with its MIME headers.
	 */
	private com.prirelia.c4web.axis.attachments.AttachmentPart received(
			String a_strText, boolean a_bFileDelete) throws Exception {
		File f = TestHome.write(m_tmp.newFile(), a_strText);
		MimeHeaders headers = new MimeHeaders();
		headers.addHeader("Content-Type", "text/xml");
		headers.addHeader("Content-Transfer-Encoding", "base64");
		headers.addHeader("Content-Id", "<part1>");
		return new com.prirelia.c4web.axis.attachments.AttachmentPart(
			f.getPath(), headers, a_bFileDelete);
	}

	@Test
	public void receivedAttachments() throws Exception {
		AttachmentsImpl impl = new AttachmentsImpl(Arrays.asList(received("<a/>", false)), null);
		SOAPMessageHolder holder = new SOAPMessageHolder();

		C4Utils.moveAttachmentImplToCosmiSOAPMessageHolder(impl, holder, true);

		AttachmentPart part = (AttachmentPart)holder.getAttachmentParts().get(0);
		assertTrue(part.getReceived());
		assertEquals(3, part.getMimeHeaders().size());
		assertEquals("<part1>", ((MimeHeader)part.getMimeHeader("content-id").get(0)).getValue());
		assertEquals("text/xml", part.getContentType());
		assertEquals("base64", part.getEncoding());
		assertArrayEquals("<a/>".getBytes("UTF-8"), part.getInputStream().readAllBytes());
	}

	@Test
	public void receiveFaultIsThrownOnlyWithoutParts() throws Exception {
		String[] sides = {"Client", "Server"};
		for (int i = 0; i < 2; i++) {
			AxisFault fault = new AxisFault("urn:x", "Other", "broken", null, null);
			try {
				C4Utils.moveAttachmentImplToCosmiSOAPMessageHolder(
					new AttachmentsImpl(Arrays.asList(), fault), new SOAPMessageHolder(), i == 1);
				fail();
			} catch (AxisFault af) {
				assertSame(fault, af);
				assertEquals(sides[i] + ".ReceivedError", af.getFaultCode().getLocalPart());
				assertEquals(Messages.getMessage("c4webFCUri00"),
					af.getFaultCode().getNamespaceURI());
			}
		}
		SOAPMessageHolder holder = new SOAPMessageHolder();
		C4Utils.moveAttachmentImplToCosmiSOAPMessageHolder(new AttachmentsImpl(
			Arrays.asList(received("x", false)), new AxisFault("", "", "", null, null)),
			holder, true);
		assertEquals(1, holder.getAttachmentParts().size());
	}

	private void assertHolderFault(SOAPMessageHolder a_holder, boolean a_bServer,
			String a_strLocalPart) throws Exception {
		try {
			C4Utils.checkSOAPMessageHolder(a_holder, a_bServer);
			fail(a_strLocalPart);
		} catch (AxisFault af) {
			assertEquals(a_strLocalPart, af.getFaultCode().getLocalPart());
		}
	}

	private SOAPMessageHolder holderWithPart(AttachmentPart a_part) {
		SOAPMessageHolder holder = new SOAPMessageHolder();
		holder.addAttachmentPart(a_part);
		return holder;
	}

	@Test
	public void holderCheck() throws Exception {
		AttachmentPart part = new AttachmentPart();
		File f = TestHome.write(m_tmp.newFile("a.txt"), "a");
		part.setAttachmentFile(f.getPath(), null);
		SOAPMessageHolder holder = holderWithPart(part);
		holder.addSOAPHeaderElement(element("urn:h", "h:h", ""));
		holder.addSOAPBodyElement(element("urn:b", "b:b", ""));
		C4Utils.checkSOAPMessageHolder(holder, false);

		assertHolderFault(null, true, "Client.InvalidArgument");
		holder = new SOAPMessageHolder();
		holder.addSOAPHeaderElement(null);
		assertHolderFault(holder, true, "Server.InvalidArgument");
		holder = new SOAPMessageHolder();
		holder.addSOAPBodyElement(null);
		assertHolderFault(holder, false, "Client.InvalidArgument");
		assertHolderFault(holderWithPart(null), true, "Server.InvalidArgument");
		assertHolderFault(holderWithPart(new AttachmentPart()), false, "Client.InvalidArgument");
	}

	@Test
	public void holderCheckOfAttachmentFiles() throws Exception {
		AttachmentPart part = new AttachmentPart();
		File f = TestHome.write(m_tmp.newFile("a.txt"), "a");
		part.setAttachmentFile(f.getPath(), null);
		f.delete();
		assertHolderFault(holderWithPart(part), true, "Server.FileDoesNotExist");

		part = new AttachmentPart();
		part.setDataHandler(new DataHandler(new FileDataSource(m_tmp.newFolder())));
		assertHolderFault(holderWithPart(part), false, "Client.FileDoesNotExist");
	}

	@Test
	public void headerNamespaceCheck() throws Exception {
		SOAPEnvelope envelope = new SOAPEnvelope();
		envelope.addHeader(new SOAPHeaderElement(element("urn:h", "h:ok", "")));
		envelope.addHeader(new SOAPHeaderElement(m_doc.createElement("p:prefixed")));
		Element withXmlns = m_doc.createElement("declared");
		withXmlns.setAttribute("xmlns", "urn:d");
		envelope.addHeader(new SOAPHeaderElement(withXmlns));
		C4Utils.checkSOAPHeaderNamespaceWithClient(envelope);

		envelope.addHeader(new SOAPHeaderElement(m_doc.createElement("bare")));
		String[] sides = {"Client", "Server"};
		for (int i = 0; i < 2; i++) {
			try {
				if (i == 0) {
					C4Utils.checkSOAPHeaderNamespaceWithClient(envelope);
				} else {
					C4Utils.checkSOAPHeaderNamespaceWithServer(envelope);
				}
				fail();
			} catch (AxisFault af) {
				assertEquals(sides[i] + ".SOAPHeaderNotModifiedNamespace",
					af.getFaultCode().getLocalPart());
			}
		}

		TestHome.bind("enable_soapheader_check", "false");
		C4Utils.checkSOAPHeaderNamespaceWithClient(envelope);
		C4Utils.checkSOAPHeaderNamespaceWithServer(envelope);
	}

	@Test
	public void removeSentFiles() throws Exception {
		com.prirelia.c4web.axis.attachments.AttachmentPart kept = received("k", false);
		com.prirelia.c4web.axis.attachments.AttachmentPart sent = received("s", true);
		C4Utils.removeAttachmentFile(new Message(new AttachmentsImpl(Arrays.asList(kept, sent),
			null)));
		assertTrue(((FileDataSource)kept.getActivationDataHandler().getDataSource())
			.getFile().exists());
		assertFalse(((FileDataSource)sent.getActivationDataHandler().getDataSource())
			.getFile().exists());
	}

	@Test
	public void backupFileNames() throws Exception {
		File first = new File(C4Utils.createBackupFileName());
		File second = new File(C4Utils.createBackupFileName());
		assertEquals(attachments(), first.getParentFile());
		assertTrue(first.getName(), first.getName().matches("CosmiSOAP_.*_[0-9]+\\.tmp"));
		assertNotEquals(first, second);

		System.setProperty("c4web.web_server_name", "web1");
		try {
			assertTrue(new File(C4Utils.createBackupFileName()).getName()
				.startsWith("CosmiSOAP_web_web1_"));
		} finally {
			System.clearProperty("c4web.web_server_name");
		}
	}

	private File backupFile(String a_strName, long a_lAge) throws Exception {
		File f = TestHome.write(new File(attachments(), a_strName), "x");
		f.setLastModified(System.currentTimeMillis() - a_lAge);
		return f;
	}

	@Test
	public void cleanupRemovesOnlyOldBackupFiles() throws Exception {
		File old = backupFile("CosmiSOAP_old.tmp", 8 * DAY);
		File young = backupFile("CosmiSOAP_young.tmp", 6 * DAY);
		File other = backupFile("other.tmp", 8 * DAY);
		new File(attachments(), "CosmiSOAP_dir.tmp").mkdir();
		new File(attachments(), "CosmiSOAP_dir.tmp").setLastModified(0);

		C4Utils.cleanup();
		assertFalse(old.exists());
		assertTrue(young.exists());
		assertTrue(other.exists());

		TestHome.bind("attachment_file_delete_by_date", "5");
		C4Utils.cleanup();
		assertFalse(young.exists());

		File fresh = backupFile("CosmiSOAP_fresh.tmp", 0);
		C4Utils.cleanup(DAY);
		assertTrue(fresh.exists());
		C4Utils.cleanup(0);
		assertFalse(fresh.exists());
		assertTrue(other.exists());
		assertTrue(new File(attachments(), "CosmiSOAP_dir.tmp").exists());
	}

	@Test
	public void copyFile() throws Exception {
		byte[] bytes = new byte[70000];
		new Random(1).nextBytes(bytes);
		File from = m_tmp.newFile();
		Files.write(from.toPath(), bytes);
		File to = new File(m_tmp.getRoot(), "copy");
		C4Utils.copyFile(from.getPath(), to.getPath());
		assertArrayEquals(bytes, Files.readAllBytes(to.toPath()));

		String strMissing = new File(m_tmp.getRoot(), "missing").getPath();
		try {
			C4Utils.copyFile(strMissing, to.getPath());
			fail();
		} catch (C4Exception e) {
			assertEquals(Messages.getMessage("c4webKDCCE055600", new String[] {strMissing,
				attachments().getPath(), e.getCause().getMessage()}), e.getMessage());
		}
		assertTrue(to.exists());
	}

	@Test
	public void attachmentSettings() throws Exception {
		File dir = m_tmp.newFolder("configured");
		TestHome.bind("file_body_encoding", "base64", "max_attachment_file_size", "5",
			"max_attachment_count", "3", "attachment_temp_directory", dir.getPath(),
			"attachment_file_delete_by_date", "30");
		assertEquals("base64", C4Utils.getEncodingString());
		assertEquals(5L, C4Utils.getAttachmentFileSize());
		assertEquals(3, C4Utils.getAttachmentCount());
		assertEquals(dir.getPath(), C4Utils.getAttachmentsDir());
		assertEquals(30L * DAY, C4Utils.getDeleteByTime());
	}

	@Test
	public void outOfRangeAttachmentSettingsKeepDefaults() throws Exception {
		TestHome.bind("file_body_encoding", "gzip", "max_attachment_file_size", "0",
			"max_attachment_count", "-1", "attachment_temp_directory", "relative",
			"attachment_file_delete_by_date", "31");
		assertEquals("binary", C4Utils.getEncodingString());
		assertEquals(100L, C4Utils.getAttachmentFileSize());
		assertEquals(100, C4Utils.getAttachmentCount());
		assertEquals(attachments().getPath(), C4Utils.getAttachmentsDir());
		assertEquals(7L * DAY, C4Utils.getDeleteByTime());

		TestHome.bind("max_attachment_file_size", Long.toString(Long.MAX_VALUE / 1024 / 1024 + 1),
			"attachment_temp_directory", "", "attachment_file_delete_by_date", "0");
		assertEquals(100L, C4Utils.getAttachmentFileSize());
		assertEquals("", C4Utils.getAttachmentsDir());
		assertEquals(7L * DAY, C4Utils.getDeleteByTime());

		TestHome.bind();
		attachments().delete();
		assertEquals("", C4Utils.getAttachmentsDir());
	}

	@Test
	public void urlForTrace() throws Exception {
		assertEquals("http://*:*@host:8080/svc",
			C4Utils.getURLStringForTrace(new URL("http://user:secret@host:8080/svc")));
		assertEquals("http://*:*@host/svc",
			C4Utils.getURLStringForTrace("http://user:secret@host/svc"));
		assertEquals("http://host/svc", C4Utils.getURLStringForTrace("http://host/svc"));
		assertEquals("not a url", C4Utils.getURLStringForTrace("not a url"));
		assertNull(C4Utils.getURLStringForTrace((URL)null));
	}
}
