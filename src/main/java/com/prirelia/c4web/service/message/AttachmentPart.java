/*
 * Holds one MIME attachment: a list of MIME headers plus a DataHandler over a file, with flags
 * that record whether the class owns that file. A file is attached by setAttachmentFile (the
 * caller's path is used directly) or setAttachmentFileWithCopy (a backup copy is made and owned
 * here); both validate the encoding, then clear the previous file, then check the new file's
 * existence, readability and size before building a FileDataSource. clearAttachmentFile deletes
 * the backing file only when m_bWithCopy or m_bReceived is set, and resetAttachmentPart calls it
 * before wiping headers and settings. Header methods share the m_bPrivateCall flag so that nested
 * calls made by setMimeHeader and setContentLocation skip their own trace output. Every public
 * method wraps unexpected exceptions in a C4Exception with code c4webKDCCF050100 and rethrows
 * C4Exceptions unchanged.
 */
package com.prirelia.c4web.service.message;

import com.prirelia.c4web.axis.utils.Messages;
import com.prirelia.c4web.service.common.C4Utils;
import com.prirelia.c4web.service.exception.C4Exception;
import com.prirelia.c4web.trace.Log;
import com.prirelia.c4web.trace.LogFactory;
import com.prirelia.c4web.utils.C4ComPrivilegeAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

public class AttachmentPart {
    protected static Log log = LogFactory.getLog(AttachmentPart.class.getName());
    /**
     * Holds MimeHeader objects in insertion order; it is null rather than empty whenever no header
     * is present, so readers must handle null.
     */
    private Vector m_vecMimeHeaders = null;

    /**
     * Wraps the attachment content; set by the file setters or setDataHandler and nulled by
     * clearAttachmentFile.
     */
    private DataHandler m_hDataHandler = null;

    /**
     * When true, some methods (addMimeHeader, setContentType, getMimeHeaders) skip their entry and
     * exit trace.
     */
    private boolean m_bCosmiUse = false;
    /**
     * True only after setAttachmentFileWithCopy succeeds; it tells clearAttachmentFile that the
     * backing file is a copy it may delete, and getAttachmentFile to report m_strOriginalFileName
     * instead.
     */
    private boolean m_bWithCopy = false;
    /**
     * Set only through setReceived; when true the backing file is deleted on clear,
     * getAttachmentFile returns null, and getInputStream is allowed to open the content.
     */
    private boolean m_bReceived = false;
    /**
     * Set around nested calls from setMimeHeader, setContentLocation and getContentLocation so the
     * inner header methods skip tracing and header dumps.
     */
    private boolean m_bPrivateCall = false;

    /**
     * Content type chosen before any file is attached; the file setters copy it into the
     * FileDataSource's type map, and getContentType returns it before asking the DataHandler.
     */
    private String m_strContentType = null;
    /**
     * Path the caller passed to setAttachmentFileWithCopy, kept because the DataHandler points at
     * the backup copy.
     */
    private String m_strOriginalFileName = null;

    private final String CONTENT_LOCATION = "Content-Location";
    private final String CONTENT_LENGTH = "Content-Length";

    private boolean m_bFileDelete = false;

    // --------------------------------------------------------
    // Encoding Type for sending the AttachmentPart
    // --------------------------------------------------------
    private String m_strEncoding = null;
    /**
     * A null constant, so checkEncodingString tests it with == and maps a null argument to the
     * configured default encoding.
     */
    public static final String BODY_ENCODING_DEFAULT = null;
    public static final String BODY_ENCODING_BINARY = "binary";
    public static final String BODY_ENCODING_BASE64 = "base64";

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    
    // --------------------------------------------------------
    // 1MByte
    // --------------------------------------------------------
    private static long MB = 1024*1024;

    public AttachmentPart() {
        try {
            if (log.isWarnEnabled()) log.putMethodEnter(10, "AttachmentPart::AttachmentPart");
        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::AttachmentPart");
        }
    } // constructor

    /**
     * Sets the trace-suppression flag without the entry and exit logging done by the no-argument
     * constructor.
     */
    public AttachmentPart(boolean a_bCosmiUse) {
        m_bCosmiUse = a_bCosmiUse;
    }

