/*
 * Holds one member's data within a class: role, names of person, school, subject and class, and
 * the class id.
 */
package com.ixroto.zixuebao.model;

/**
 * 成员在一个班级中的信息
 */
public class AppMemberInfo {

	private int role;
	private String realName;
	private String schoolName;
	private String subjectName;
	private String className;
	private int classId;
	/**
	 * gradeName is public and has no getter, so it is read directly.
	 */
	public String gradeName;

	public int getRole() {
		return role;
	}

	public String getRealName() {
		return realName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getClassName() {
		return className;
	}

	public int getClassId() {
		return classId;
	}
}
