/*
 * Serializable record of province, city, area and street names plus an id, read and written only
 * through getters and setters. The fixed serialVersionUID keeps stored or passed instances
 * readable for as long as the class stays compatible.
 */
package com.ixroto.zixuebao.model;

import java.io.Serializable;

public class GoStreet implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so it is null until set, unlike an int that would default to 0.
	 */
	private Integer id;
	private String province;
	private String city;
	private String area;
	private String street;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setProvince(String value) {
		this.province = value;
	}

	public String getProvince() {
		return this.province;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getCity() {
		return this.city;
	}

	public void setArea(String value) {
		this.area = value;
	}

	public String getArea() {
		return this.area;
	}

	public void setStreet(String value) {
		this.street = value;
	}

	public String getStreet() {
		return this.street;
	}


}
