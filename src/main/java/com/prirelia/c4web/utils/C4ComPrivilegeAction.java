package com.prirelia.c4web.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The file operations c4web performs, each the java.io operation that its name says.
 */
public class C4ComPrivilegeAction {

	public static boolean exists(File a_file) {
		return a_file.exists();
	}

	public static boolean isDirectory(File a_file) {
		return a_file.isDirectory();
	}

	public static boolean canRead(File a_file) {
		return a_file.canRead();
	}

	public static boolean canWrite(File a_file) {
		return a_file.canWrite();
	}

	public static File[] listFiles(File a_file) {
		return a_file.listFiles();
	}

	public static long lastModified(File a_file) {
		return a_file.lastModified();
	}

	public static long length(File a_file) {
		return a_file.length();
	}

	public static boolean delete(File a_file) {
		return a_file.delete();
	}

	public static FileInputStream FileInputStream(File a_file) throws FileNotFoundException {
		return new FileInputStream(a_file);
	}

	public static FileInputStream FileInputStream(String a_strName) throws FileNotFoundException {
		return new FileInputStream(a_strName);
	}

	public static FileOutputStream FileOutputStream(String a_strName) throws FileNotFoundException {
		return new FileOutputStream(a_strName);
	}
}
