package com.umeng.community.location;

/** Stand-in for the Umeng community SDK's default location provider; it locates nothing. */
public class DefaultLocationImpl {
}
