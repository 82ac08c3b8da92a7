package com.umeng.comm.core.beans;

/** Stand-in for the Umeng community SDK's user bean. */
public class CommUser {
    public enum Gender { MALE, FEMALE }

    public String id;
    public String name;
    public Source source;
    public Gender gender;
    public String iconUrl;
    public int level;
    public int score;

    public CommUser(String id) {
        this.id = id;
    }
}
