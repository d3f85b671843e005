// Stand-in for the AWS SDK's Region; see README.
package com.amazonaws.regions;

/** Built only by an unused helper; nothing reads it. */
public class Region {
    public Region(String name, String domain) {
    }
}
