/*
 * Holds one entry of a class list. isOg and status are plain ints passed through as given.
 */
package com.ixroto.zixuebao.model;

/**
 * 班级列表项
 */
public class MyClassModel {

	private int id;
	private String schoolName;
	/**
	 * Unlike the other fields, gradeName is public and has no getter.
	 */
	public String gradeName;
	private String className;
	private int isOg;
	private int status;

	public int getId() {
		return id;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getClassName() {
		return className;
	}

	public int getIsOg() {
		return isOg;
	}

	public int getStatus() {
		return status;
	}
}
