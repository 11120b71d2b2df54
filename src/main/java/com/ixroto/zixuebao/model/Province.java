/*
 * Holds one province: int id, code and version, a name, and fields typed Object.
 */
package com.ixroto.zixuebao.model;

public class Province {
	public int id;
	public int code;
	public String name;
	public int version;
	public Object fields;
}