    /**
     * Clears the file first so an owned copy or received file is deleted while m_hDataHandler
     * still points at it; the later nulling of fields is then harmless repetition. m_bCosmiUse and
     * m_bPrivateCall are not reset.
     */
    public final void resetAttachmentPart() throws C4Exception {
        try {
            if (log.isWarnEnabled()) log.putMethodEnter(10, "AttachmentPart::resetAttachmentPart");
            // Clear File
            clearAttachmentFile(); 
            
            m_vecMimeHeaders = null;
            m_hDataHandler = null;

            m_bWithCopy = false;
            m_bReceived = false;
            m_strContentType = null;
            m_strEncoding = null;
            m_strOriginalFileName = null;
        } catch (Exception exp) {
            log.putException(0, exp.getMessage());
            if (exp instanceof C4Exception){
                throw (C4Exception)exp;
            } else {
                log.putStackTrace(0, "  ", exp);
                throw new C4Exception("c4webKDCCF050100", exp,
                                      90, 21);
            }
        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::resetAttachmentPart");
        }
    }

    /**
     * Appends without checking for an existing header of the same name, so duplicates accumulate;
     * setMimeHeader is the replacing variant.
     */
    public final void addMimeHeader(MimeHeader a_MimeHeader)
        throws C4Exception
    {
        try {
            if (!m_bCosmiUse && !m_bPrivateCall) {
                if (log.isWarnEnabled())
                    log.putMethodEnter(10, "AttachmentPart::addMimeHeader(MimeHeader)");
            }

            // Dumps the header only for outside calls with info logging on; the null test keeps
            // dump() from being called before checkArgument rejects a null header.
            if (!m_bPrivateCall && log.isAPLogInfoEnabled() && a_MimeHeader != null) {
                String strDump = a_MimeHeader.dump();
                log.putLog("AttachmentPart::addMimeHeader", strDump);
            }

            checkArgument(a_MimeHeader, "a_MimeHeader");
            // The vector is created lazily here because removeMimeHeader and clearMimeHeaders set
            // it back to null.
            if (m_vecMimeHeaders == null) {
                m_vecMimeHeaders = new Vector();
            }
            m_vecMimeHeaders.add(a_MimeHeader);
        } catch (Exception exp) {
            log.putException(0, exp.getMessage());
            if (exp instanceof C4Exception){
                throw (C4Exception)exp;
            } else {
                log.putStackTrace(0, "  ", exp);
                throw new C4Exception("c4webKDCCF050100", exp,
                                      90, 21);
            }
        } finally {
            if (!m_bCosmiUse && !m_bPrivateCall) {
                if (log.isWarnEnabled())
                    log.putMethodExit(10, "AttachmentPart::addMimeHeader(MimeHeader)");
            }
        }
    }

    //---------------------------------------
    //
    // called from AttachmentPart#setContentLocation
    //
    public final void setMimeHeader(MimeHeader a_MimeHeader)
        throws C4Exception
    {
        // Saves the caller's flag so that, after the nested remove and add, the finally block logs
        // the exit only if the entry was logged.
        boolean bPrivateCallOrg = m_bPrivateCall;
        try {
            if (!m_bPrivateCall) {
                if (log.isWarnEnabled())
                    log.putMethodEnter(10, "AttachmentPart::setMimeHeader(MimeHeader)");
            }

            if (!m_bPrivateCall && log.isAPLogInfoEnabled() && a_MimeHeader != null) {
                String strDump = a_MimeHeader.dump();
                log.putLog("AttachmentPart::setMimeHeader", strDump);
            }

            checkArgument(a_MimeHeader, "a_MimeHeader");
            // Clear existing Mime Header
            m_bPrivateCall = true;
            removeMimeHeader(a_MimeHeader.getName());
            m_bPrivateCall = bPrivateCallOrg;

            // Add Mime header
            m_bPrivateCall = true;
            addMimeHeader(a_MimeHeader);
            m_bPrivateCall = bPrivateCallOrg;

        } catch (Exception exp) {
            log.putException(0, exp.getMessage());
            if (exp instanceof C4Exception){
                throw (C4Exception)exp;
            } else {
                log.putStackTrace(0, "  ", exp);
                throw new C4Exception("c4webKDCCF050100", exp,
                                      90, 21);
            }
        } finally {
            if (!m_bPrivateCall)
                if (log.isWarnEnabled())
                    log.putMethodExit(10, "AttachmentPart::setMimeHeader(MimeHeader)");
        }
    }

