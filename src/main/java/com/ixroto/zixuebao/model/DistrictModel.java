/*
 * Pairs a status and a message string with a list of District records.
 */
package com.ixroto.zixuebao.model;

import java.util.ArrayList;

public class DistrictModel {
	public String status;
	public String msg;
	public ArrayList<District> districts;

}
