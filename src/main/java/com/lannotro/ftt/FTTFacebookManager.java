/*
 * Runs Facebook sign-in for the app and exposes the signed-in user, their picture and their
 * friends list, reporting results to native code through FTTJNI. Login starts a profile tracker,
 * then either reuses an unexpired token (asking to reauthorize data access if needed) or calls
 * startLogin, whose success leads to fetchProfileAndFriends. That method fires two independent
 * async Graph requests whose callbacks get this manager. completeSignIn reports success only once
 * the picture URL, the friends list and the profile are all in place. The shared state is the
 * static ourPictureUrl and the public flags. Every path that registers an SDK callback first
 * creates callbackManager through initFacebookSdk. The score methods return empty defaults that
 * subclasses can override.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import app.ads.FacebookFriend;
import app.ads.FacebookFriendsCallback;
import app.ads.FacebookLoginCallback;
import app.ads.FacebookMeCallback;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class FTTFacebookManager
{
	/**
	 * Static, so it is shared by all managers. Null means a fetch is outstanding and blocks
	 * completeSignIn; GetOurPictureURL reports an empty value as null.
	 */
	public static String ourPictureUrl = "";

	public Activity activity;
	/**
	 * Checked against the token's granted permissions in HavePermissions and requested by the
	 * publish login it launches.
	 */
	public final List<String> publishPermissions = Arrays.asList("publish_actions");
	/**
	 * Set when HavePermissions launches a publish login, so the next fetchProfileAndFriends grants
	 * publish rights instead of refetching the profile.
	 */
	public boolean publishLoginPending = false;
	public boolean havePublishPermissions = false;
	public boolean reauthorizePending = false;
	public boolean friendsReady = false;
	public ArrayList<FacebookFriend> friends = null;
	public boolean sdkInitialized = false;
	public boolean loginInProgress = false;
	/**
	 * -1 means no score is waiting; a value of 0 or more makes a completed publish login call
	 * UpdateScore with it.
	 */
	public int pendingScoreIndex = -1;
	public boolean isTesthook = false;
	public CallbackManager callbackManager = null;
	public ProfileTracker profileTracker = null;
	public boolean profileLoaded = false;
	/**
	 * Sent with every Graph request; SetAPIVersion replaces it.
	 */
	public String apiVersion = "v7.0";

	public static void fetchProfileAndFriends(final FTTFacebookManager manager)
	{
		// Cleared first, so onActivityResult afterwards forwards results only while a token is
		// valid.
		manager.loginInProgress = false;

		if (manager.publishLoginPending)
		{
			manager.publishLoginPending = false;
			// Because the flag is set here, the HavePermissions(false) check below returns true
			// without reading the token.
			manager.havePublishPermissions = true;

			if (manager.HavePermissions(false))
			{
				if (manager.pendingScoreIndex >= 0)
					manager.UpdateScore(manager.pendingScoreIndex);
				else
					manager.ReadFriendScores();
			}
		}
		else
		{
			// Request our own picture and the friends list
			ourPictureUrl = null;
			// Clearing these blocks completeSignIn until both request callbacks have supplied
			// fresh data.
			manager.friends = null;
			manager.friendsReady = false;

			GraphRequest requestMe = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new FacebookMeCallback(manager));

			Bundle parameters = new Bundle();
			// Asks only for a 100 by 100 picture of the signed-in user.
			parameters.putString("fields", "picture.width(100).height(100)");

			requestMe.setParameters(parameters);
			requestMe.setVersion(manager.apiVersion);
			new GraphRequestAsyncTask(requestMe).execute();

			GraphRequest requestFriends = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new FacebookFriendsCallback(manager));

			parameters = new Bundle();
			parameters.putString("fields", "id,name,first_name,last_name,picture.width(100).height(100)");
			// Caps one response page at 100 friends.
			parameters.putString("limit", "100");

			requestFriends.setParameters(parameters);
			requestFriends.setVersion(manager.apiVersion);
			// The two requests run concurrently, so their callbacks may complete in either order.
			new GraphRequestAsyncTask(requestFriends).execute();
		}
	}

	public static void completeSignIn(FTTFacebookManager manager)
	{
		// ourPictureUrl starts as "" and is only nulled by a fetch or Logout, so all three
		// conditions must be met before sign-in is reported.
		if ((ourPictureUrl != null) && manager.friendsReady && manager.profileLoaded)
		{
			String sToken = manager.GetAccessToken();

			// GetAccessToken returns "" when there is no token, so this separates a real token
			// from a missing one.
			if (sToken.length() > 0)
			{
				FTTJNI.areConnectedToFacebook(sToken);
				FTTDeviceManager.showToast("Facebook Sign-in Complete", Toast.LENGTH_LONG);
			}
			else
			{
				// Logs out before reporting failure code -2 so no half-finished session remains.
				manager.Logout();
				FTTJNI.failedToConnectToFacebook("Missing token", -2);
			}
		}
	}

	/**
	 * Never returns null; an absent token or token string gives "".
	 */
	public String GetAccessToken()
	{
		String sAccessToken = "";

		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken != null)
		{
			String token = accessToken.getToken();

			if (token != null)
				sAccessToken = token;
		}

		return sAccessToken;
	}

	public String GetFacebookFirstName()
	{
		Profile profile = Profile.getCurrentProfile();
		// Each profile getter returns null while the SDK has no current profile.
		return (profile != null) ? (profile.getFirstName()) : (null);
	}

	public void DeleteScore()
	{
	}

	public String GetFacebookID()
	{
		Profile profile = Profile.getCurrentProfile();
		return (profile != null) ? (profile.getId()) : (null);
	}

	public String GetFacebookLastName()
	{
		Profile profile = Profile.getCurrentProfile();
		return (profile != null) ? (profile.getLastName()) : (null);
	}

	public String GetFacebookName()
	{
		Profile profile = Profile.getCurrentProfile();
		return (profile != null) ? (profile.getName()) : (null);
	}


	/**
	 * An index past the end gives null.
	 */
	public String GetFriendFirstName(int index)
	{
		// Only the upper bound is checked, so index must not be negative.
		if ((friends != null) && (index < friends.size()))
			return (friends.get(index).firstName);
		else
			return null;
	}

	public String GetFriendID(int index)
	{
		if ((friends != null) && (index < friends.size()))
			return (friends.get(index).id);
		else
			return null;
	}

	public String GetFriendLastName(int index)
	{
		if ((friends != null) && (index < friends.size()))
			return (friends.get(index).lastName);
		else
			return null;
	}

	public String GetFriendName(int index)
	{
		if ((friends != null) && (index < friends.size()))
			return (friends.get(index).name);
		else
			return null;
	}

	public String GetFriendPictureURL(int index)
	{
		String sUrl = null;

		if ((friends != null) && (index < friends.size()))
		{
			FacebookFriend friend = friends.get(index);
			// An empty picture URL is reported as null, the same as an out-of-range index.
			if (friend.pictureUrl.length() > 0)
				sUrl = friend.pictureUrl;
		}

		return sUrl;
	}

	public String GetFriendPictureURLFromID(String ID)
	{
		String sUrl = null;

		// A current profile must exist. The user's own ID is answered from ourPictureUrl instead
		// of the friends list.
		if (ID.equals(Profile.getCurrentProfile().getId()))
		{
			sUrl = GetOurPictureURL();
		}
		else
		{
			if (friends != null)
			{
				for (int index = 0; index < friends.size(); ++index)
				{
					FacebookFriend friend = friends.get(index);
					if (ID.equals(friend.id))
					{
						// A matching friend with an empty URL does not end the loop, so a later
						// entry with the same ID can still supply a URL.
						if (friend.pictureUrl.length() > 0)
						{
							sUrl = friend.pictureUrl;
							break;
						}
					}
				}
			}
		}

		return sUrl;
	}

	public int GetFriendPosition(String ID)
	{
		int position = -1;

		if (friends != null)
		{
			for (int index = 0; index < friends.size(); ++index)
			{
				// Returns the first matching index, or -1 when the list is null or holds no match.
				if (friends.get(index).id.equals(ID))
				{
					position = index;
					break;
				}
			}
		}

		return position;
	}

	public abstract String GetKeyHash();

	/**
	 * Score queries return defaults (0, -1 or null) meaning no scores unless a subclass overrides
	 * them.
	 */
	public int GetNumOfScores()
	{
		return 0;
	}

	public int GetNumberOfFriends()
	{
		return (friends != null) ? (friends.size()) : (0);
	}

	public String GetOurPictureURL()
	{
		String sPictureUrl = null;

		if ((ourPictureUrl != null) && (!ourPictureUrl.isEmpty()))
			sPictureUrl = ourPictureUrl;

		return sPictureUrl;
	}

	public int GetScoreIndexFromID(String ID)
	{
		return -1;
	}

	public String GetScoresFirstName(int index, int receiverIndex)
	{
		return null;
	}

	public String GetScoresID(int index)
	{
		return null;
	}

	public String GetScoresName(int index, int receiverIndex)
	{
		return null;
	}

	public int GetScoresPosition(int index)
	{
		return -1;
	}

	public int GetScoresValue(int index)
	{
		return -1;
	}

	/**
	 * A true result is cached in havePublishPermissions. With request set and the permission
	 * absent, it launches a publish login and returns false; the grant is handled later by
	 * fetchProfileAndFriends.
	 */
	public boolean HavePermissions(boolean request)
	{
		boolean result = false;

		if (havePublishPermissions)
			result = true;
		else
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null)
			{
				Set<String> permissions = accessToken.getPermissions();

				if (permissions.containsAll(publishPermissions))
				{
					havePublishPermissions = true;
					result = true;
				}
				else if (request && !havePublishPermissions)
				{
					// Set before the login is launched, so the resulting callback sees the publish
					// case.
					publishLoginPending = true;

					// The Thread is only used as a Runnable and is never started; run executes on
					// the UI thread.
					FTTMainActivity.current.runOnUiThread(new Thread(new Runnable()
					{
						public void run() {LoginManager.getInstance().logInWithPublishPermissions(FTTMainActivity.current, publishPermissions);}
					}));
				}
			}
		}

		return result;
	}

	public boolean IsFacebookAppInstalled()
	{
		try
		{
			// Throws NameNotFoundException when the package is absent; an installed but disabled
			// app gives false.
			ApplicationInfo info = FTTMainActivity.current.getPackageManager().getApplicationInfo("com.facebook.katana", 0 );
			return info.enabled;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			new StringBuilder().append("IsFacebookAppInstalled() ").append(e.toString()).toString();
			return false;
		}
	}

	public boolean LoggedIn()
	{
		boolean loggedIn = false;

		// Avoids reading the token before the SDK is initialized. An expired token counts as
		// logged out.
		if (FacebookSdk.isInitialized())
		{
			AccessToken accessToken = AccessToken.getCurrentAccessToken();

			loggedIn = ((accessToken != null) && !accessToken.isExpired());
		}

		return loggedIn;
	}

	public void Login()
	{
		// The tracker is created only once. It handles only the first profile change, then stops,
		// and later Login calls do not restart it.
		if (profileTracker == null)
		{
			profileTracker = new ProfileTracker()
			{
				@Override
				public void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
				{
					profileLoaded = true;

					profileTracker.stopTracking();
					Profile.setCurrentProfile(currentProfile);

					completeSignIn(FTTFacebookManager.this);
				}
			};

			profileTracker.startTracking();
		}

		// Ignored while a login is already running.
		if (!loginInProgress)
		{
			if (LoggedIn())
			{
				FTTMainActivity.current.runOnUiThread(new Thread(new Runnable()
				{
					public void run()
					{
						AccessToken accessToken = AccessToken.getCurrentAccessToken();

						// An unexpired token whose data access has expired triggers
						// reauthorization. Its result goes to FacebookLoginCallback, and
						// reauthorizePending skips the fetch below.
						if ((accessToken != null) && accessToken.isDataAccessExpired())
						{
							// Data access has expired, so ask the user to reauthorize it
							reauthorizePending = true;

							// Clearing sdkInitialized forces initFacebookSdk to create the
							// callbackManager the registration needs.
							if (callbackManager == null)
							{
								sdkInitialized = false;
								initFacebookSdk();
							}

							LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(FTTFacebookManager.this));

							LoginManager.getInstance().reauthorizeDataAccess(FTTMainActivity.current);
						}

						if (!reauthorizePending)
						{
							// Set here because the tracker may never fire when a profile is
							// already loaded.
							profileLoaded = (Profile.getCurrentProfile() != null);

							fetchProfileAndFriends(FTTFacebookManager.this);
						}
					}
				}));
			}
			else
				startLogin();
		}
	}

	public void Logout()
	{
		if (LoggedIn())
			LoginManager.getInstance().logOut();

		// Resets publish state and drops the friends. Nulling ourPictureUrl keeps completeSignIn
		// from firing until a new fetch.
		publishLoginPending = false;
		havePublishPermissions = false;

		if (friends != null)
		{
			friends.clear();
			friends = null;
		}

		ourPictureUrl = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results reach the SDK only while a login is in flight or a token is valid.
		if (loginInProgress || LoggedIn())
		{
			if (callbackManager == null)
			{
				sdkInitialized = false;
				initFacebookSdk();
			}

			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	public abstract void onInitialized();

	public void onPostLogin()
	{
	}

	public void Post(String sMessage, String sImagePath, String sURL)
	{
		if (LoggedIn())
		{
			FTTMainActivity.current.runOnUiThread(new Thread(new Runnable()
			{
				public void run()
				{
					// Shares only the image at sImagePath as a single photo, and only when the
					// share dialog can show photo content.
					if (ShareDialog.canShow(SharePhotoContent.class))
					{
						if (callbackManager == null)
						{
							sdkInitialized = false;
							initFacebookSdk();
						}

						ShareDialog shareDialog = new ShareDialog(FTTMainActivity.current);
						shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
						{
							@Override
							public void onCancel()
							{
							}

							@Override
							public void onError(FacebookException error)
							{
								FTTDeviceManager.showToast(new StringBuilder().append("Failed to share to Facebook, error: ").append(error.toString()).toString(), Toast.LENGTH_LONG);
							}

							@Override
							public void onSuccess(Sharer.Result result)
							{
								// In test mode the new post's ID is shown.
								if (isTesthook)
									FTTDeviceManager.showToast(new StringBuilder().append("Story published: ").append(result.getPostId()).toString(), Toast.LENGTH_SHORT);

								FTTJNI.facebookPostSucceeded();
							}
						});

						Bitmap image = BitmapFactory.decodeFile(sImagePath);
						SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
						SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

						shareDialog.show(content);
					}
				}
			}));
		}
	}

	public void ReadFriendScore(int index)
	{
	}

	public void ReadFriendScores()
	{
	}

	public void ReadScore()
	{
	}

	public void SetAPIVersion(String sAPIVersion)
	{
		apiVersion = sAPIVersion;
	}

	public void SetIsTesthook(boolean test)
	{
		isTesthook = test;
	}

	public void UpdateScore(int score)
	{
	}

	public final void startLogin()
	{
		// Order matters: the flag lets onActivityResult forward the result, and callbackManager
		// must exist before the callback is registered and the login starts.
		loginInProgress = true;

		if (callbackManager == null)
		{
			sdkInitialized = false;
			initFacebookSdk();
		}

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
		{
			@Override
			public void onCancel()
			{
				loginInProgress = false;
				publishLoginPending = false;

				// Drops any token left by the cancelled attempt before reporting code -3.
				if (AccessToken.getCurrentAccessToken() != null)
					LoginManager.getInstance().logOut();

				FTTJNI.failedToConnectToFacebook("Cancelled", -3);
			}

			@Override
			public void onError(FacebookException error)
			{
				loginInProgress = false;
				publishLoginPending = false;

				if (LoggedIn())
					LoginManager.getInstance().logOut();
				else
				{
					if (isTesthook)
						FTTDeviceManager.showToast(new StringBuilder().append("Failed to log into Facebook: ").append(error.toString()).toString(), Toast.LENGTH_LONG);
				}

				// Reports code -2 when FTTDeviceManager.counter is positive, otherwise -4.
				if (FTTDeviceManager.counter > 0)
				{
					FTTJNI.failedToConnectToFacebook(error.toString(), -2);
				}
				else
					FTTJNI.failedToConnectToFacebook(error.toString(), -4);
			}

			@Override
			public void onSuccess(LoginResult result)
			{
				// Same path as an existing valid token: it fetches the picture and friends, and
				// sign-in completes in completeSignIn.
				fetchProfileAndFriends(FTTFacebookManager.this);
			}
		});

		FTTMainActivity.current.runOnUiThread(new Thread(new Runnable()
		{
			public void run()
			{
				// Requests only read permissions; publish rights are requested separately by
				// HavePermissions.
				LoginManager.getInstance().logInWithReadPermissions(FTTMainActivity.current, Arrays.asList("public_profile", "user_friends"));
			}
		}));
	}

	public void initFacebookSdk()
	{
		// Repeated calls do nothing; callers clear sdkInitialized to force a rerun when
		// callbackManager is null.
		if (sdkInitialized)
			return;

		FacebookSdk.setAutoInitEnabled(true);
		FacebookSdk.fullyInitialize();
		callbackManager = CallbackManager.Factory.create();

		// The result is not used here
		GetKeyHash();

		sdkInitialized = true;
	}
}