    /**
     * Rebuilds the list instead of deleting in place. Example: headers [Content-Location,
     * content-location, X-Id] and name "CONTENT-LOCATION" leave [X-Id]; if nothing survives the
     * field becomes null.
     */
    public final void removeMimeHeader(String a_strName)
        throws C4Exception
    {
        try {
            if (!m_bPrivateCall) {
                if (log.isWarnEnabled()) {
                    log.putMethodEnter(10, "AttachmentPart::removeMimeHeader(String)");
                    log.putArgument(10, "AttachmentPart",
                                    "removeMimeHeader(String)",
                                    "a_strName", a_strName);
                }
            }
            // Null and the empty string are rejected; a name made only of spaces passes.
            checkArgument(a_strName, "a_strName");
            if (m_vecMimeHeaders != null) {
                Vector vecNewMimeHeaders = new Vector();
                for (int i = 0; i < m_vecMimeHeaders.size(); i++) {
                    MimeHeader mh = (MimeHeader)m_vecMimeHeaders.get(i);
                    if (mh.getName().compareToIgnoreCase(a_strName) != 0)
                        vecNewMimeHeaders.add(mh);
                }
                if (vecNewMimeHeaders.size() == 0)
                    m_vecMimeHeaders = null;
                else
                    m_vecMimeHeaders = vecNewMimeHeaders;
            }
        } catch (Exception exp) {
            log.putException(0, exp.getMessage());
            if (exp instanceof C4Exception){
                throw (C4Exception)exp;
            } else {
                log.putStackTrace(0, "  ", exp);
                throw new C4Exception("c4webKDCCF050100", exp,
                                      90, 21);
            }
        } finally {
            if (!m_bPrivateCall)
                if (log.isWarnEnabled())
                    log.putMethodExit(10, "AttachmentPart::removeMimeHeader(String)");
        }
    }

    /**
     * Stores the validated encoding in m_strEncoding as a side effect; any value other than null,
     * "binary" or "base64" (case-sensitive) throws c4webKDCCE055000. Callers run it before
     * clearAttachmentFile, so a bad encoding leaves the current attachment in place.
     */
    private void checkEncodingString(String a_str)
        throws C4Exception
    {
        // Reference comparison works because the default constant is null, so this branch is taken
        // exactly when the argument is null.
        if (a_str == BODY_ENCODING_DEFAULT) {
            // default encoding from the configuration
            m_strEncoding = C4Utils.getEncodingString();
        } else if (a_str.equals(BODY_ENCODING_BINARY)) {
            m_strEncoding = BODY_ENCODING_BINARY;
        } else if (a_str.equals(BODY_ENCODING_BASE64)) {
            m_strEncoding = BODY_ENCODING_BASE64;
        } else {
            throw new C4Exception("c4webKDCCE055000",
                                    "a_strEncodingString:" + a_str, null,
                                    30, 21);
        }

    }

    /**
     * Returns a new vector of every header whose name matches case-insensitively, in stored order;
     * returns null, never an empty vector, when there are no headers or no match.
     */
    public final Vector getMimeHeader(String a_strName)
        throws C4Exception
    {
        try {
            if (!m_bPrivateCall) {
                if (log.isWarnEnabled()) {
                    log.putMethodEnter(10, "AttachmentPart::getMimeHeader(String)");
                    log.putArgument(10, "AttachmentPart",
                                    "getMimeHeader(String)",
                                    "a_strName", a_strName);
                }
            }

            checkArgument(a_strName, "a_strName");
            if (m_vecMimeHeaders == null) return null;

            Vector vecResult = new Vector();

            for (int i = 0; i < m_vecMimeHeaders.size(); i++) {
                MimeHeader mh = (MimeHeader)m_vecMimeHeaders.get(i);
                if (mh.getName().compareToIgnoreCase(a_strName) == 0)
                    vecResult.add(mh);
            }
            if (vecResult.size() == 0) {
                return null;
            } else {
                return vecResult;
            }
        } catch (Exception exp) {
            log.putException(0, exp.getMessage());
            if (exp instanceof C4Exception){
                throw (C4Exception)exp;
            } else {
                log.putStackTrace(0, "  ", exp);
                throw new C4Exception("c4webKDCCF050100", exp,
                                      90, 21);
            }
        } finally {
            if (!m_bPrivateCall)
                if (log.isWarnEnabled())
                    log.putMethodExit(10, "AttachmentPart::getMimeHeader(String)");
        }
    }

