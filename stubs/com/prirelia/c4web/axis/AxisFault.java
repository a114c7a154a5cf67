/*
 * Stand-in for the SOAP engine that hosts c4web, which cannot be had here: only the members
 * c4web calls, one way to build it and the getters a test needs.
 */
package com.prirelia.c4web.axis;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class AxisFault extends Exception {

	private QName m_faultCode = null;

	public AxisFault(String a_strCodeNamespace, String a_strCodeLocalPart,
			String a_strFaultString, String a_strActor, Element[] a_details) {
		super(a_strFaultString);
		m_faultCode = new QName(a_strCodeNamespace, a_strCodeLocalPart);
	}

	public void setFaultCode(QName a_faultCode) {
		m_faultCode = a_faultCode;
	}

	public QName getFaultCode() {
		return m_faultCode;
	}
}
