/*
 * Holds one city: an int id, a name, and fields typed Object that accept any value.
 */
package com.ixroto.zixuebao.model;

public class City {
	public int id;
	public Object code;
	public String name;
	public Object pinyin;
	public Object initial;
	public Object areaCode;
	public Object fields;
	public Object districts;
}
