// Stand-in for the Facebook SDK's LoginManager; see README.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Login goes out as startActivityForResult(Intent ACTION_LOGIN, REQUEST_CODE) with the requested
 * permissions in the "permissions" extra (String[]). The answer comes back through
 * CallbackManager.onActivityResult: RESULT_CANCELED cancels; otherwise an "access_token" extra
 * (with optional "permissions" String[], "expires" and "data_access_expires" epoch ms) becomes
 * the current AccessToken, and its absence is an error.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void reauthorizeDataAccess(Activity activity) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        logIn(activity, token != null ? token.getPermissions() : Collections.<String>emptySet());
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        // The login screen is whatever activity handles ACTION_LOGIN, unlike the Facebook SDK,
        // which starts its own login activity.
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putExtra("permissions", permissions.toArray(new String[0])), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Factory) callbackManager).register(REQUEST_CODE, (requestCode, resultCode, data) -> {
            String token = (data != null) ? data.getStringExtra("access_token") : null;
            if (resultCode == Activity.RESULT_CANCELED)
                callback.onCancel();
            else if (token == null)
                callback.onError(new FacebookException("Login answered without an access token"));
            else {
                String[] permissions = data.getStringArrayExtra("permissions");
                AccessToken accessToken = new AccessToken(token, (permissions != null) ? Arrays.asList(permissions) : Collections.<String>emptyList(),
                        data.getLongExtra("expires", Long.MAX_VALUE), data.getLongExtra("data_access_expires", Long.MAX_VALUE));
                // Only the token is set here; the Facebook SDK also fetches the current Profile
                // after a login, which this stub never does.
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult());
            }
            return true;
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
