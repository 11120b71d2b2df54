/*
 * Plain record of seven public String fields for one member entry and its subjects.
 */
package com.ixroto.zixuebao.model;

public class GroupModel {

    public String memberId;
    public String studentName;
    public String name;
    public String subjectName;
    public String sfxkbgly;
    public String xkbSubjectName;
    public String sfxzbgly;


}
