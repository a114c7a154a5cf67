package com.prirelia.c4web.service.message;

import java.io.File;

import javax.activation.FileTypeMap;

/**
 * A FileTypeMap that answers one content type for every file.
 */
public class C4FileTypeMap extends FileTypeMap {

	private String m_strContentType = null;

	public C4FileTypeMap(String a_strContentType) {
		m_strContentType = a_strContentType;
	}

	public String getContentType(File a_file) {
		return m_strContentType;
	}

	public String getContentType(String a_strFileName) {
		return m_strContentType;
	}
}
