package com.prirelia.c4web.service.message;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The part of a SOAP message that the caller fills or reads: header and body DOM Elements and
 * AttachmentParts, each in order.
 */
public class SOAPMessageHolder {

	private Vector m_vecHeaders = new Vector();
	private Vector m_vecBodys = new Vector();
	private Vector m_vecAttachments = new Vector();

	public Vector getSOAPHeaderElements() {
		return m_vecHeaders;
	}

	public Vector getSOAPBodyElements() {
		return m_vecBodys;
	}

	public Vector getAttachmentParts() {
		return m_vecAttachments;
	}

	public void addSOAPHeaderElement(Element a_element) {
		m_vecHeaders.add(a_element);
	}

	public void addSOAPBodyElement(Element a_element) {
		m_vecBodys.add(a_element);
	}

	public void addAttachmentPart(AttachmentPart a_part) {
		m_vecAttachments.add(a_part);
	}
}
