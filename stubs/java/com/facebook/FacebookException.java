// Stand-in for the Facebook SDK's FacebookException; see README.
package com.facebook;

/** A failed login or share. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
