/*
 * Holds one selectable option as an id and a display name; used for pop-up lists and join rows.
 */
package com.ixroto.zixuebao.model;

/**
 * 下拉选项：id 与名称
 */
public class EnumData {

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
