// Stand-in for the Facebook SDK's GraphRequest; see README.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/** A Graph API request for "me" or "me/friends"; GraphRequestAsyncTask runs it. */
public class GraphRequest {
    private final AccessToken token;
    private final String path;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;
    private Bundle parameters = new Bundle();
    private String version;

    private GraphRequest(AccessToken token, String path, GraphJSONObjectCallback objectCallback, GraphJSONArrayCallback arrayCallback) {
        this.token = token;
        this.path = path;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "me/friends", null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** There is no Graph server here, so every request fails with code -1. */
    GraphResponse execute() {
        // No network call is made, unlike the Facebook SDK, which sends the request over HTTP; a
        // null token only adds a note to the message.
        return new GraphResponse(new FacebookRequestError(-1, "No Graph API server is reachable for "
                + (version != null ? version + "/" : "") + path + " fields=" + parameters.getString("fields")
                + (token == null ? " without an access token" : "")));
    }

    void complete(GraphResponse response) {
        // Callbacks always get a null object or array, where the Facebook SDK passes the parsed
        // result on success.
        if (objectCallback != null)
            objectCallback.onCompleted(null, response);
        if (arrayCallback != null)
            arrayCallback.onCompleted(null, response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
