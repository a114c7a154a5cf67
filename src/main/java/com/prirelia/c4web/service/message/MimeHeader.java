package com.prirelia.c4web.service.message;

/**
 * One MIME header of an AttachmentPart. A header copied from a received message is marked
 * received.
 */
public class MimeHeader {

	private String m_strName = null;
	private String m_strValue = null;
	private boolean m_bReceived = false;

	public MimeHeader(String a_strName, String a_strValue) {
		this(a_strName, a_strValue, false);
	}

	public MimeHeader(String a_strName, String a_strValue, boolean a_bReceived) {
		m_strName = a_strName;
		m_strValue = a_strValue;
		m_bReceived = a_bReceived;
	}

	public String getName() {
		return m_strName;
	}

	public String getValue() {
		return m_strValue;
	}

	/**
	 * One printable line for the trace.
	 */
	public String dump() {
		return "MimeHeader name=" + m_strName + ",value=" + m_strValue
			+ ",received=" + m_bReceived;
	}
}
