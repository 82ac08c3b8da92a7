/*
 * Wraps one String fixed at construction; getValue returns it unchanged, including null.
 */
package com.melnevel.sunshine.entity;

/**
 * 字符串实体，持有一个字符串
 **/
public class StringHolder {

    private String value;

    public StringHolder(String str) {
        value = str;
    }

    public String getValue() {
        return value;
    }

}
