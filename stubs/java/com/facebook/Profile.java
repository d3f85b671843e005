// Stand-in for the Facebook SDK's Profile; see README.
package com.facebook;

import java.util.ArrayList;

/** The signed-in user's names; the current one is static and its changes go to tracking ProfileTrackers. */
public class Profile {
    private static Profile current;
    private final String id;
    private final String firstName;
    private final String lastName;
    private final String name;

    public Profile(String id, String firstName, String lastName, String name) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile)
            for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.tracking))
                tracker.onCurrentProfileChanged(old, profile);
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }
}
