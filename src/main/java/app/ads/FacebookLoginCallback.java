/*
 * Handles the outcome of a Facebook login. Cancel, error and success each clear the manager's
 * reauthorizePending flag, and only success goes on to fetch the profile and friends through
 * FTTFacebookManager.fetchProfileAndFriends.
 */
package app.ads;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.lannotro.ftt.FTTFacebookManager;

public class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FTTFacebookManager facebookManager;

    public FacebookLoginCallback(final FTTFacebookManager facebookManager) {
        this.facebookManager = facebookManager;
    }

    @Override
    public void onCancel() {
        this.facebookManager.reauthorizePending = false;
    }

    @Override
    public void onError(final FacebookException ex) {
        this.facebookManager.reauthorizePending = false;
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        this.facebookManager.reauthorizePending = false;
        // The flag is already false when the fetch starts.
        FTTFacebookManager.fetchProfileAndFriends(this.facebookManager);
    }
}
