/*
 * Turns the Graph API friends array into FacebookFriend objects on a new thread, stores them on
 * the manager, reports the count through FTTJNI.getFriendsComplete and then finishes sign-in with
 * completeSignIn. The manager's friendsReady flag is set on every path; a null array sets only
 * that flag and starts no thread.
 */
package app.ads;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.lannotro.ftt.FTTFacebookManager;
import com.lannotro.ftt.FTTJNI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendsCallback implements GraphRequest.GraphJSONArrayCallback {
    public final FTTFacebookManager facebookManager;

    public FacebookFriendsCallback(final FTTFacebookManager facebookManager) {
        this.facebookManager = facebookManager;
    }

    @Override
    public void onCompleted(final JSONArray friendsArray, final GraphResponse graphResponse) {
        if (friendsArray != null) {
            // Parsing and the FTTJNI callback run on this new thread, so onCompleted returns at
            // once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ArrayList<FacebookFriend> friends = new ArrayList<FacebookFriend>();
                        // A friend missing id, name, first_name, last_name or picture.data.url
                        // keeps "" for it. Only an entry that is not an object throws
                        // JSONException, which aborts the whole list, so getFriendsComplete is
                        // not called.
                        for (int i = 0; i < friendsArray.length(); ++i) {
                            final JSONObject jsonObject = friendsArray.getJSONObject(i);
                            if (jsonObject != null) {
                                final FacebookFriend friend = new FacebookFriend();
                                friend.id = jsonObject.optString("id");
                                friend.name = jsonObject.optString("name");
                                friend.firstName = jsonObject.optString("first_name");
                                friend.lastName = jsonObject.optString("last_name");
                                friend.pictureUrl = "";
                                final JSONObject picture = jsonObject.optJSONObject("picture");
                                if (picture != null) {
                                    final JSONObject pictureData = picture.optJSONObject("data");
                                    if (pictureData != null) {
                                        friend.pictureUrl = pictureData.optString("url");
                                    }
                                }
                                // Inserting at i acts as an append, since each earlier index
                                // already holds a friend.
                                friends.add(i, friend);
                            }
                        }
                        // Set before the FTTJNI call, so friendsReady is already true when
                        // getFriendsComplete runs.
                        FacebookFriendsCallback.this.facebookManager.friendsReady = true;
                        // An empty array stores null rather than an empty list and still reports
                        // 0.
                        if (friends.size() > 0) {
                            FacebookFriendsCallback.this.facebookManager.friends = friends;
                            FTTJNI.getFriendsComplete(friends.size());
                        }
                        else {
                            FacebookFriendsCallback.this.facebookManager.friends = null;
                            FTTJNI.getFriendsComplete(0);
                        }
                    }
                    catch (JSONException ex) {
                        new StringBuilder("Friend exception: ").append(ex.toString()).toString();
                    }
                    // Reached after success and after a JSONException, so completeSignIn runs even
                    // when the list was abandoned.
                    FacebookFriendsCallback.this.facebookManager.friendsReady = true;
                    FTTFacebookManager.completeSignIn(FacebookFriendsCallback.this.facebookManager);
                }
            }).start();
        }
        else {
            // No thread starts here, so this callback never calls completeSignIn for a null array.
            this.facebookManager.friendsReady = true;
        }
    }
}
