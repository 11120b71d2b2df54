/*
 * Holds one district: an int id, a name, and code, description and fields typed Object.
 */
package com.ixroto.zixuebao.model;

public class District {
	public int id;
	public Object code;
	public String name;
	public Object description;
	public Object fields;
}
