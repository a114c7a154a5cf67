/*
 * Stand-in for the SOAP engine that hosts c4web, which cannot be had here: only the members
 * c4web calls, one way to build it and the getters a test needs.
 */
package com.prirelia.c4web.axis.attachments;

import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.MimeHeaders;

/**
 * One attachment as the engine holds it: a file with its MIME headers. Its content type and
 * encoding are the values of its Content-Type and Content-Transfer-Encoding headers.
 */
public class AttachmentPart {

	private DataHandler m_dataHandler = null;
	private MimeHeaders m_headers = null;
	private boolean m_bFileDelete = false;

	public AttachmentPart(String a_strFileName, MimeHeaders a_headers, boolean a_bFileDelete) {
		m_dataHandler = new DataHandler(new FileDataSource(a_strFileName));
		m_headers = a_headers;
		m_bFileDelete = a_bFileDelete;
	}

	public DataHandler getActivationDataHandler() {
		return m_dataHandler;
	}

	public Iterator getAllMimeHeaders() {
		return m_headers.getAllHeaders();
	}

	public String getContentType() {
		return getFirstHeader("Content-Type");
	}

	public String getEncoding() {
		return getFirstHeader("Content-Transfer-Encoding");
	}

	public boolean getFileDelete() {
		return m_bFileDelete;
	}

	private String getFirstHeader(String a_strName) {
		String[] values = m_headers.getHeader(a_strName);
		return values == null ? null : values[0];
	}
}