    //---------------------------------------
    //
    // called from resetAttachmentPart()
    // called from setAttachmentFile()
    //

    private final void clearAttachmentFile() {
        // Only files this object owns are deleted: a copy made by setAttachmentFileWithCopy or a
        // received file. A file attached by setAttachmentFile belongs to the caller and is left on
        // disk.
        if (m_bWithCopy || m_bReceived) {
            if (m_hDataHandler != null) {

                DataSource ds = m_hDataHandler.getDataSource();
                // A handler over some other DataSource cannot be mapped to a file, so it is only
                // logged and then dropped below.
                if (ds != null && ds instanceof FileDataSource) {
                    FileDataSource fds = (FileDataSource)ds;
                    C4Utils.removeFile(fds.getFile());
                } else {
                    log.warn("illegal DataSource DataSource=" + ds);
                }

            }
        }
        // Runs whether or not a file was deleted, so after this call no attachment is held and the
        // ownership flags are false.
        m_hDataHandler = null;

        m_bWithCopy = false;
        m_bReceived = false;
        m_strOriginalFileName = null;
    }

    /**
     * The order matters: arguments and encoding are checked before the old attachment is cleared,
     * but the new file is checked only after, so a missing, unreadable or oversized file leaves
     * the part with no attachment.
     */
    public final void setAttachmentFileWithCopy(String a_strFileName, String a_strEncodingString)
        throws C4Exception
    {
        try {
            if (log.isWarnEnabled()) {
                log.putMethodEnter(10, "AttachmentPart::setAttachmentFileWithCopy");
                log.putArgument(10, "AttachmentPart","setAttachmentFileWithCopy", "a_strFileName",       a_strFileName);
                log.putArgument(10, "AttachmentPart","setAttachmentFileWithCopy", "a_strEncodingString", a_strEncodingString);
            }

            checkArgument(a_strFileName, "a_strFileName");
            checkEncodingString(a_strEncodingString);
            clearAttachmentFile();
            // create Attachment

            checkFile(a_strFileName);
            checkFileSize(a_strFileName);

            // copy the file to a backup file
            String strNewFileName = C4Utils.createBackupFileName();
            // The DataHandler is built over this copy, so later changes to or deletion of the
            // caller's file do not affect the attachment, and clearAttachmentFile may delete the
            // copy.
            C4Utils.copyFile(a_strFileName, strNewFileName); // throw
            if (log.isWarnEnabled()) log.warn("backup file name=" + strNewFileName);

            FileDataSource fds = new FileDataSource(strNewFileName); // copied file
            m_hDataHandler = new DataHandler(fds);

            // A content type set earlier wins; otherwise the type is taken from a FileDataSource
            // over the original path, so it follows the caller's file name rather than the backup
            // file's name.
            if (m_strContentType != null) {
                fds.setFileTypeMap(new C4FileTypeMap(m_strContentType));
            } else {
                // take the content type from the original file
                fds.setFileTypeMap(new C4FileTypeMap(new FileDataSource(a_strFileName).getContentType()));
            }

            // Set only after every step succeeded, so a failure during copying leaves both
            // ownership flags false.
            m_bWithCopy = true;
            m_strOriginalFileName = a_strFileName;

        } catch (Exception e) {
            log.putException(0, e.getMessage());
            if (e instanceof C4Exception){
                throw (C4Exception)e;
            } else {
                log.putStackTrace(0, "  ", e);
                throw new C4Exception("c4webKDCCF050100", e,
                                      90, 21);
            }
        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::setAttachmentFileWithCopy");
        }
    }


