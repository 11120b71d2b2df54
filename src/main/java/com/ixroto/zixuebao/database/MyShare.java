/*
 * Keeps login, account, push and message settings in one private SharedPreferences file through
 * static getters and setters. initSp must run before any other call, because every method reads
 * the shared sp or writes through the shared editor, and both stay null until then. Each setter
 * commits synchronously, so the values are on disk when it returns. Getters fall back to an empty
 * string or 0, except the push and welcome flags, which default to 1.
 */
package com.ixroto.zixuebao.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixroto.zixuebao.model.AppMemberInfo;
import com.ixroto.zixuebao.model.Member;

public class MyShare {
    static SharedPreferences sp;
    static SharedPreferences.Editor editor;

    /**
     * Creates the preferences and the editor only once. Later calls with any Context reuse them,
     * so the first call fixes which file is used.
     */
    public static void initSp(Context context){
        if(sp == null){
            sp = context.getSharedPreferences("loin_info",Context.MODE_PRIVATE);
        }
        if(editor == null){
            editor = sp.edit();
        }
    }

    public static void setPassword(String password){
        editor.putString("password",password);
        editor.commit();
    }

    /**
     * Stores the member's mobile as userName and its id as uid, then sets the remember flag and
     * isLogin to 1. The helpers share the same editor and each commits, so their commits already
     * save userName and uid along with their own flag.
     */
    public static void setLoginInfo(Member user,boolean rememberLogin){
        editor.putString("userName",user.getMobile());
        editor.putInt("uid",user.getId());
        if (rememberLogin) {
            setIsRemember();
        }else{
            setNotRemember();
        }
        setIsLogin();
        editor.commit();

    }

    public static void setMessageAccount(String messageUserId,String channelId){
        editor.putString("messageUserId",messageUserId);
        editor.putString("channelId",channelId);
        editor.commit();
    }

    public static void setRegisterCount(String registerCount){
        editor.putString("registerCount",registerCount);
        editor.commit();
    }


    public static String getRegisterCount(){
        return sp.getString("registerCount","");
    }

    public static void setMemberInfo(AppMemberInfo memberInfo){
        editor.putInt("roleId",memberInfo.getRole());
        editor.putString("realName",memberInfo.getRealName());
        editor.commit();
    }

    public static String getRealName(){
        return sp.getString("realName","");
    }

    public static int getRoleId(){
        return sp.getInt("roleId",0);
    }

    public static String getMessageUserId(){
        return sp.getString("messageUserId","");
    }

    public static String getChannelId(){
        return sp.getString("channelId","");
    }

    public static String getUserName(){
        return sp.getString("userName","");
    }

    public static String getPwd(){
        return sp.getString("password","");
    }

    public static String getIp(){
        return sp.getString("ip","");
    }

    public static String getImg(){
        return sp.getString("img","");
    }

    public static String getNickName(){
        return sp.getString("nickName","");
    }

    public static int getUid(){
        return sp.getInt("uid",0);
    }

    public static int getMoney(){
        return sp.getInt("money",0);
    }

    /**
     * Returns 1 after setIsLogin and 0 after setLogout or before any login has been stored.
     */
    public static int getIsLogin(){
        return sp.getInt("isLogin",0);
    }

    public static void setIsLogin(){
        editor.putInt("isLogin",1);
        editor.commit();
    }

    public static void setIsRemember(){
        editor.putInt("rememberLogin",1);
        editor.commit();
    }
    public static void setNotRemember(){
        editor.putInt("rememberLogin",0);
        editor.commit();
    }
    /**
     * Returns 1 only when the last login asked to be remembered, and 0 otherwise or before any
     * login.
     */
    public static int getIsRemember(){
        return sp.getInt("rememberLogin",0);
    }

    public static void setLogout(){
        editor.putInt("isLogin",0);
        editor.commit();

    }


    public static void setPushDisable(){
        editor.putInt("pushEnable",0);
        editor.commit();
    }

    public static void setPushEnable(){
        editor.putInt("pushEnable",1);
        editor.commit();

    }

    /**
     * Defaults to 1, so push counts as enabled until setPushDisable writes 0.
     */
    public static int getIsPush(){
        return sp.getInt("pushEnable",1);
    }

    public static void setStartImg(String startImg){
        editor.putString("startImg",startImg);
        editor.commit();
    }

    public static String getStartImg(){
        return sp.getString("startImg","");
    }

    public static void setWelcome(){
        editor.putInt("welcome",1);
        editor.commit();
    }

    public static int getWelcome(){
        return sp.getInt("welcome",1);
    }


    /**
     * Messages are stored under keys built from a prefix and the position, so position 2 reads
     * "title2". The content and time getters use the same scheme.
     */
    public static String getMessageTitle(int position){
        return sp.getString("title"+position,"");
    }

    public static String getMessageContent(int position){
        return sp.getString("content"+position,"");
    }

    public static String getMessageTime(int position){
        return sp.getString("time"+position,"");
    }

    /**
     * Returns 0 until setMessageCount has stored a value.
     */
    public static int getMessageCount(){
        return sp.getInt("messageCount",0);
    }

    public static void setMessageCount(int count){
        editor.putInt("messageCount",count);
        editor.commit();
    }

}
