package com.prirelia.c4web.trace;

import com.prirelia.c4web.property.C4PropData;

/**
 * The settings of one request: the client's, the server's, or both. Client data is read first.
 */
public class LogKeyData {

	public C4PropData clProp = null;

	public C4PropData svProp = null;
}
