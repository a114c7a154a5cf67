package com.prirelia.c4web.property;

import java.util.HashMap;

/**
 * One entry's settings, by key. A key set to null is kept, mapped to null.
 */
public class C4PropData {

	private HashMap m_data = new HashMap();

	public void setData(String a_strKey, String a_strValue) {
		m_data.put(a_strKey, a_strValue);
	}

	public String getData(String a_strKey) {
		return (String)m_data.get(a_strKey);
	}
}
