/*
 * Holds app-wide settings and color lookups. It provides two server base addresses that JVM system
 * properties can override, fixed identifiers and sizes, and static getters that each resolve one
 * color resource through the given Context's Resources.
 */
package com.ixroto.zixuebao.enums;

import android.content.Context;

import com.ixroto.zixuebao.R;

public class Constants {

    /**
     * Base address for the app's own server; callers append paths such as /app/getClassList. It is
     * read once, at class load, from the system property zixuebao.url, with the built-in default
     * used when the property is absent.
     */
    public static String URL = System.getProperty("zixuebao.url", "http://203.0.113.10:8080/ZiXueBao");

    /**
     * Read the same way from zixuebao.api.url. Neither address is final, so code can reassign both
     * at run time.
     */
    public static String API_URL = System.getProperty("zixuebao.api.url", "https://api.easyapi.com/");

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_MCH_ID";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final Integer SMS_TIME = 60;   //短信息时间
    public static String ENCODE = "UTF-8";
    public static int ShowAwardImgSize = 6;

    /**
     * Each getter below needs a live Context and returns a packed color int, not a resource id, so
     * the result can go straight to a setter such as setTextColor.
     */
    public static int getChooseBackground(Context con) {
        return con.getResources().getColor(R.color.choose_back);
    }
    public static int getWhite(Context con) {
        return con.getResources().getColor(R.color.white);
    }
    public static int getMainColor(Context con){ return con.getResources().getColor(R.color.main_color); }
    public static int getClassifyBlack (Context con){
        return con.getResources().getColor(R.color.classify_black);
    }
    public static int getClassifyGrey (Context con){
        return con.getResources().getColor(R.color.classify_grey);
    }
    public static int getTextBlack (Context con){ return con.getResources().getColor(R.color.text_black); }
    public static int getTextBlackLighter (Context con){ return con.getResources().getColor(R.color.text_black_lighter); }
    public static int getTextBlackGrey(Context con){return con.getResources().getColor(R.color.text_black_gray);}
    public static int getGreyColor (Context con){
        return con.getResources().getColor(R.color.light_black);
    }
    public static int getTrueGrayColor (Context con){
        return con.getResources().getColor(R.color.gray);
    }
    public static int getNoticeLighterGreyColor (Context con){
        return con.getResources().getColor(R.color.gray_8f);
    }
    public static int getNoticeBlueColor (Context con){ return con.getResources().getColor(R.color.text_blue); }
    public static int getNoticeBlackColor(Context con){
        return con.getResources().getColor(R.color.light_black);
    }
    public static int getBarTextColor(Context con){
        return con.getResources().getColor(R.color.progress_bar_text_color);
    }
    public static int getBtnDisableColor(Context con){
        return con.getResources().getColor(R.color.btn_disable);
    }
}
