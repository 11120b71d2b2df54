/*
 * Names four image display modes; the constants carry no behaviour themselves.
 */
package com.ixroto.zixuebao.enums;

public enum IMG_SHOW_TYPE {
    SHOW_HEAD,CENTER_CROP,IMG_NONE,EXACTLY
}
