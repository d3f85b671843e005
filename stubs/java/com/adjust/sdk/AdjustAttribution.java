// Stand-in for the Adjust SDK's AdjustAttribution; see README.
package com.adjust.sdk;

/** Where an install came from. The stand-in never reports one; tests may fill it. */
public class AdjustAttribution {
    public String campaign;
    public String adgroup;
    public String trackerName;
    public String network;
    public String adid;
}
