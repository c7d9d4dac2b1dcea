/*
 * Describes a file by type, length, name and originalName.
 */
package com.galdarix.oven.domain.http;

public class FileData {

	public String type;
	public long length;
	public String name;
	public String originalName;
}
