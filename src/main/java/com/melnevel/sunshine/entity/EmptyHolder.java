package com.melnevel.sunshine.entity;

/**
 * 空实体类
 **/
public class EmptyHolder {

}
