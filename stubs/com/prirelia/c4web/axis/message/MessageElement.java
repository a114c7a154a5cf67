/*
 * Stand-in for the SOAP engine that hosts c4web, which cannot be had here: only the members
 * c4web calls, one way to build it and the getters a test needs.
 */
package com.prirelia.c4web.axis.message;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the envelope, built from a DOM Element.
 */
public class MessageElement {

	protected Element m_element = null;

	public MessageElement(Element a_element) {
		m_element = a_element;
	}

	/**
	 * Returns a copy of the element in a new document of the builder.
	 */
	public Element getAsDOM(DocumentBuilder a_builder) {
		Document doc = a_builder.newDocument();
		Element copy = (Element)doc.importNode(m_element, true);
		doc.appendChild(copy);
		return copy;
	}
}
