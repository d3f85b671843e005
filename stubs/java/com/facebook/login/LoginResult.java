// Stand-in for the Facebook SDK's LoginResult; see README.
package com.facebook.login;

/** A successful login; its token is the current AccessToken. */
public class LoginResult {
}
