import com.prirelia.c4web.axis.message.SOAPEnvelope;
import com.prirelia.c4web.property.C4PropertyImpl;
import com.prirelia.c4web.service.common.C4Utils;
import com.prirelia.c4web.service.message.AttachmentPart;
import com.prirelia.c4web.service.message.SOAPMessageHolder;
import com.prirelia.c4web.trace.LogKey;
import com.prirelia.c4web.trace.LogKeyData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sends a file as an attachment of one service's message and reads the message back, as the
 * SOAP engine would around a call: java -cp ... examples/Example.java FILE
 */
public class Example {

	/**
	 * The library traces through java.util.logging; only its errors are shown here.
	 */
	private static final Logger cs_trace = Logger.getLogger("com.prirelia.c4web");

	public static void main(String[] a_args) throws Exception {
		cs_trace.setLevel(Level.SEVERE);

		// A prirelia.home with the settings of one service, "app1".
		Path home = Files.createTempDirectory("prirelia");
		Files.createDirectories(home.resolve("c4web/attachments"));
		Files.createDirectories(home.resolve("c4web/conf"));
		Files.writeString(home.resolve("c4web/conf/c4websv.cfg"),
			"c4web.attachment.app1.max_attachment_file_size=10\n"
			+ "c4web.common.app1.enable_soapheader_check=true\n");
		System.setProperty("prirelia.home", home.toString());

		// The service's settings, bound to this thread.
		C4PropertyImpl prop = C4PropertyImpl.getInstance();
		prop.addEntry("app1");
		LogKeyData key = new LogKeyData();
		key.svProp = prop.getPropData("app1");
		LogKey.setKey(key);

		// The message the caller sends.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().newDocument();
		Element header = doc.createElementNS("urn:example", "ex:Session");
		header.setTextContent("42");
		Element body = doc.createElementNS("urn:example", "ex:Order");
		body.setTextContent("one item");
		AttachmentPart part = new AttachmentPart();
		part.setAttachmentFileWithCopy(new File(a_args[0]).getAbsolutePath(), null);
		SOAPMessageHolder holder = new SOAPMessageHolder();
		holder.addSOAPHeaderElement(header);
		holder.addSOAPBodyElement(body);
		holder.addAttachmentPart(part);

		C4Utils.checkSOAPMessageHolder(holder, false);
		SOAPEnvelope envelope = new SOAPEnvelope();
		C4Utils.moveCosmiSOAPMessageHolderToSOAPEnvelope(holder, envelope);
		C4Utils.checkSOAPHeaderNamespaceWithServer(envelope);

		SOAPMessageHolder back = new SOAPMessageHolder();
		C4Utils.moveSOAPEnvelopeToCosmiSOAPMessageHolder(envelope, back);
		Element backHeader = (Element)back.getSOAPHeaderElements().get(0);
		Element backBody = (Element)back.getSOAPBodyElements().get(0);
		System.out.println("header: {" + backHeader.getNamespaceURI() + "}"
			+ backHeader.getLocalName() + " = " + backHeader.getTextContent());
		System.out.println("body: {" + backBody.getNamespaceURI() + "}"
			+ backBody.getLocalName() + " = " + backBody.getTextContent());
		System.out.println("attachment: " + part.getContentType() + ", "
			+ part.getAttachmentFile() + ", copy " + part.getDataHandler().getName());

		part.resetAttachmentPart();
	}
}
