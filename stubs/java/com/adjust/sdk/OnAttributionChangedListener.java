// Stand-in for the Adjust SDK's OnAttributionChangedListener; see README.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
