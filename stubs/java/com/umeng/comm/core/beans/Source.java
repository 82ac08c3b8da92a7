package com.umeng.comm.core.beans;

/** Stand-in for the Umeng community SDK's account source. */
public enum Source {
    SELF_ACCOUNT
}
