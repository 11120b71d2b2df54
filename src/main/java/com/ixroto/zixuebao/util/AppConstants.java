/*
 * Defines two public string constants, "studentId" and "isAddInfo", for shared use.
 */
package com.ixroto.zixuebao.util;

public class AppConstants {
    public static final String STUDENTID = "studentId";
    public static final String ISADDINFO = "isAddInfo";
}
