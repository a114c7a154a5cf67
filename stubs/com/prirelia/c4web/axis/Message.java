/*
 * Stand-in for the SOAP engine that hosts c4web, which cannot be had here: only the members
 * c4web calls, one way to build it and the getters a test needs.
 */
package com.prirelia.c4web.axis;

import com.prirelia.c4web.axis.attachments.AttachmentsImpl;

public class Message {

	private AttachmentsImpl m_attachments = null;

	public Message(AttachmentsImpl a_attachments) {
		m_attachments = a_attachments;
	}

	public Object getAttachmentsImpl() {
		return m_attachments;
	}
}
