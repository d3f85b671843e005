// Stand-in for the Facebook SDK's ProfileTracker; see README.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/** While tracking, hears every change of Profile's current profile. */
public abstract class ProfileTracker {
    static final List<ProfileTracker> tracking = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!tracking.contains(this))
            tracking.add(this);
    }

    public void stopTracking() {
        tracking.remove(this);
    }
}
