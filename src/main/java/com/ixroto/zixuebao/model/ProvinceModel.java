/*
 * Pairs a status and a message string with a list of Province records.
 */
package com.ixroto.zixuebao.model;

import java.util.ArrayList;

public class ProvinceModel {
	public String status;
	public String msg;
	public ArrayList<Province> provinces;

}
