/*
 * Pairs a status and a message string with a list of City records.
 */
package com.ixroto.zixuebao.model;

import java.util.ArrayList;

public class CityModel {
	public String status;
	public String msg;
	public ArrayList<City> cities;

}
