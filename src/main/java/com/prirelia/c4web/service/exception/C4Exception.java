package com.prirelia.c4web.service.exception;

import com.prirelia.c4web.axis.utils.Messages;

/**
 * A c4web error. Its message is the text of its message code with the string arguments filled
 * in; with no code, only the cause is kept. The two ints are the caller's error number and
 * module number, which go into no text.
 */
public class C4Exception extends Exception {

	public C4Exception(String a_strCode, Throwable a_cause, int a_iErrorNo, int a_iModuleNo) {
		this(a_strCode, new String[0], a_cause);
	}

	public C4Exception(String a_strCode, String a_strArg0, Throwable a_cause,
			int a_iErrorNo, int a_iModuleNo) {
		this(a_strCode, new String[] {a_strArg0}, a_cause);
	}

	public C4Exception(String a_strCode, String a_strArg0, String a_strArg1,
			Throwable a_cause, int a_iErrorNo, int a_iModuleNo) {
		this(a_strCode, new String[] {a_strArg0, a_strArg1}, a_cause);
	}

	public C4Exception(String a_strCode, String a_strArg0, String a_strArg1,
			String a_strArg2, Throwable a_cause, int a_iErrorNo, int a_iModuleNo) {
		this(a_strCode, new String[] {a_strArg0, a_strArg1, a_strArg2}, a_cause);
	}

	private C4Exception(String a_strCode, String[] a_args, Throwable a_cause) {
		super(a_strCode == null ? null : Messages.getMessage(a_strCode, a_args), a_cause);
	}
}