    /**
     * Returns the path the caller supplied: the original path for a copied file, the backing
     * file's path for a directly attached file, and null for received content, an empty part or a
     * non-file DataSource.
     */
    public final String getAttachmentFile()
        throws C4Exception
    {
        try {
            if (log.isWarnEnabled()) log.putMethodEnter(10, "AttachmentPart::getAttachmentFile()");


            if (m_bReceived) return null;
            if (m_bWithCopy) return m_strOriginalFileName; // the original file name, not the copy

            if (m_hDataHandler == null) return null;
            DataSource ds = m_hDataHandler.getDataSource();
            if (!(ds instanceof FileDataSource)) {
                return null;
            }
            return ((FileDataSource)ds).getFile().toString();
        } catch (Exception e) {
            log.putException(0, e.getMessage());
            if (e instanceof C4Exception){
                throw (C4Exception)e;
            } else {
                log.putStackTrace(0, "  ", e);
                throw new C4Exception("c4webKDCCF050100", e,
                                      90, 21);
            }
        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::getAttachmentFile()");
        }
    }

    /**
     * Reads the first Content-Location header only; with several, as addMimeHeader allows, the
     * rest are ignored.
     */
    public final String getContentLocation()
        throws C4Exception
    {
        try {
            if (log.isWarnEnabled()) log.putMethodEnter(10, "AttachmentPart::getContentLocation()");

            // Suppresses the nested getMimeHeader trace; afterwards the flag is set to false
            // rather than to its previous value.
            m_bPrivateCall = true;
            Vector vec = getMimeHeader(CONTENT_LOCATION);
            m_bPrivateCall = false;

            if (vec == null) return null;
            if (vec.size() == 0) return null;
            MimeHeader mh = (MimeHeader)vec.get(0);
            return mh.getValue();
        } catch (Exception e) {
            log.putException(0, e.getMessage());
            if (e instanceof C4Exception){
                throw (C4Exception)e;
            } else {
                log.putStackTrace(0, "  ", e);
                throw new C4Exception("c4webKDCCF050100", e,
                                      90, 21);
            }
        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::getContentLocation()");
        }
    }

    /**
     * A stored m_strContentType takes precedence; otherwise the DataHandler's type is used, which
     * for a file source comes from the type map set by the file setters or setContentType.
     */
    public final String getContentType()
        throws C4Exception
    {
        try {
            if (log.isWarnEnabled()) log.putMethodEnter(10, "AttachmentPart::getContentType()");
            if (m_strContentType != null) return m_strContentType;
            if (m_hDataHandler == null) return null;
            return m_hDataHandler.getContentType();
        } catch (Exception e) {
            log.putException(0, e.getMessage());
            if (e instanceof C4Exception){
                throw (C4Exception)e;
            } else {
                log.putStackTrace(0, "  ", e);
                throw new C4Exception("c4webKDCCF050100", e,
                                      90, 21);
            }

        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::getContentType()");
        }
    }

    /**
     * May be null before any file setter has run; the file setters fill it through
     * checkEncodingString, while setEncoding below stores any value without that check.
     */
    public final String getEncoding() {
        return m_strEncoding;
    }

    public final void setEncoding(String a_strEnc) {
        m_strEncoding = a_strEnc;
    }

    public final void setReceived(boolean a_bReceived) {
        m_bReceived = a_bReceived;
    }

    public final boolean getReceived() {
        return m_bReceived;
    }

    public final boolean getWithCopy() {
        return m_bWithCopy;
    }

    //
    // reset PrireLia use flag
    //
    public final void resetCosmiUse() {
        m_bCosmiUse = false;
    }

    //
    // set PrireLia use flag
    //
    public final void setCosmiUse() {
        m_bCosmiUse = true;
    }

    /**
     * Example: a 1,572,864-byte file is 1 MB with a remainder, so it counts as 2 MB and is
     * rejected when the limit is 1; an exact 1,048,576-byte file counts as 1 MB and passes. An
     * empty file counts as 0 MB.
     */
    private void checkFileSize(String a_strFileName) throws C4Exception {
        File f = new File(a_strFileName);
        long lLength = C4ComPrivilegeAction.length(f);
        log.warn("file-length="+Long.toString(lLength));

        long lMax = C4Utils.getAttachmentFileSize();
        long lLengthMB = lLength / MB;
        if((lLength % MB) != 0){
            lLengthMB++;
        }

        // The limit from C4Utils is compared in whole megabytes, and the thrown exception carries
        // the byte length, not the rounded value.
        if(lMax < lLengthMB){
            throw new C4Exception("c4webKDCCE055400",
                                  a_strFileName, Long.toString(lLength),
                                  null,
                                  34,
                                  21);
        }
    }

