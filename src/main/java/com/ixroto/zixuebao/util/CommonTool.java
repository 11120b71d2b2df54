/*
 * Holds small helpers: an HTTP config with cacheTime 0, the first non-loopback IPv4 address,
 * checks for a mobile number and an integer, and a check for the college phase.
 */
package com.ixroto.zixuebao.util;

import org.kymjs.kjframe.http.HttpConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class CommonTool {

    /** 不缓存的请求配置 */
    public static HttpConfig getNoCache() {
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        return config;
    }

    /** 本机第一个非回环 IPv4 地址，没有时为 127.0.0.1 */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and addresses are checked in the order the system lists them, and the
            // first match wins. Any exception, including a null interface list, falls through to
            // 127.0.0.1.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address means IPv4; IPv6 addresses have 16 bytes.
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /** 11 位大陆手机号 */
    public static boolean isMobileNum(String mobiles) {
        // The number must be 1, then a digit from 3 to 9, then nine more digits. For example,
        // "13812345678" passes and "12812345678" fails. A null argument throws
        // NullPointerException.
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isInteger(String str) {
        try {
            // Integer.parseInt throws NumberFormatException for null, for blanks and for values
            // outside int range, so those all return false; "-12" returns true.
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** 学段是否为大学 */
    public static boolean isCollege(String phaseName) {
        // Comparing from the literal means a null phase name returns false.
        return "大学".equals(phaseName);
    }
}
