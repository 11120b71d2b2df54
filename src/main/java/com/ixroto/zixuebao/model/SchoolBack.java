/*
 * Wraps one SchoolDataBean in data, together with a status string.
 */
package com.ixroto.zixuebao.model;

public class SchoolBack {

	public SchoolDataBean data;
	public String status;


}