    /**
     * Replaces any Content-Location headers with one holding the given value; the MimeHeader is
     * built before setMimeHeader's null check, so only the header object, not its value, is
     * validated here.
     */
    public final void setContentLocation(String a_strLocation)
        throws C4Exception
    {
        try {
            if (log.isWarnEnabled()) {
                log.putMethodEnter(10, "AttachmentPart::setContentLocation");
                log.putArgument(10, "AttachmentPart",
                                "setContentLocation",
                                "a_strLocation", a_strLocation);
            }

            m_bPrivateCall = true;
            setMimeHeader(new MimeHeader(CONTENT_LOCATION, a_strLocation));
            m_bPrivateCall = false;
        } catch (Exception e) {
            // C4Exceptions pass through without logging here; only unexpected exceptions are
            // logged at error level before being wrapped.
            if (e instanceof C4Exception){
                throw (C4Exception)e;
            } else {
                if (log.isErrorEnabled()) {
                    log.putException(0, e.getMessage());
                    log.putStackTrace(0, "  ", e);
                }

                throw new C4Exception("c4webKDCCF050100", e,
                                      90, 21);
            }
        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::setContentLocation");
        }
    }

    public void setContentType(String a_strContentType) throws C4Exception {
        try {
            if (!m_bCosmiUse) {
                if (log.isWarnEnabled()) {
                    log.putMethodEnter(10, "AttachmentPart::setContentType");
                    log.putArgument(10, "AttachmentPart", "setContentType", "a_strContentType", a_strContentType);
                }
            }

            String strContentType;
            // A null or blank argument selects application/octet-stream; otherwise the trimmed
            // value must parse as a ContentType, or c4webKDCCE055000 is thrown carrying the
            // untrimmed input.
            if(a_strContentType == null ||
               a_strContentType.trim().length() == 0){
                strContentType = DEFAULT_MIME_TYPE;
            } else {
                strContentType = a_strContentType.trim();
                try{
                    // validate the content type syntax
                    new ContentType(strContentType);

                } catch (ParseException pe){
                    throw new C4Exception("c4webKDCCE055000",
                                          "a_strContentType:" + a_strContentType, 
                                          pe,
                                          30,
                                          21);
                }
            }

            // With no attachment yet, the type is stored and applied later by the file setters;
            // with an attachment, it goes straight into the FileDataSource's type map and
            // m_strContentType is left unchanged.
            if (m_hDataHandler == null) {
                m_strContentType = strContentType;
            } else {
                // A DataHandler over a non-file source makes this cast fail, and the
                // ClassCastException is wrapped as c4webKDCCF050100 below.
                FileDataSource fds = (FileDataSource)m_hDataHandler.getDataSource(); // Cast Exception at illegal data
                fds.setFileTypeMap(new C4FileTypeMap(strContentType));
            }

        } catch (Exception e) {
            if (e instanceof C4Exception){
                throw (C4Exception)e;
            } else {
                if (log.isErrorEnabled()) {
                    log.putException(0, e.getMessage());
                    log.putStackTrace(0, "  ", e);
                }
                throw new C4Exception("c4webKDCCF050100", e,
                                      90, 21);
            }
        } finally {
            if (!m_bCosmiUse) {
                if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::setContentType");
            }
        }
    }


