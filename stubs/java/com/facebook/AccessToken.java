// Stand-in for the Facebook SDK's AccessToken; see README.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A sign-in token with its granted permissions and expiry times (epoch ms); the current one is
 * static state, set by a successful login and cleared by logOut.
 */
public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final Set<String> permissions;
    private final long expires;
    private final long dataAccessExpires;

    public AccessToken(String token, Collection<String> permissions, long expires, long dataAccessExpires) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
        this.expires = expires;
        this.dataAccessExpires = dataAccessExpires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public boolean isDataAccessExpired() {
        return System.currentTimeMillis() >= dataAccessExpires;
    }
}
