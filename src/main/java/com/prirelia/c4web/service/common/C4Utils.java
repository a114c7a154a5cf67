package com.prirelia.c4web.service.common;

import com.prirelia.c4web.axis.AxisFault;
import com.prirelia.c4web.axis.Message;
import com.prirelia.c4web.axis.attachments.AttachmentPart;
import com.prirelia.c4web.axis.attachments.AttachmentsImpl;
import com.prirelia.c4web.axis.message.SOAPBodyElement;
import com.prirelia.c4web.axis.message.SOAPEnvelope;
import com.prirelia.c4web.axis.message.SOAPHeaderElement;
import com.prirelia.c4web.axis.utils.Messages;
import com.prirelia.c4web.axis.utils.XMLUtils;
import com.prirelia.c4web.property.C4PropertyImpl;
import com.prirelia.c4web.service.exception.C4Exception;
import com.prirelia.c4web.service.message.SOAPMessageHolder;
import com.prirelia.c4web.trace.Log;
import com.prirelia.c4web.trace.LogFactory;
import com.prirelia.c4web.utils.C4ComPrivilegeAction;
import com.prirelia.c4web.utils.C4ComUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.soap.MimeHeader;

import org.w3c.dom.Element;

/**
 * The C4web Utility class.<BR>
 *<BR>
 */
public class C4Utils {
	/**
	 * c4web Trace.
	 */
	protected static Log log = LogFactory.getLog(
			C4Utils.class.getName());

	/**
	 * namespace string for QName related to the C4web definition error.<BR>
	 */
	private static final String QNAME_NSURI
		= "http://hitachi.co.jp/c4web/";

	/**
	 * local part string for QName related to the Client Exception.<BR>
	 */
	private static final String QNAME_LOCAL_PART
		= "Client.InvalidArgument";

	/**
	 * The Invalid fault message of SOAPMessageHolder.<BR>
	 *<BR>
	 */
	private static final String MSG_HOLDER_NULL
		= "SOAPMessageHolder argument is null.";

	/**
	 * The Invalid fault message of SOAP header element.<BR>
	 * (If there is header element that it is null)<BR>
	 *<BR>
	 */
	private static final String MSG_SOAPHEADER_NULL
	= "There is SOAP header element of null in SOAPMessageHolder.";

	/**
	 * The Invalid fault message of SOAP body element.<BR>
	 * (If there is body element that it is null)<BR>
	 *<BR>
	 */
	private static final String MSG_SOAPBODY_NULL
	= "There is SOAP body element of null in a SOAPMessageHolder.";

	/**
	 * The Invalid fault message of SOAP header element.<BR>
	 * (Only if the checking according to the namespace isn't invalid)<BR>
	 *<BR>
	 */
	private static final String MSG_SOAPHEDARENS_NULL
		= "SOAP header is not modified namespace.";

	/**
	 * The prefix of the file for the backup.<BR>
	 *<BR>
	 */
	private static final String BACKUP_FILE_PREFIX = "CosmiSOAP";

	/**
	 * The suffix of the file for the backup.<BR>
	 *<BR>
	 */
	private static final String BACKUP_FILE_SUFFIX = ".tmp";

	/**
	 * The serial number of the backup file.<BR>
	 *<BR>
	 */
	private static int BACKUP_FILE_NUMBER = 0;

	/**
	 * property instance<BR>
	 *<BR>
	 */
	private static C4PropertyImpl m_prop = null;


	/**
	 * The constructor does nothing; all behavior is in the static methods.
	 */
	protected C4Utils(){
		// Nothing to do.
	}

