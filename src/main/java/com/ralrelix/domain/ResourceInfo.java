/*
 * A resource with its size, URL, local path, hash and name, all public and unchecked.
 */
package com.ralrelix.domain;

public final class ResourceInfo {
	public int size;
	public String url;
	public String localPath;
	public String hash;
	public String name;
}
