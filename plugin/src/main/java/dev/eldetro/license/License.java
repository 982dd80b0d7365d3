/*
 * Holds three public, non-final static strings set to fixed literal values.
 */
package dev.eldetro.license;

public class License {

	/*
		Resource IDs
	 */
	public static String resourceID = "%%__RESOURCE__%%";
	public static String userID = "%%__USER__%%";
	public static String polymart = "%%__POLYMART__%%";

}
