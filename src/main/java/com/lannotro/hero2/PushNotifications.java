/*
 * Turns incoming push messages and local broadcasts into either an in-game callback or a system
 * notification. Remote messages from the messaging service and intents received by LocalReceiver
 * both go to the static showNotification, which points the intent at MainActivity. While the main
 * activity is resumed, the extras go to native code as JSON. Otherwise the channel settings are
 * loaded on demand and a notification is posted. A shared instance keeps channelInfo across calls,
 * and initFirebase creates the default Firebase app once.
 */
package com.lannotro.hero2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;

import app.log.DebugLogger;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTPushNotifications;
import com.google.firebase.messaging.RemoteMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

public class PushNotifications extends FTTPushNotifications {
	/**
	 * Broadcast entry point that passes the intent unchanged to showNotification, so broadcast and
	 * pushed messages are handled the same way.
	 */
	public static class LocalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			PushNotifications.showNotification(context, intent);
		}
	}

	/**
	 * Builds a fresh intent from the message so it takes the same showNotification path as a
	 * broadcast.
	 */
	@Override public void onMessageReceived(RemoteMessage message) {
		Context context = getApplicationContext();
		Intent intent = new Intent();
		intent.putExtras(message.a);
		showNotification(context, intent);
	}

	@Override public Class<?> getReceiverClass() {
		return LocalReceiver.class;
	}

	/**
	 * Fills channelInfo from string and drawable resources; showNotification calls this when
	 * channelInfo is still null and the game is not resumed.
	 */
	@Override public void initChannelConfig(Context context) {
		this.channelInfo = new FTTPushNotifications.ChannelInfo();
		this.channelInfo.channelId = context.getString(R.string.notification_channel_id);
		this.channelInfo.channelDescription = context.getString(R.string.notification_channel_desc);
		this.channelInfo.channelName = context.getString(R.string.notification_channel);
		this.channelInfo.smallIconId = R.drawable.icon_silhouette;
		this.channelInfo.largeIconId = R.mipmap.ic_launcher;
	}

	public void initFirebase(Context context) {
		// The API key comes from a Base64 string resource; checkNotEmpty below throws if the
		// decoded key or the application id is empty, so a missing value fails here first.
		byte[] decodedkey = Base64.decode(context.getString(R.string.firebase_key_encoded), Base64.DEFAULT);
		String apiKey = new String(decodedkey, StandardCharsets.UTF_8);

		final String applicationId = "YOUR_FIREBASE_APPLICATION_ID";
		final String databaseUrl = "https://game-project.example";
		final String projectId = "YOUR_FIREBASE_PROJECT_ID";

		Preconditions.checkNotEmpty(applicationId, "ApplicationId must be set.");
		Preconditions.checkNotEmpty(apiKey, "ApiKey must be set.");
		FirebaseOptions options = new FirebaseOptions(applicationId, apiKey, databaseUrl, null, null, null, projectId);
		ArrayList<FirebaseApp> apps;
		// The app list is copied while holding FirebaseApp.LOCK, so the emptiness check runs without the
		// lock. Firebase is initialised only when no app exists yet, which makes repeated calls
		// harmless.
		synchronized (FirebaseApp.LOCK)
		{
			apps = new ArrayList<>(FirebaseApp.INSTANCES.values());
		}
		if (apps.isEmpty())
		{
			DebugLogger.log("FTTPushNotifications", "Initialise Firebase with options");
			FirebaseApp.initializeApp(context, options);
		}
	}
	
	public static void showNotification(Context context, Intent intent)
	{
		intent.setClass(context, MainActivity.class);
		
		// Creates the shared instance on first use, so a broadcast that arrives with no instance
		// yet still has a place to keep channelInfo.
		if (instance == null)
			instance = new PushNotifications();
		
		FTTPushNotifications notifications = instance;
		assert(notifications != null);
		
        boolean display = true;

        String body = intent.getStringExtra("body");
        String title = intent.getStringExtra("title");
        int id = intent.getIntExtra("id", 0);

        // A message with only a body uses it as the title too; with neither title nor body,
        // nothing is done.
        if ((title == null) && (body != null))
			title = body;
        
        if (title != null)
        {
	        // While the activity is resumed, the payload is handed to native code and display
	        // becomes false, so no notification is posted.
	        if (FTTMainActivity.isResumed)
	        {
	    		JSONObject jsonobj = bundleToJson(intent.getExtras());
	    		if (jsonobj != null)
	    			FTTJNI.NotificationCB(jsonobj.toString().replace("\\", "").replace("\"{","{").replace("}\"","}"));
	    		display = false;
	        }
	    	else if (notifications.channelInfo == null)
	    		notifications.initChannelConfig(context);
	        
	    	if (display && notifications.channelInfo != null)
	    	{
	            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	            
				// Added before the PendingIntent is created so the launched activity receives it.
				intent.putExtra("fromNotification", true);
				
				// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
				// PendingIntent, and each call replaces its extras with this intent's.
				PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		    	String channelID = notifications.channelInfo.channelId;
	
		    	Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), notifications.channelInfo.largeIconId);
		    	
		    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);
		    	builder.setContentTitle(title);
		    	builder.setContentText(body);
		    	// The small icon and the low priority are written directly into builder fields
		    	// instead of through setters.
		    	builder.mNotification.icon = notifications.channelInfo.smallIconId;
		    	builder.setLargeIcon(largeIcon);
		    	builder.mPriority = NotificationCompat.PRIORITY_LOW;
		    	builder.setAutoCancel(true);

				// Collect the parent activity stack of the notification's target activity
				ArrayList<Intent> parentStack = new ArrayList<>();
				ComponentName component = intent.getComponent();
				if (component == null)
					component = intent.resolveActivity(context.getPackageManager());
				if (component != null)
				{
					int insertAt = parentStack.size();
					try
					{
						for (Intent parent = NavUtils.getParentActivityIntent(context, component); parent != null; parent = NavUtils.getParentActivityIntent(context, parent.getComponent()))
							parentStack.add(insertAt, parent);
					}
					catch (PackageManager.NameNotFoundException e)
					{
						Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
						throw new IllegalArgumentException(e);
					}
				}
				parentStack.add(intent);
		           
		        builder.mContentIntent = resultPendingIntent;
		    	
		        // The id comes from the "id" extra and defaults to 0, so a later message with the
		        // same id replaces the earlier notification.
		        notificationManager.notify(id, builder.build());
	
	    	}
        }
	}
}
