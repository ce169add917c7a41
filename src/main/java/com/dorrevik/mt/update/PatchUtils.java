/*
 * Loads the native mtupdate library at class initialization so the native patch method can be
 * called.
 */
package com.dorrevik.mt.update;

public class PatchUtils {
	static {
		System.loadLibrary("mtupdate");
	}

	public native static int patch(String oldFileName, String newFileName, String patchFileName);

}