    /**
     * Uses the caller's file in place, so m_bWithCopy stays false after clearAttachmentFile and
     * the file is never deleted by this class. As with the copying variant, a file check failure
     * comes after the old attachment was already cleared.
     */
    public final void setAttachmentFile(String a_strFileName, String a_strEncodingString)
        throws C4Exception
    {
        try {
            if (log.isWarnEnabled()) {
                log.putMethodEnter(10, "AttachmentPart::setAttachmentFile");
                log.putArgument(10, "AttachmentPart","setAttachmentFile", "a_strFileName", a_strFileName);
                log.putArgument(10, "AttachmentPart","setAttachmentFile", "a_strEncodingString",
                                a_strEncodingString);
            }

            checkArgument(a_strFileName, "a_strFileName");
            checkEncodingString(a_strEncodingString);
            clearAttachmentFile();
            // create Attachment
            checkFile(a_strFileName);
            checkFileSize(a_strFileName);

            FileDataSource fds = new FileDataSource(a_strFileName);
            m_hDataHandler = new DataHandler(fds);

            // Without a stored type no type map is set, so the FileDataSource's own default type
            // lookup decides the content type.
            if (m_strContentType != null) {
                fds.setFileTypeMap(new C4FileTypeMap(m_strContentType));
            }

        } catch (C4Exception c4exp) {
            if (log.isErrorEnabled()) {
                log.putException(0, c4exp.getMessage());
            }
            throw c4exp;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.putException(0, e.getMessage());
                log.putStackTrace(0, "  ", e);
            }
            throw new C4Exception("c4webKDCCF050100", e,
                                  90, 21);
        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::setAttachmentFile");
        }
    }

    /**
     * Streams are handed out only for received content; a part attached from a local file returns
     * null here even though it has a DataHandler.
     */
    public InputStream getInputStream() throws C4Exception {
        try {
            if (log.isWarnEnabled()) log.putMethodEnter(10, "AttachmentPart::getInputStream");
            if (m_hDataHandler == null) return null;
            if(!m_bReceived){
                return null;
            }
            return m_hDataHandler.getInputStream();
        } catch (Exception e) {
            log.putException(0, e.getMessage());
            // I/O failures get their own code, c4webKDCCE055800, instead of the generic wrapper
            // used for other exceptions.
            if(e instanceof IOException){
                throw new C4Exception("c4webKDCCE055800", 
                                      e.getMessage(), 
                                      e, 
                                      38,
                                      21);
            } else {
                if (log.isErrorEnabled()) {
                    log.putStackTrace(0, "  ", e);
                }
                throw new C4Exception("c4webKDCCF050100", e,
                                  90, 21);
            }

        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::getInputStream");
        }
    }

    /**
     * Replaces the handler directly: the previous file is not cleared and none of the ownership
     * flags, type or encoding are changed, so setReceived must be called separately when the
     * content was received.
     */
    public void setDataHandler(DataHandler a_hDataHandler) throws C4Exception {
        try {
            if (log.isDebugEnabled()) log.putMethodEnter(30, "AttachmentPart::setDataHandler");
            if (log.isDebugEnabled()) log.putArgument(30, "AttachmentPart","setDataHandler", "a_hDataHandler", a_hDataHandler);
            m_hDataHandler = a_hDataHandler;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.putException(0, e.getMessage());
                log.putStackTrace(0, "  ", e);
            }
            throw new C4Exception(null, e, 90, 21);
        } finally {
            if (log.isDebugEnabled()) log.putMethodExit(30, "AttachmentPart::setDataHandler");
        }
    }

    /**
     * Returns the internal vector itself, or null when there are no headers.
     */
    public final Vector getMimeHeaders() throws C4Exception {
        try {
            if (!m_bCosmiUse) {
                if (log.isWarnEnabled()) log.putMethodEnter(10, "AttachmentPart::getMimeHeaders");
            }
            return m_vecMimeHeaders;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.putException(0, e.getMessage());
                log.putStackTrace(0, "  ", e);
            }
            throw new C4Exception("c4webKDCCF050100", e,
                                  90, 21);
        } finally {
            if (!m_bCosmiUse) {
                if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::getMimeHeaders");
            }
        }
    }

    public final DataHandler getDataHandler() throws C4Exception {
        try {
            if (log.isDebugEnabled()) log.putMethodEnter(30, "AttachmentPart::getDataHandler");
            return m_hDataHandler;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.putException(0, e.getMessage());
                log.putStackTrace(0, "  ", e);
            }
            throw new C4Exception(null, e, 90, 21);
        } finally {
            if (log.isDebugEnabled()) log.putMethodExit(30, "AttachmentPart::getDataHandler");
        }
    }

    //---------------------------------------
    //
    // functions called from several functions
    //

    private void checkArgument(String a_strArgValue, String a_strArgName) throws C4Exception {
            // Rejects null and the empty string; the message records the argument name and value,
            // such as "a_strName:null".
            if (a_strArgValue == null || (a_strArgValue != null && a_strArgValue.equals(""))) {
                throw new C4Exception("c4webKDCCE055000",
                                      a_strArgName+":"+a_strArgValue, null,
                                      30,
                                      21);
            }
    }

    private void checkArgument(MimeHeader a_MimeHeader, String a_strArgName) throws C4Exception {
            if (a_MimeHeader == null) {
                throw new C4Exception("c4webKDCCE055000",
                                      a_strArgName+":"+a_MimeHeader,
                                      null,
                                      30,
                                      21);
            }
    }


    /**
     * Checks run in a fixed order (exists, not a directory, readable, then an actual open), and
     * each failure maps to its own message code, so a caller can tell which condition failed.
     */
    private void checkFile(String a_strFileName) throws C4Exception {
        File file = null;
        try {
            if (log.isDebugEnabled()) log.putMethodEnter(30, "AttachmentPart::checkFile");

            // Assigned before any check so the SecurityException handler below can report the
            // path.
            file = new File(a_strFileName);
            boolean bExists = C4ComPrivilegeAction.exists(file);

            // for log
            log.warn("exists="+bExists);

            if (!bExists) {
                throw new C4Exception("c4webKDCCE055100",
                                      file.toString(),
                                      Messages.getMessage("c4webDoesNotExistDetailDoesNotExist"),
                                      null,
                                      31,
                                      21);
            }
            boolean bDirectory = C4ComPrivilegeAction.isDirectory(file);

            // for log
            log.warn("isDirectory="+bDirectory);

            if (bDirectory) {
                throw new C4Exception("c4webKDCCE055100",
                                      file.toString(),
                                      Messages.getMessage("c4webDoesNotExistDetailDirectory"),
                                      null,
                                      31,
                                      21);
            }
            boolean bCanRead = C4ComPrivilegeAction.canRead(file);

            // for log
            log.warn("canRead="+bCanRead);

            if (!bCanRead) {
                throw new C4Exception("c4webKDCCE055200",
                                      file.toString(),
                                      null,
                                      32,
                                      21);
            }

            // Open the file once to check that it exists and can be opened.

            try {
                // Opening and closing at once catches files that pass the flag checks but still
                // cannot be opened, such as one removed after the readability check.
                FileInputStream fis = C4ComPrivilegeAction.FileInputStream(file);
                fis.close();
            } catch (FileNotFoundException fne) {
                log.putException(10, fne.getMessage());
                throw new C4Exception("c4webKDCCE055100",
                                    file.toString(),
                                    Messages.getMessage("c4webDoesNotExistDetailFileNotFoundException"),
                                    fne,
                                    31,
                                    21);
            }

        } catch (C4Exception c4exp) {
            if (log.isErrorEnabled()) {
                log.putException(0, c4exp.getMessage());
            }
            throw c4exp;
        } catch (SecurityException securityExp) {
            if (log.isErrorEnabled()) {
                log.putException(0, securityExp.getMessage());
            }
            throw new C4Exception("c4webKDCCE055300",
                                  file.toString(),
                                  securityExp.getMessage(),
                                  securityExp,
                                  33,
                                  21);
        } catch (Exception exp) {
            if (log.isErrorEnabled()) {
                log.putException(0, exp.getMessage());
                log.putStackTrace(0, "  ", exp);
            }
            throw new C4Exception("c4webKDCCF050100", exp,
                                  90, 21);
        } finally {
            if (log.isDebugEnabled()) log.putMethodExit(30, "AttachmentPart::checkFile");
        }
    }


    /**
     * Drops every header, leaving the field null as in a new part; the attachment file and other
     * settings are untouched.
     */
    public void clearMimeHeaders()
        throws C4Exception
    {
        try {
            if (log.isWarnEnabled()) log.putMethodEnter(10, "AttachmentPart::clearMimeHeaders");

            m_vecMimeHeaders = null;
        } catch (Exception exp) {
            log.putException(0, exp.getMessage());
            if (exp instanceof C4Exception){
                throw (C4Exception)exp;
            } else {
                log.putStackTrace(0, "  ", exp);
                throw new C4Exception("c4webKDCCF050100", exp,
                                      90, 21);
            }
        } finally {
            if (log.isWarnEnabled()) log.putMethodExit(10, "AttachmentPart::clearMimeHeaders");
        }
    }

}// class AttachmentPart
