/*
 * Holds the Baidu push permission name for this package as a string constant.
 */
package com.ixroto.zixuebao;

public final class Manifest {
    public static final class permission {
        public static final String zixuebao="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.ixroto.zixuebao" ;
    }
}