	/**
	 *
	 * @param a_c4SOAPMessageHolder SOAPMessageHolder object that 
	 * SOAP header and the SOAP body element is included<BR>
	 *
	 * @param a_soapEnvelope SOAPEnvelope object<BR>
	 *
	 * @exception Exception Failure in the transcription<BR>
	 */
	public static void moveCosmiSOAPMessageHolderToSOAPEnvelope(
	SOAPMessageHolder a_c4SOAPMessageHolder, SOAPEnvelope a_soapEnvelope)
	throws Exception {

		try{
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "moveCosmiSOAPMessageHolderToSOAPEnvelope");

			// move SOAP header element.
			moveCosmiSOAPMessageHolderToSOAPEnvelopeWithSOAPHeader(
				a_c4SOAPMessageHolder,
				a_soapEnvelope);

			// move SOAP body element.
			moveCosmiSOAPMessageHolderToSOAPEnvelopeWithSOAPBody(
				a_c4SOAPMessageHolder,
				a_soapEnvelope);
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30,
					"C4Utils", "moveCosmiSOAPMessageHolderToSOAPEnvelope");
		}

		return;

	}


	/**
	 *
	 * @param a_c4SOAPMessageHolder SOAPMessageHolder object that 
	 * SOAP header element is included<BR>
	 *
	 * @param a_soapEnvelope SOAPEnvelope object.<BR>
	 *
	 * @exception Exception Failure in the transcription<BR>
	 */
	public static void moveCosmiSOAPMessageHolderToSOAPEnvelopeWithSOAPHeader(
	SOAPMessageHolder a_c4SOAPMessageHolder, SOAPEnvelope a_soapEnvelope)
	throws Exception {

		try{
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "moveCosmiSOAPMessageHolderToSOAPEnvelope"
					+ "WithSOAPHeader");

			// move SOAP header element.
			Vector vecSOAPHeaderElements
				= a_c4SOAPMessageHolder.getSOAPHeaderElements();
			if (vecSOAPHeaderElements != null
			&& vecSOAPHeaderElements.size() > 0){
				log.warn("moveCosmiSOAPMessageHolderToSOAPEnvelope"
					+ "WithSOAPHeader,SOAPHeader Count="
					+ vecSOAPHeaderElements.size());
				int i = 0;
				SOAPHeaderElement soapHeader = null;
				// Each entry must be a DOM Element. Any other type throws ClassCastException,
				// which is logged and rethrown, and headers already added stay in the envelope.
				for (i = 0; i < vecSOAPHeaderElements.size(); i++){
					soapHeader = new SOAPHeaderElement(
						(Element)vecSOAPHeaderElements.get(i));
					a_soapEnvelope.addHeader(soapHeader);
				}
			} else {
				log.warn("moveCosmiSOAPMessageHolderToSOAPEnvelope"
					+ "WithSOAPHeader,SOAPHeader Count=0");
			}
		} catch (Exception e){
			if (log.isErrorEnabled()) {
				log.putException(0, e.getMessage());
				log.putStackTrace(0,"  ", e);
			}
			throw e;
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30, "C4Utils"
					,"moveCosmiSOAPMessageHolderToSOAPEnvelopeWithSOAPHeader");
		}

		return;

	}


	/**
	 *
	 * @param a_c4SOAPMessageHolder SOAPMessageHolder object that 
	 * SOAP body element is included.<BR>
	 *
	 * @param a_soapEnvelope SOAPEnvelope object that 
	 * SOAP body element is included.<BR>
	 *
	 * @exception Exception Failure in the transcription<BR>
	 */
	public static void moveCosmiSOAPMessageHolderToSOAPEnvelopeWithSOAPBody(
	SOAPMessageHolder a_c4SOAPMessageHolder, SOAPEnvelope a_soapEnvelope)
	throws Exception {

		try{
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "moveCosmiSOAPMessageHolderToSOAPEnvelope"
					+ "WithSOAPBody");

			// move SOAP body element.
			Vector vecSOAPBodyElements
				= a_c4SOAPMessageHolder.getSOAPBodyElements();
			if (vecSOAPBodyElements != null
			&& vecSOAPBodyElements.size() > 0){
				log.warn("moveCosmiSOAPMessageHolderToSOAPEnvelope"
					+ "WithSOAPBody,SOAPBody Count="
					+ vecSOAPBodyElements.size());
				int i = 0;
				SOAPBodyElement soapBodyElement = null;
				// Each entry must be a DOM Element. A wrong type aborts the loop after the earlier
				// body elements were added.
				for (i = 0; i < vecSOAPBodyElements.size(); i++){
					soapBodyElement = new SOAPBodyElement(
						(Element)vecSOAPBodyElements.get(i));
					a_soapEnvelope.addBodyElement(soapBodyElement);
				}
			} else {
				log.warn("moveCosmiSOAPMessageHolderToSOAPEnvelope"
					+ "WithSOAPBody,SOAPBody Count=0");
			}
		} catch (Exception e){
			if (log.isErrorEnabled()) {
				log.putException(0, e.getMessage());
				log.putStackTrace(0,"  ", e);
			}
			throw e;
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30, "C4Utils"
					,"moveCosmiSOAPMessageHolderToSOAPEnvelopeWithSOAPBody");
		}

		return;

	}


	/**
	 *
	 * @param a_soapEnvelope SOAPEnvelope object.<BR>
	 *
	 * @param a_c4SOAPMessageHolder SOAPMessageHolder object that 
	 * SOAP header and the SOAP body element is included.<BR>
	 *
	 * @exception Exception Failure in the transcription<BR>
	 */
	public static void moveSOAPEnvelopeToCosmiSOAPMessageHolder(
	SOAPEnvelope a_soapEnvelope, SOAPMessageHolder a_c4SOAPMessageHolder)
	throws Exception {
		// Debug write.
		try{
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "moveSOAPEnvelopeToCosmiSOAP"
					+ "MessageHolder");

			// move SOAP header element.
			moveSOAPEnvelopeToCosmiSOAPMessageHolderWithSOAPHeader(
				a_soapEnvelope, 
				a_c4SOAPMessageHolder);

			// move SOAP body element.
			moveSOAPEnvelopeToCosmiSOAPMessageHolderWithSOAPBody(
				a_soapEnvelope, 
				a_c4SOAPMessageHolder);

		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30, "C4Utils"
					,"moveSOAPEnvelopeToCosmiSOAPMessageHolder");
		}

		return;

	}


	/**
	 *
	 * @param a_soapEnvelope SOAPEnvelope object.<BR>
	 *
	 * @param a_c4SOAPMessageHolder SOAPMessageHolder object that 
	 * SOAP header is included.<BR>
	 *
	 * @exception Exception Failure in the transcription<BR>
	 */
	public static void 
		moveSOAPEnvelopeToCosmiSOAPMessageHolderWithSOAPHeader(
		SOAPEnvelope a_soapEnvelope, SOAPMessageHolder a_c4SOAPMessageHolder)
	throws Exception {
		// Debug write.
		try{
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "moveSOAPEnvelopeToCosmiSOAPMessageHolder"
					+ "WithSOAPHeader");

			// move SOAP header element.
			Vector vecHeaders
				= a_soapEnvelope.getHeaders();
			if (vecHeaders != null
			&& vecHeaders.size() > 0){
				log.warn("moveSOAPEnvelopeToCosmiSOAPMessageHolder"
					+ "WithSOAPHeader,SOAPHeader Count="
					+ vecHeaders.size());
				int i = 0;
				SOAPHeaderElement soapHeader = null;
				// One DocumentBuilder is shared for turning every header into DOM.
				DocumentBuilder db = XMLUtils.newDocumentBuilder();
				for (i = 0; i < vecHeaders.size(); i++){
					// Entries from getHeaders are cast to SOAPHeaderElement. A different type
					// aborts the copy after earlier headers were added to the holder.
					soapHeader = (SOAPHeaderElement)vecHeaders.get(i);
					a_c4SOAPMessageHolder.addSOAPHeaderElement(
						soapHeader.getAsDOM(db));
				}
			} else {
				log.warn("moveSOAPEnvelopeToCosmiSOAPMessageHolder"
					+ "WithSOAPHeader,SOAPHeader Count=0");
			}
		} catch (Exception e){
			if (log.isErrorEnabled()) {
				log.putException(0, e.getMessage());
				log.putStackTrace(0,"  ", e);
			}
			throw e;
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30, "C4Utils"
					,"moveSOAPEnvelopeToCosmiSOAPMessageHolderWithSOAPHeader");
		}

		return;

	}


	/**
	 *
	 * @param a_soapEnvelope SOAPEnvelope object.<BR>
	 *
	 * @param a_c4SOAPMessageHolder SOAPMessageHolder object that 
	 * SOAP body element is included.<BR>
	 *
	 * @exception Exception Failure in the transcription<BR>
	 */
	public static void 
		moveSOAPEnvelopeToCosmiSOAPMessageHolderWithSOAPBody(
		SOAPEnvelope a_soapEnvelope, SOAPMessageHolder a_c4SOAPMessageHolder)
	throws Exception {
		// Debug write.
		try{
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "moveSOAPEnvelopeToCosmiSOAPMessageHolder"
					+ "WithSOAPBody");

			// move SOAP Body element.
			Vector vecBodyElements
				= a_soapEnvelope.getBodyElements();
			if (vecBodyElements != null
			&& vecBodyElements.size() > 0){
				log.warn("moveSOAPEnvelopeToCosmiSOAPMessageHolder"
					+ "WithSOAPBody,SOAPBody Count="
					+ vecBodyElements.size());
				int i = 0;
				SOAPBodyElement soapBody = null;
				// One DocumentBuilder is shared for turning every body element into DOM.
				DocumentBuilder db = XMLUtils.newDocumentBuilder();
				for (i = 0; i < vecBodyElements.size(); i++){
					soapBody = (SOAPBodyElement)vecBodyElements.get(i);
					a_c4SOAPMessageHolder.addSOAPBodyElement(
						soapBody.getAsDOM(db));
				}
			} else {
				log.warn("moveSOAPEnvelopeToCosmiSOAPMessageHolder"
					+ "WithSOAPBody,SOAPBody Count=0");
			}
		} catch (Exception e){
			if (log.isErrorEnabled()) {
				log.putException(0, e.getMessage());
				log.putStackTrace(0,"  ", e);
			}
			throw e;
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30, "C4Utils"
					,"moveSOAPEnvelopeToCosmiSOAPMessageHolderWithSOAPBody");
		}

		return;

	}


	/**
	 *
	 * @param a_implAttachment AttachmentsImpl object that the attachment file
	 * is included.<BR>
	 *
	 * @param a_c4SOAPMessageHolder SOAPMessageHolder 
	 * that the attachment file is moved to.<BR>
	 *
	 * @param a_bServer Whether it is the Server.<BR>
	 *
	 * @exception Exception An error occurred in the processing.<BR>
	 * Failure in the transcription of the attachment file<BR>
	 *
	 * AxisFault An error was received with the attachments.<BR>
	 */
	public static void moveAttachmentImplToCosmiSOAPMessageHolder(
		AttachmentsImpl a_implAttachment,
		SOAPMessageHolder a_c4SOAPMessageHolder,
		boolean a_bServer)
		throws Exception
	{
		try{
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "moveAttachmentImplToCosmiSOAPMessageHolder");

			// move attachment parts.
			if (a_implAttachment != null 
			&& a_implAttachment.getAttachmentCount() > 0){
				log.warn("Attachment Count=" 
					+ a_implAttachment.getAttachmentCount());
				Collection col = a_implAttachment.getAttachments();
				Iterator it = col.iterator();
				AttachmentPart partAttachment = null;
				DataHandler dh = null;
				com.prirelia.c4web.service.message.AttachmentPart
					c4AttachmentPart = null;
				Iterator itMh = null;
				MimeHeader mh = null;
				while(it.hasNext()){
					partAttachment =(AttachmentPart)it.next();
					dh = partAttachment.getActivationDataHandler();

					// Each received part becomes a new holder part, with every MIME header copied
					// one by one, and is marked as received.
					c4AttachmentPart = 
						new com.prirelia.c4web.service.message.AttachmentPart(
						true);
					c4AttachmentPart.setDataHandler(dh);

					itMh = partAttachment.getAllMimeHeaders();
					if (itMh != null){
						while(itMh.hasNext()){
							mh = (MimeHeader)itMh.next();
							c4AttachmentPart.addMimeHeader(
								new com.prirelia.c4web.service.message.
								MimeHeader(mh.getName(), mh.getValue(), true));
						}
					}
					c4AttachmentPart.setContentType(
						partAttachment.getContentType());

					c4AttachmentPart.setReceived(true);
					c4AttachmentPart.setEncoding(
						partAttachment.getEncoding());

					c4AttachmentPart.resetCosmiUse();

					a_c4SOAPMessageHolder.addAttachmentPart(c4AttachmentPart);

				}
			} else if(a_implAttachment != null 
			&& a_implAttachment.getAxisFault() != null) {
				// A recorded receive fault is reported only when no attachments were read. If any
				// part arrived, the parts are copied and the fault is not raised.
				AxisFault af = a_implAttachment.getAxisFault();
				// 受信エラーのフォルトコード(QName)を作成
				QName qn = new QName(
					Messages.getMessage("c4webFCUri00"),
					a_bServer?
					Messages.getMessage("c4webFCServer00")
					 + Messages.getMessage("c4webFCReceivedError")
					:Messages.getMessage("c4webFCClient00")
					 + Messages.getMessage("c4webFCReceivedError"));

				// The stored fault's code is replaced with the Server or Client received-error
				// code before it is thrown, so it names the receiving side.
				af.setFaultCode(qn);
				throw af;
			} else {
				log.warn("Attachment Count=0");
			}
		} catch(Exception e){
			if (log.isErrorEnabled())
				log.putException(0, e.getMessage());
			throw e;
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30, "C4Utils",
					"moveAttachmentImplToCosmiSOAPMessageHolder");
		}

		return;
	}


	/**
	 *
	 * @param a_c4SOAPMessageHolder SOAPMessageHolder object to check.<BR>
	 *
	 * @param a_bServer Whether it is the Server.<BR>
	 *
	 * @return None.<BR>
	 *
	 * @exception Exception An error occurred in the processing.<BR>
	 *
	 * AxisFault Not valid value was set for the SOAPMessageHolder object.<BR>
	 */
	public static void checkSOAPMessageHolder(
		SOAPMessageHolder a_c4SOAPMessageHolder,
		boolean a_bServer)
		throws Exception
		,
		AxisFault
	{
		try{
			if (log.isInfoEnabled())
				log.putMethodEnter(20,
					"C4Utils", "checkSOAPMessageHolder");

			// Whether the argument is valid is checked.
			if (a_c4SOAPMessageHolder == null) {
				// null参照を検出
				if (log.isWarnEnabled() )
					log.putError(10, Messages.getMessage(
						"c4webKDCCF000800"));
				// A null holder always gives a Client fault, whatever a_bServer says.
				throw new AxisFault(
					Messages.getMessage("c4webFCUri00"),
						Messages.getMessage("c4webFCClient00")
						 + Messages.getMessage("c4webFCInvalidArgument00"),
					Messages.getMessage(
					"c4webKDCCF000800"), null, null);
			}

			Vector vecHeaders = a_c4SOAPMessageHolder.getSOAPHeaderElements();
			Vector vecBodys = a_c4SOAPMessageHolder.getSOAPBodyElements();
			Vector vecAttachemts = a_c4SOAPMessageHolder.getAttachmentParts();

			// Whether the field of the object is valid is checked.
			int i = 0;
			if (vecHeaders != null) {
				for (i = 0; i < vecHeaders.size(); i++){
					if (vecHeaders.get(i) == null) {
						// null参照を検出
						if (log.isWarnEnabled() )
							log.putError(10, Messages.getMessage(
								"c4webKDCCF001000"));
						throw new AxisFault(
							Messages.getMessage("c4webFCUri00"),
							a_bServer?
							Messages.getMessage("c4webFCServer00")
								+ Messages.getMessage(
								"c4webFCInvalidArgument00")
							:Messages.getMessage("c4webFCClient00")
								+ Messages.getMessage(
								"c4webFCInvalidArgument00"), Messages.getMessage(
							"c4webKDCCF001000"), null, null);
					}
				}
			}

			if (vecBodys != null) {
				for (i = 0; i < vecBodys.size(); i++){
					if (vecBodys.get(i) == null) {
						// null参照を検出
						if (log.isWarnEnabled() )
							log.putError(10, Messages.getMessage(
								"c4webKDCCF001100"));
						throw new AxisFault(Messages.getMessage(
							"c4webFCUri00"),
							a_bServer?
							Messages.getMessage("c4webFCServer00")
								+ Messages.getMessage(
								"c4webFCInvalidArgument00")
							:Messages.getMessage("c4webFCClient00")
								+ Messages.getMessage(
								"c4webFCInvalidArgument00"), 
							Messages.getMessage(
							"c4webKDCCF001100"), null, null);
					}
				}
			}

			com.prirelia.c4web.service.message
				.AttachmentPart c4AttachmentPart = null;

			if (vecAttachemts != null) {
				for (i = 0; i < vecAttachemts.size(); i++){
					c4AttachmentPart
						= (com.prirelia.c4web.service.message
							.AttachmentPart)vecAttachemts.get(i);
					// A null entry fails here, before getDataHandler is called on it.
					if (c4AttachmentPart == null) {
						throw new AxisFault(
							Messages.getMessage("c4webFCUri00"),
							a_bServer?
							Messages.getMessage("c4webFCServer00")
								+ Messages.getMessage(
								"c4webFCInvalidArgument00")
							:Messages.getMessage("c4webFCClient00")
								+ Messages.getMessage(
								"c4webFCInvalidArgument00"), 
							Messages.getMessage(
							"c4webKDCCF002100"), null, null);
					}
					if (c4AttachmentPart.getDataHandler() == null) {
						throw new AxisFault(
							Messages.getMessage("c4webFCUri00"),
							a_bServer?
							Messages.getMessage("c4webFCServer00")
								+ Messages.getMessage(
								"c4webFCInvalidArgument00")
							:Messages.getMessage("c4webFCClient00")
								+ Messages.getMessage(
								"c4webFCInvalidArgument00"), 
							Messages.getMessage(
							"c4webKDCCF002200"), null, null);
					}
					DataHandler dh = c4AttachmentPart.getDataHandler();
					DataSource ds = dh.getDataSource();
					// Only file-backed attachments are checked against the file system. Other data
					// sources pass once they have a DataHandler.
					if(ds instanceof FileDataSource){
						FileDataSource fds = (FileDataSource)ds ;
						File f = fds.getFile() ;
						if(! C4ComPrivilegeAction.exists(f) ){
							throw new AxisFault(
							Messages.getMessage("c4webFCUri00"),
							a_bServer?
								Messages.getMessage("c4webFCServer00") 
									+ Messages.getMessage(
										"c4webFCFileDoesNotExist")
								:Messages.getMessage("c4webFCClient00")
									+ Messages.getMessage(
										"c4webFCFileDoesNotExist"), 
								Messages.getMessage(
									"c4webKDCCF002300", 
									f.toString(),
									Messages.getMessage(
										"c4webDoesNotExistDetail"
										+ "DoesNotExist")), null, null);
						}
						else if(C4ComPrivilegeAction.isDirectory(f) ){
							throw new AxisFault(
							Messages.getMessage("c4webFCUri00"),
							a_bServer?
								Messages.getMessage("c4webFCServer00") 
								 + Messages.getMessage(
									"c4webFCFileDoesNotExist")
								:Messages.getMessage("c4webFCClient00") 
								+ Messages.getMessage(
									"c4webFCFileDoesNotExist"), 
								Messages.getMessage(
									"c4webKDCCF002300", 
									f.toString(),
									Messages.getMessage(
										"c4webDoesNotExistDetail"
										+ "Directory")), null, null);
						}
						// Opening and closing a stream confirms the file can really be read. The
						// existence and directory checks run first so each case gets its own
						// detail message.
						try{
							FileInputStream fis = 
								C4ComPrivilegeAction.FileInputStream(f) ;
							fis.close();
						}catch(FileNotFoundException fnexp){
							log.putException(10, fnexp.getMessage());
							throw new AxisFault(
							Messages.getMessage("c4webFCUri00"),
							a_bServer?
								Messages.getMessage("c4webFCServer00") 
								 + Messages.getMessage(
									"c4webFCFileDoesNotExist")
								:Messages.getMessage("c4webFCClient00") 
								+ Messages.getMessage(
									"c4webFCFileDoesNotExist"), 
								Messages.getMessage(
									"c4webKDCCF002300", 
									f.toString(),
									Messages.getMessage(
										"c4webDoesNotExistDetail"
										+ "FileNotFoundException")), 
										null, null);
						}
					}
				}
			}

		} catch(Exception e){
			// An AxisFault from the checks above is rethrown without the error log. Any other
			// exception is logged with its stack trace.
			if (e instanceof AxisFault) {
				throw (AxisFault)e;
			}
			if (log.isErrorEnabled()) {
				log.putException(0, e.getMessage());
				log.putStackTrace(0,"  ", e);
			}
			throw e;
		} finally {
			if (log.isInfoEnabled())
				log.putMethodExit(20,
					"C4Utils", "checkSOAPMessageHolder");
		}

		return;
	}


	/**
	 * SOAP Header has been modified on the checking<BR>
	 * according to the namespace.<BR>
	 *<BR>
	 * @param a_soapEnvelope SOAPEnvelope object.<BR>
	 *
	 * @exception AxisFault 
	 * The invalid information was set to the SOAP Header.<BR>
	 */
	public static void checkSOAPHeaderNamespaceWithClient(
		SOAPEnvelope a_soapEnvelope
		) throws AxisFault{
		try{
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "checkSOAPHeaderNamespaceWithClient");

			if(checkSOAPHeaderNamespacePropertyValue(
				C4PropertyImpl.instance().getPropertyPrivate(
				"enable_soapheader_check"))){
				checkSOAPHeaderNamespace(a_soapEnvelope, false);
			}
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30,
					"C4Utils", "checkSOAPHeaderNamespaceWithClient");
		}

		return;

	}


	/**
	 * SOAP Header has been modified on the checking<BR>
	 * according to the namespace.<BR>
	 *<BR>
	 * @param a_soapEnvelope SOAPEnvelope object.<BR>
	 *
	 * @exception AxisFault 
	 * The invalid information was set to the SOAP Header.<BR>
	 */
	public static void checkSOAPHeaderNamespaceWithServer(
		SOAPEnvelope a_soapEnvelope
		) throws AxisFault{
		try {
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "checkSOAPHeaderNamespaceWithServer");

			C4PropertyImpl prop = C4PropertyImpl.getInstance();
			
			String headCheck = prop.getPropertyPrivate("enable_soapheader_check");
			
			if(checkSOAPHeaderNamespacePropertyValue(headCheck)){
				checkSOAPHeaderNamespace(a_soapEnvelope, true);
			}
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30,
					"C4Utils", "checkSOAPHeaderNamespaceWithServer");
		}

	}

	/**
	 * check property value
	 *
	 * @param a_strValue
	 * @return true: valid
	 */
	private static boolean checkSOAPHeaderNamespacePropertyValue(
			String a_strValue){
		
		try {
			if (log.isDebugEnabled() ) {
				log.putMethodEnter(30,
						"C4Utils",
						"checkSOAPHeaderNamespacePropertyValue");
			}
			// Anything other than exactly "false" turns the header check on, including null, an
			// empty value and "False". Values other than "true" and "false" are only reported.
			if(!"true".equals(a_strValue)
					&& !"false".equals(a_strValue)
					&& log.isWarnEnabled()){
				log.putError(10,
					Messages.getMessage(
						"c4webKDCCE000602", 
						new String[]{"enable_soapheader_check", a_strValue, "true",}));
			}

			if(a_strValue != null
			&& a_strValue.equals("false")) { 
				return false; //invalid
			}
			else {
				return true; //valid
			}
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30,
					"C4Utils", "checkSOAPHeaderNamespacePropertyValue");
		}
	}

	/**
	 * check SOAP Header namespace
	 *
	 * @param a_soapEnvelope
	 * @param a_bServer : is server
	 * @throws AxisFault
	 */
	private static void checkSOAPHeaderNamespace(
		SOAPEnvelope a_soapEnvelope, boolean a_bServer
		) throws AxisFault{
	
		try {
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "checkSOAPHeaderNamespace");
			
			// SOAP header element is acquired.
			Vector vecHeaders
				= a_soapEnvelope.getHeaders();
			
			// It is checked whether a namespace is in SOAPHeader.
			if (vecHeaders != null
			&& vecHeaders.size() > 0){
				int i = 0;
				SOAPHeaderElement soapHeader = null;
				Element elm = null;
				String strTagName = null;
				String strNamespaceURI = null;
				boolean bCheck = false;
				for (i = 0; i < vecHeaders.size(); i++){
					soapHeader = (SOAPHeaderElement)vecHeaders.get(i);
					strNamespaceURI = soapHeader.getNamespaceURI();
					// A header without a namespace URI is accepted only when its original element
					// has a prefixed tag name (containing ':') or its own xmlns attribute. A
					// missing original element always fails.
					if(strNamespaceURI == null
					|| strNamespaceURI != null && strNamespaceURI.equals("")) {
						bCheck = false;
						elm = soapHeader.getOriginalElement();
						if(elm != null) {
							strTagName = elm.getTagName();
							if(strTagName != null
							&& (strTagName.indexOf(":") != -1
							|| elm.hasAttribute("xmlns"))) {
								bCheck = true;
							}
						}
						// The fault code gets the Server prefix for server-side checks and the
						// Client prefix otherwise. The detail text is the same for both.
						if(!bCheck) {
							if (log.isWarnEnabled()) {
								log.putError(10,
									Messages.getMessage("c4webKDCCF000900"));
							}
							// throws AxisFault.
							throw new AxisFault(
								Messages.getMessage("c4webFCUri00"),
								a_bServer? 
								Messages.getMessage("c4webFCServer00") 
								 + Messages.getMessage(
								"c4webFCSOAPHeaderNotModifiedNamespace00")
								:Messages.getMessage("c4webFCClient00") 
								+ Messages.getMessage(
								"c4webFCSOAPHeaderNotModifiedNamespace00"),
								Messages.getMessage("c4webKDCCF000900"), 
								null, null);
						}
					}
				}
			}
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30,
					"C4Utils", "checkSOAPHeaderNamespace");
		}

	}


	/**
	 * delete attachment file(in Attachment Directory)<BR>
	 * Only files of attachments whose delete option is set are deleted.<BR>
	 *<BR>
	 * @param a_msg Message object.<BR>
	 *<BR>
	 * @return None.<BR>
	 */
	public static void removeAttachmentFile(Message a_msg){

		if (log.isWarnEnabled())
			log.putMethodEnter(10, "C4Utils", "removeAttachmentFile");
		File f = null;
		try{
			AttachmentsImpl attchImpl = (AttachmentsImpl)
				a_msg.getAttachmentsImpl();
			if (attchImpl == null){
				log.warn("AttachmentsImpl==null");
				return;
			}

			if (attchImpl.getAttachmentCount() < 1) {
				log.warn("AttachmentsImpl.getAttachmentCount()<1");
				return;
			}

			Collection col = attchImpl.getAttachments();
			Iterator it = col.iterator();
			AttachmentPart partAttachment = null;
			DataHandler dh = null;
			DataSource ds = null;
			String strFilename = null;

			// Parts without a file-backed data source are skipped. Only files whose delete option
			// is set are removed.
			while(it.hasNext()){
				partAttachment =(AttachmentPart)it.next();
				dh = partAttachment.getActivationDataHandler();
				ds = dh.getDataSource();

				if (ds == null){
					continue;
				} else if (!(ds instanceof FileDataSource)){

					log.warn("DataSource is " + ds);
					continue;
				}
				FileDataSource fd = (FileDataSource)ds;
				f = fd.getFile();
				strFilename = f.toString();
				boolean bDelete = partAttachment.getFileDelete();
				log.warn("Delete Option=" + bDelete
					+ ",FileName="
					+ strFilename);
				if (bDelete){
					// A failed or throwing delete is logged, and the loop goes on with the next
					// part.
					try {
						if (log.isDebugEnabled())
							log.putCallProg(30,
								"C4Utils::removeAttachmentFile File::delete");
						boolean bResult = C4ComPrivilegeAction.delete(f);
						if (log.isDebugEnabled())
							log.putReturnProg(30,
								"C4Utils::removeAttachmentFile File::delete");

						if (bResult){
							// ファイル削除に成功しました。
							log.warn("File Delete OK! FileName=" + strFilename);
						} else {
							// ファイル削除に失敗しました。
							log.warn("File Delete NG! FileName=" + strFilename);
						}

					} catch (Exception exp){
						// ファイル削除に失敗しました。
						log.warn("File Delete Exception! FileName="
							+ strFilename);
						log.putException(0, exp.getMessage());
					}
				}
			}

		} catch (Exception exp){
			// Any other exception ends the loop and is only logged, so this method never throws.
			log.putException(0,exp.getMessage());
		} finally {
			if (log.isWarnEnabled())
				log.putMethodExit(10,
					"C4Utils", "removeAttachmentFile");
		}

		return;

	}


	/**
	 * The name of the file for the backup is acquired.<BR>
	 *<BR>
	 * @return<BR>
	 * The string of the file name for the backup.<BR>
	 */
	public static synchronized String createBackupFileName(){
		try {
			if (log.isDebugEnabled())
				log.putMethodEnter(30,
					"C4Utils", "createBackupFileName");
			String strWebServerName = C4ComUtils.getWebServerName();

			String strEjbServerName = C4ComUtils.getEjbServerName();

			StringBuffer sb = new StringBuffer();
			String strAttachmentsDir = getAttachmentsDir();
			// With no usable attachment directory the name has no directory part, so it resolves
			// against the process working directory.
			if(!strAttachmentsDir.equals("")){
				sb.append(new File(strAttachmentsDir).toString());
				sb.append(File.separator);
			}
			// The result looks like <dir>/CosmiSOAP_web_<server>_<runtime hash>_<thread
			// hash>_<millis>_<n>.tmp. An EJB server name gets "j2ee" in place of "web", and the
			// server segment is left out when neither name is known.
			sb.append(BACKUP_FILE_PREFIX);
			sb.append("_");

			if(strWebServerName != null){
				sb.append("web").append("_").append(strWebServerName)
					.append("_");
			}
			else if(strEjbServerName != null){
				sb.append("j2ee").append("_").append(strEjbServerName)
					.append("_");
			}

			sb.append(Integer.toString(Runtime.getRuntime().hashCode()));
			sb.append("_");
			sb.append(Integer.toString(Thread.currentThread().hashCode()));
			sb.append("_");
			sb.append(Long.toString(System.currentTimeMillis()));
			sb.append("_");
			// The method is synchronized so this read-and-increment of the shared counter is never
			// interleaved between threads. The counter keeps apart names made by one thread within
			// the same millisecond.
			sb.append(Integer.toString(BACKUP_FILE_NUMBER++));
			sb.append(BACKUP_FILE_SUFFIX);
			return sb.toString();
		} finally {
			if (log.isDebugEnabled())
				log.putMethodExit(30,
					"C4Utils", "createBackupFileName");
		}
	}

	/**
	 * Uses the age from the settings file, selected by -1.
	 */
	public static void cleanup(){
		//　バックアップファイルのクリーンアップを行います。
		cleanup(-1L);
	}

	/**
	 * The cleanup of the file for the backup is done.<BR>
	 *<BR>
	 * @param a_iDeleteByDate The age (msec) of the files to delete.
	 * -1 uses the value of the settings file.<BR>
	 *
	 * @return None.<BR>
	 */
	public static void cleanup(long a_iDeleteByDate){
		if (log.isWarnEnabled())
			log.putMethodEnter(10, "C4Utils", "cleanup");

		if(log.isWarnEnabled())
			log.putArgument(10, "C4Utils", "cleanup(long)",
				"a_iDeleteByDate", a_iDeleteByDate);

		try{
			String  strAttachmentsDir = getAttachmentsDir();
			// With no usable attachment directory nothing is scanned, even though backup names are
			// then relative to the working directory.
			if(strAttachmentsDir.equals("")){
				return;
			}
			File f = new File(strAttachmentsDir);
			File[] flist = C4ComPrivilegeAction.listFiles(f);
			// A directory that cannot be listed ends the cleanup without error.
			if (flist == null){
				return;
			}

			long lPropValue = 0;

			// Only exactly -1 selects the configured age. Any other value, including other
			// negatives, is used as given.
			if(a_iDeleteByDate == -1){
				lPropValue = getDeleteByTime();
			}
			else{
				lPropValue = a_iDeleteByDate;
			}

			long lLastMod = 0;
			long lCurrent = System.currentTimeMillis();
			log.warn("CurrentTime=" + lCurrent + ",Fixed delete_by_date(msec)="
			+ lPropValue + ", deletion file is "
			+ (lCurrent - lPropValue) +
			" or less.");

			for (int i = 0; i < flist.length; i++){
				log.warn("Target File=" + flist[i].toString());
				// Only plain files with the prefix and suffix that createBackupFileName writes are
				// candidates. A change to the name format there must keep both, or those files are
				// never cleaned up.
				if (!C4ComPrivilegeAction.isDirectory(flist[i])
				&& flist[i].getName().startsWith(BACKUP_FILE_PREFIX)
				&& flist[i].getName().endsWith(BACKUP_FILE_SUFFIX)){

					lLastMod =
						C4ComPrivilegeAction.lastModified(flist[i]);
					log.warn("Last Modify="
						+ lLastMod);
					// A file goes once its age reaches the limit. With the 7-day default, a file
					// last modified at T is removed by the first cleanup at or after T +
					// 604800000. An explicit age of 0 removes every matching file.
					if (lLastMod + lPropValue <= lCurrent){
						removeFile(flist[i]);
					}
				}
			}

		} catch (Exception exp){
			log.putException(0, exp.getMessage());
		} finally {
			if (log.isWarnEnabled())
				log.putMethodExit(10,
					"C4Utils", "cleanup");
		}
		return;
	}


	/**
	 * Copy from "From" to "To" is always done.<BR>
	 *<BR>
	 * @param a_strFrom file path before copy<BR>
	 *
	 * @param a_strTo file path after copy<BR>
	 *
	 * @return None.<BR>
	 *
	 * @exception C4Exception An error occurred in the processing.<BR>
	 */
	public static void copyFile(String a_strFrom, String a_strTo)
	throws C4Exception{
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			if (log.isWarnEnabled())
				log.putMethodEnter(10, "C4Utils", "copyFile");

			// If the source cannot be opened, fos stays null and an existing target is left as it
			// is.
			fis = C4ComPrivilegeAction.FileInputStream(a_strFrom);
			fos = C4ComPrivilegeAction.FileOutputStream(a_strTo);
			// Copies in 64 KiB chunks until read returns a negative count.
			byte []buff = new byte[65536];
			int iRLen = 0;
			while(true){
				iRLen = fis.read(buff);
				if (iRLen < 0){
					break;
				}
				fos.write(buff, 0, iRLen);
			}
			fos.flush();
			fis.close();
			fis = null;
			fos.close();
			fos = null;
		} catch (Exception exp){
			log.putException(0, exp.getMessage());

			// The error names the attachment directory, which is looked up again here, not the
			// target path.
			throw new C4Exception(
				"c4webKDCCE055600",
				a_strFrom,
				getAttachmentsDir(),
				exp.getMessage(),
				exp,
				36,
				2);
		} finally {
			if (fis != null){
				try{fis.close();}catch(Exception efis){}
			}
			if (fos != null){
				// On success fos is already null, so this removal of the target runs only after a
				// failure. It also closes the stream again when the close in the try block threw.
				try{
					fos.close();
					// エラーの場合、不完全なファイルが残るので削除する。
					removeFile(a_strTo);
				}catch(Exception efos){}
			}
			if (log.isWarnEnabled())
				log.putMethodExit(10, "C4Utils", "copyFile");
		}
		return;
	}

	/**
	 * removeFile
	 *
	 * @param a_strFileName
	 */
	public static void removeFile(String a_strFileName){
		removeFile(new File(a_strFileName));
	}

	/**
	 * removeFile
	 *
	 * @param a_File
	 * @return true if the file was deleted
	 */
	public static boolean removeFile(File a_File){

		// delete process is executed.
		boolean bResult = false;

		// Never throws. Failure or an exception gives false.
		try {
			bResult = C4ComPrivilegeAction.delete(a_File);
			log.warn("remove file result="
				+ bResult + ",name=" + a_File);
		} catch (Exception exp){
			log.error("remove file(exception) file=" + a_File);
			log.putException(0, exp.getMessage());
		}

		return bResult;
	}

	/**
	 * body encoding type of the attachment file is acquired.<BR>
	 *<BR>
	 * @return<BR>
	 * A_strResult encoding specification string.<BR>
	 */
	public static String getEncodingString(){
		String strResult = null;	
		try{
			strResult = getProperty("file_body_encoding", "Body Encoding");

			// "binary"または"base64"以外の場合は、
			// デフォルト値の"binary"にする。
			if (strResult != null
			&& !strResult.equals("binary")
			&& !strResult.equals("base64")){
				// Only "binary" and "base64" are accepted. Anything else, an unset property or a
				// lookup error gives "binary".
				strResult = null;
			}
			
		} catch (Exception exp){
			log.putException(0, exp.getMessage());
		} 

		if (strResult == null){
			// デフォルト値を設定します。
			if (log.isWarnEnabled())
				log.warn("default property value. encoding=binary");
			strResult = "binary";
		}

		return strResult;
	}

	/**
	 * attachment maximum file size is acquired.<BR>
	 * [Return value of the method]<BR>
	 * The acquired max value is returned.<BR>
	 *<BR>
	 * @return The acquired max value is returned.<BR>
	 */
	public static long getAttachmentFileSize (){
		long lResult = 100L;

		String strValue = getProperty("max_attachment_file_size", 
			"Max Attachment File Size");

		if (strValue != null){
			try{
				long lVal = Long.parseLong(strValue);
				long lMax = Long.MAX_VALUE;
				// 最大値をバイト単位にしたときにサイズオーバーしないように。
				lMax = lMax / 1024 / 1024;
				if (1 <= lVal && lVal <= lMax ){
					lResult = lVal;
				}
			}catch (Exception exp){}
		}

		return lResult;
	}

	/**
	 * maximum quantity of the settable attachment file is acquired.<BR>
	 * [Return value of the method]<BR>
	 * The acquired the max value is returned.<BR>
	 *<BR>
	 * @return The acquired max value is returned.<BR>
	 */
	public static int getAttachmentCount(){
		int iResult = 100;

		String strValue = getProperty(
			"max_attachment_count",
			"Max Attachment File Count");

		if (strValue != null){
			try{
				int iVal = Integer.parseInt(strValue);
				// Zero, negative, overflowing or non-numeric values keep the default of 100.
				if (iVal > 0){
					iResult = iVal;
				}
			}catch (Exception exp){}
		}

		return iResult;
	}

	/**
	 * The attachment file storing directory that the attachment file was 
	 * transferred with is acquired.<BR>
	 * directory is following determined.<BR>
	 * directory that was specified with the setting file.<BR>
	 * attachments directory under the C4web install path.<BR>
	 *<BR>
	 * The acquired attachment file storing directory is returned.<BR>
	 *<BR>
	 * @return The acquired attachment file storing directory is returned.<BR>
	 */
	public static String getAttachmentsDir(){

		boolean bPropIsDirectory = false;
		boolean bPropIsAbsolute = false;
		boolean bPropCanRead = false;
		boolean bPropCanWrite = false;
		boolean bPropExists = false;

		boolean bDefaultDirectory = false;
		boolean bDefaultAbsolute = false;
		boolean bDefaultCanRead = false;
		boolean bDefaultCanWrite = false;
		boolean bDefaultExists = false;
		String strPropDir = getProperty(
			"attachment_temp_directory", "Attachment Directory");
		File fd = null;

		// An empty value in the settings file
		// is handled as an empty character.
		if (strPropDir != null && strPropDir.equals("")){

			// An explicitly empty setting returns "" at once, without trying the install-path
			// default; the log treats "" as the current directory.
			printCurrentDirectory("undefined prirelia.home property.");
			return "";
		}

		// A configured path longer than 128 characters is not checked at all and falls through to
		// the default directory.
		if (strPropDir != null && 1 <= strPropDir.length() 
			&& strPropDir.length() <= 128){
			fd = new File(strPropDir);
			bPropIsDirectory = C4ComPrivilegeAction.isDirectory(fd);
			bPropIsAbsolute = fd.isAbsolute();
			bPropCanRead = C4ComPrivilegeAction.canRead(fd);
			bPropCanWrite = C4ComPrivilegeAction.canWrite(fd);
			bPropExists = C4ComPrivilegeAction.exists(fd);
			fd = null;
			File [] fl = C4ComPrivilegeAction.listFiles(new File(strPropDir));
			log.warn("check Attachment Directory. dir=" + strPropDir
				+ ",isDirectory=" + bPropIsDirectory
				+ ",isAbsolute=" + bPropIsAbsolute
				+ ",canRead=" + bPropCanRead
				+ ",canWrite=" + bPropCanWrite
				+ ",exist=" + bPropExists
				+ ",listFiles=" + fl);
			// The configured directory is used only if it is an absolute, existing, readable and
			// writable directory whose listing succeeds. Any failed check falls back to the
			// default.
			if (!bPropIsDirectory
				|| !bPropIsAbsolute
				|| !bPropCanRead
				|| !bPropCanWrite
				|| !bPropExists
				|| fl == null){
				fl = null;
				// pass through to the default directory.
			} else {
				fl = null;
				return strPropDir;
			}
		}

		// When a valid value isn't set in the settings file, 
		// the default directory is used.
		String strC4WebPath = C4ComUtils.getC4webInstallPath();
		// Without an install path there is no default to try, so "" is returned.
		if(strC4WebPath == null){
			printCurrentDirectory("undefined prirelia.home property.");
			return "";
		}

		// Default directory under the C4web install path.
		String strDefaultDir = strC4WebPath + File.separator + "attachments";

		fd = new File(strDefaultDir);
		bDefaultDirectory = C4ComPrivilegeAction.isDirectory(fd);
		bDefaultAbsolute = fd.isAbsolute();
		File [] fl = C4ComPrivilegeAction.listFiles(new File(strDefaultDir));
		bDefaultCanRead = C4ComPrivilegeAction.canRead(fd);
		bDefaultCanWrite = C4ComPrivilegeAction.canWrite(fd);
		bDefaultExists = C4ComPrivilegeAction.exists(fd);
		fd = null;
		log.warn("check Default Attachment Directory. dir=" 
			+ strDefaultDir
			+ ",isDirectory=" + bDefaultDirectory
			+ ",isAbsolute=" + bDefaultAbsolute
			+ ",canRead=" + bDefaultCanRead
			+ ",canWrite=" + bDefaultCanWrite
			+ ",exist=" + bDefaultExists
			+ ",listFiles=" + fl);

		// The default directory must pass the same checks and list successfully, otherwise "" is
		// returned.
		if ((!bDefaultDirectory
			|| !bDefaultAbsolute
			|| !bDefaultCanRead
			|| !bDefaultCanWrite
			|| !bDefaultExists
			|| fl == null)){
			// Runtime error processing.
			printCurrentDirectory("default directory is invalid.");
			return "";
		}

		return strDefaultDir;
	}


	/**
	 * An error log writes current directory.<BR>
	 *<BR>
	 * @param strMsg message(reason for the default value)<BR>
	 *<BR>
	 */
	private static void printCurrentDirectory(String strMsg){
		// If the canonical path cannot be resolved, the log line is dropped silently.
		try{
			File f = new File(".");
			log.warn(strMsg  + " attachments directory is current directory."
				+  " dir=" + f.getCanonicalPath());
		}catch(Exception exp){}
		return;
	}


	/**
	 * The set deletion time(msec) is acquired.<BR>
	 * [Return value of the method]<BR>
	 * It is deletion time(msec) of the acquired conversion value
	 * according to the settings file.<BR>
	 * Returns the acquired time.<BR>
	 *<BR>
	 * @return The deletion time defined by the setting file is msec.<BR>
	 */
	public static long getDeleteByTime(){

		String strPropValue =
			getProperty("attachment_file_delete_by_date", "delete by date");
		int iPropValue = 0;
		// 7 * 24 * 60 * 60 * 1000 = 604800000L
		long lResult = 604800000L;

		if (strPropValue != null){
			try{
				iPropValue = Integer.parseInt(strPropValue);

				// Only 1 to 30 days are accepted. Zero, negatives, 31 and above, and non-numeric
				// text keep the 7-day default of 604800000 ms. For example, 3 gives 3 * 86400000 =
				// 259200000 ms.
				if (0 < iPropValue && iPropValue < 31){
					// The cast to long comes before the multiplication. Thirty days is 30 *
					// 86400000 = 2592000000 ms, which is above Integer.MAX_VALUE (2147483647) and
					// would wrap in int arithmetic.
					lResult = 
						((long)iPropValue) * 60 * 60 * 24 * 1000;
				}

			}catch (Exception exp){}
		}

		return lResult;

	}


	/** 
	 * The value of the property that the argument is specified is acquired.<BR>
	 *<BR>
	 * @param a_strKey The property key name<BR>
	 *<BR>
	 * @param a_strComment explanatory comment written to the trace<BR>
	 *<BR>
	 * @return The acquired property is in the character string.<BR>
	 * (It comes to be the null if the acquisition fails.)<BR>
	 */
	private static String getProperty(String a_strKey, String a_strComment){
		String strResult = null;

		try {
			strResult = getPropetyInstance().getPropertyPrivate(
				a_strKey);
		} catch (Exception exp){
			// A failing lookup is logged and treated as an unset property (null).
			log.putException(0, exp.getMessage());
		}

		if (log.isWarnEnabled())
			log.warn(a_strComment + " value=" + strResult);

		return strResult;
	}


	/**
	 * property instance is acquired.<BR>
	 *<BR>
	 * @return property instanceが返されます。<BR>
	 */
	private static synchronized C4PropertyImpl getPropetyInstance(){
		// The property instance is fetched once and cached. The method is synchronized so
		// concurrent first calls store a single instance.
		if (m_prop == null){
			m_prop = C4PropertyImpl.getInstance();
		}

		return m_prop;
	}

		
	/**
	 * The trace character string of the webservice server URL is returned.<BR>
	 *<BR>
	 * @param a_url java.net.URL object.<BR>
	 *<BR>
	 * @return Mask is done in the trace character string of the webservice
	 * server URL.<BR>
	 */
	public static String getURLStringForTrace(URL a_url){
		try{
			if(a_url == null){
				return null;
			}
	
			String strUserInfo = a_url.getUserInfo();
			if(strUserInfo == null) {
				// 権限情報なし
				return a_url.toString();
			}

			String strURL = a_url.toString();
			// 権限情報のマスキング
			return strURL.replace("//" + strUserInfo + "@",  "//*:*@");

		} catch(Exception exp) {
			if (a_url == null){
				return null;
			}
			// If masking throws, the unmasked URL text is returned.
			return a_url.toString();
		}
	}

		
	/**
	 * The trace character string of the webservice server URL is returned.<BR>
	 *<BR>
	 * @param a_strURL character string of the webservice server URL<BR>
	 *<BR>
	 * @return Mask is done in the trace character string of the webservice
	 * server URL.<BR>
	 */
	public static String getURLStringForTrace(String a_strURL){
		try{
			if(a_strURL == null){
				return null;
			}
			URL url = new URL(a_strURL);
			return getURLStringForTrace(url);

		} catch(Exception exp) {
			// A string that is not a valid URL is returned unchanged.
			return a_strURL;
		}

	}
}
