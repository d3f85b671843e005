package com.lannotro.ftt;

/**
 * Plain fields with no checks. They start as false, 0 and null.
 */
public final class AdDataHolder {
    public boolean enabled;
    public int status;
    public int eventCode;
    public String tag;
    public int count;
    public String message;
}
