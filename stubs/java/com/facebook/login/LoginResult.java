// Stand-in for the Facebook SDK's LoginResult; see README.
package com.facebook.login;

import com.facebook.AccessToken;

/** A successful login: the token it granted. */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
