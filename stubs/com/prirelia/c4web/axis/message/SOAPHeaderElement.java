/*
 * Stand-in for the SOAP engine that hosts c4web, which cannot be had here: only the members
 * c4web calls, one way to build it and the getters a test needs.
 */
package com.prirelia.c4web.axis.message;

import org.w3c.dom.Element;

public class SOAPHeaderElement extends MessageElement {

	public SOAPHeaderElement(Element a_element) {
		super(a_element);
	}

	public String getNamespaceURI() {
		return m_element.getNamespaceURI();
	}

	public Element getOriginalElement() {
		return m_element;
	}
}
