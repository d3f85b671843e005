/*
 * Holds one timed notification's settings in public mutable fields, with no validation.
 */
package com.lannotro.ftt;

public final class TimedNotification {
    public boolean random;
    public int type;
    public int time;
    public String text;
    public int rewardAmount;
    public String title;
}
