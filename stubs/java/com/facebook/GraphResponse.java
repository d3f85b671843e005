// Stand-in for the Facebook SDK's GraphResponse; see README.
package com.facebook;

/** The answer to a Graph request; here it only carries the error. */
public class GraphResponse {
    private final FacebookRequestError error;

    public GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
