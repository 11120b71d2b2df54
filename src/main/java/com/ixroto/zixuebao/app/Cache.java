/*
 * Holds one process-wide static flag, refresh, that any code can set or read.
 */
package com.ixroto.zixuebao.app;

public class Cache {

	public static boolean refresh = false;//是否需要刷新
}
