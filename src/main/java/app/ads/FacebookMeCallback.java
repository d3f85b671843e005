/*
 * Handles the reply to the user's own profile request. An error response may show a toast and
 * restarts login, while a good reply stores picture.data.url in FTTFacebookManager.ourPictureUrl.
 * Every path, including a JSON failure, ends by calling completeSignIn.
 */
package app.ads;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.lannotro.ftt.FTTDeviceManager;
import com.lannotro.ftt.FTTFacebookManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookMeCallback implements GraphRequest.GraphJSONObjectCallback {
    public final FTTFacebookManager facebookManager;

    public FacebookMeCallback(final FTTFacebookManager facebookManager) {
        this.facebookManager = facebookManager;
    }

    @Override
    public void onCompleted(final JSONObject jsonObject, final GraphResponse graphResponse) {
        try {
            final FacebookRequestError error = graphResponse.getError();
            // Only a nonnegative error code shows its message as a toast, but any error restarts
            // login.
            if (error != null) {
                if (error.getErrorCode() >= 0) {
                    FTTDeviceManager.showToast(error.getErrorMessage(), 0);
                    new StringBuilder("Facebook newMeRequest error: ").append(error.toString()).toString();
                }
                this.facebookManager.startLogin();
            }
            else if (jsonObject != null) {
                // getJSONObject throws when picture or data is missing, which leaves ourPictureUrl
                // unchanged and skips to completeSignIn.
                final JSONObject picture = jsonObject.getJSONObject("picture");
                if (picture != null) {
                    final JSONObject pictureData = picture.getJSONObject("data");
                    if (pictureData != null) {
                        FTTFacebookManager.ourPictureUrl = pictureData.getString("url");
                    }
                }
            }
        }
        catch (JSONException ex) {
            new StringBuilder("Get URL error: ").append(ex.toString()).toString();
        }
        FTTFacebookManager.completeSignIn(this.facebookManager);
    }
}
