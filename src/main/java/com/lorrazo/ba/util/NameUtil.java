package com.lorrazo.ba.util;

/** The name of a data field as resource names use it; never null. */
public class NameUtil {
	/**
	 * Null becomes an empty string; any other name is returned unchanged.
	 */
	public static String toEnName(String name) {
		return name == null ? "" : name;
	}
}
