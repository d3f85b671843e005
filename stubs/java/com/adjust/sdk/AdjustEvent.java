// Stand-in for the Adjust SDK's AdjustEvent; see README.
package com.adjust.sdk;

/** An event token with its revenue. */
public class AdjustEvent {
    public final String eventToken;
    public double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
