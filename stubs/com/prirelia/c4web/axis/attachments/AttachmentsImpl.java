/*
 * Stand-in for the SOAP engine that hosts c4web, which cannot be had here: only the members
 * c4web calls, one way to build it and the getters a test needs.
 */
package com.prirelia.c4web.axis.attachments;

import com.prirelia.c4web.axis.AxisFault;

import java.util.Collection;

/**
 * The attachments of one message, with the fault recorded while receiving them, if any.
 */
public class AttachmentsImpl {

	private Collection m_parts = null;
	private AxisFault m_fault = null;

	public AttachmentsImpl(Collection a_parts, AxisFault a_fault) {
		m_parts = a_parts;
		m_fault = a_fault;
	}

	public int getAttachmentCount() {
		return m_parts.size();
	}

	public Collection getAttachments() {
		return m_parts;
	}

	public AxisFault getAxisFault() {
		return m_fault;
	}
}
