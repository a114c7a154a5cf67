/*
 * Stand-in for the SOAP engine that hosts c4web, which cannot be had here: only the members
 * c4web calls, one way to build it and the getters a test needs.
 */
package com.prirelia.c4web.axis.message;

import java.util.Vector;

public class SOAPEnvelope {

	private Vector m_vecHeaders = new Vector();
	private Vector m_vecBodyElements = new Vector();

	public void addHeader(SOAPHeaderElement a_header) {
		m_vecHeaders.add(a_header);
	}

	public void addBodyElement(SOAPBodyElement a_body) {
		m_vecBodyElements.add(a_body);
	}

	public Vector getHeaders() {
		return m_vecHeaders;
	}

	public Vector getBodyElements() {
		return m_vecBodyElements;
	}
}
