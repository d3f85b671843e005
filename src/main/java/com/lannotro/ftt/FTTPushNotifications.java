package com.lannotro.ftt;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import app.push.PushMessagingService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles push notifications created and managed by the native C++ code.
 */

public abstract class FTTPushNotifications extends PushMessagingService {
	
	// Static ref to the active instance, plus the notifications created during runtime
	// so they can be checked or canceled.
	public static FTTPushNotifications instance;
	/**
	 * Entries stay in the order they were added. An entry's list index becomes its alarm request
	 * code and its "ID" extra, so removing an entry shifts the ids of every later one.
	 */
	public ArrayList<TimedNotification>  pendingTimedNotifications;
	/**
	 * Null until a token is stored. initialize requests a token only while this is null.
	 */
	public static String token = null;
	
	public static String GetToken()
	{
		return token;
	}
	
	/**
	 * Converts a bundle, including nested bundles, to a JSON object.
	 * Returns null if a value can't be stored.
	 */
	public static JSONObject bundleToJson(Bundle bundle)
	{
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet())
		{
			try
			{
				Object value = bundle.get(key);
				if (value instanceof Bundle)
				{
					value = bundleToJson((Bundle) value);
				}
				json.put(key, JSONObject.wrap(value));
			}
			catch (JSONException e)
			{
				return null;
			}
		}
		return json;
	}
	
	public void initChannelConfig(Context context) {}
	public void initFirebase(Context context) {}
	
	/**
	 * Ensures the static instance is initialized, may or may not have been created
	 * by the main activity. Calls through to initFirebase when it sets the instance.
	 */
	@Override
	public final void onCreate()
	{
		// Only the first object created here sets the static ref and runs initFirebase. initialize
		// later replaces the ref unconditionally.
		if (instance == null)
		{
			Context context = getApplicationContext();
			instance = this;
			initFirebase(context);
		}
		
		super.onCreate();
	}
	
	public Class<?> getReceiverClass()
	{
		return null;
	}
	
	/**
	 * Engine-provided initialization: clears old alarms, lets the subclass set up,
	 * creates the notification channel and requests the push token.
	 * @param activity the main activity
	 */
	public final void initialize(FTTMainActivity activity)
	{
		// Overrides whatever onCreate set. If this object was already set up there, initFirebase
		// runs a second time below.
		instance = this;
		channelInfo = null;
		
		// Holds the timed notifications until they are scheduled or canceled.
		pendingTimedNotifications = new ArrayList<TimedNotification>();
		// Clears alarm ids 0 to 49, matching the 50-entry cap in AddTimedNotification.
		cancelTimedNotifications(activity, 50);
		
		// Let the subclass set up, including any channel info.
		initChannelConfig(activity.getApplicationContext());
		initFirebase(activity.getApplicationContext());
		// A channel is created only if the subclass filled channelInfo in initChannelConfig or
		// initFirebase.
		if (channelInfo != null) {
			// NotificationChannel exists only from API 26.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Create the NotificationChannel
				CharSequence name = channelInfo.channelName;
				String description = channelInfo.channelDescription;
				NotificationChannel channel = new NotificationChannel(channelInfo.channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription(description);
			
				// Register the channel with the system. You can't change the importance
				// or other notification behaviors after this.
				NotificationManager notificationManager = (NotificationManager)activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(channel);
			}
		}
		
		if (token == null) {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TaskCompleteListener());
		}
	}

	/**
	 * 
	 * Schedules alarms for the pending notifications the native code wants sent.
	 * The alarms are set on a worker thread.
	 * 
	 */
	public void SendAllTimedNotifications()
	{
		// Still null if initialize has not run yet.
		if (pendingTimedNotifications == null)
		{
			return;
		}

		final ArrayList<PendingNotification> due = new ArrayList<PendingNotification>();

		// Gather notifications that should be sent out.
		for (int notificationId = 0; notificationId < pendingTimedNotifications.size(); notificationId++) {
			TimedNotification notification = pendingTimedNotifications.get(notificationId);
			PendingNotification p = new PendingNotification(notificationId, notification);
			// Random entries ask native code whether to send. Other entries with a positive type
			// get their time recomputed by native code from the type and the stored time.
			if (notification.random)
			{
				if (!FTTJNI.GetShouldSendNotification(p.type))
				{
					continue;
				}
			}
			else
			{
				if (p.type > 0) {
					p.time = FTTJNI.GetNotificationsSeconds(p.type, p.time);
				}
			}

			// Accept up to 3 weeks.
			if (p.time > 0 && p.time <= (60 * 60 * 24 * 21))
			{
				due.add(p);
			}
		}
		if (due.size() > 0)
		{
			// The alarms are set off the calling thread. due is a separate list, so later edits to
			// pendingTimedNotifications do not reach it.
			new Thread(new Runnable()
			{
				public void run()
				{
					Context context = FTTMainActivity.current;
					AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					Calendar cal = Calendar.getInstance();
					if (alarmManager != null)
					{
						for (PendingNotification notification : due)
						{
							Intent intent = new Intent(context, getReceiverClass());
							
							intent.putExtra("body", notification.body);
							if (notification.title != null)
							{
								intent.putExtra("title", notification.title);
							}

							// Include the notification's ID.
							intent.putExtra("ID", Integer.toString(notification.id));

							// Include the notification's type.
							intent.putExtra("type", notification.type);
							
							// Mark the intent as coming from a scheduled notification.
							intent.putExtra("fromNotification", true);
							
							// FLAG_UPDATE_CURRENT: cancelAlarm makes the same PendingIntent without
							// extras, and an existing one keeps its old extras unless updated.
							int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
							
							// The request code is the notification's list index.
							PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notification.id, intent, flags);
							if (pendingIntent != null)
							{
								// The 1000L keeps the product in long. For example, 3600 s gives
								// now + 3,600,000 ms.
								cal.setTimeInMillis(System.currentTimeMillis() + notification.time * 1000L);
								try 
								{
									// Schedule our notification.
									alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
								}
								catch (Exception e)
								{
									// A failure to schedule one alarm is swallowed and the rest
									// are still set.
								}
							}
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * 
	 * Cancels all scheduled notifications.
	 * 
	 */
	public void CancelAllTimedNotifications(int totalTypes)
	{
		cancelTimedNotifications(FTTMainActivity.current, totalTypes);
	}
	
	/**
	 * 
	 * Cancels the alarms for the first totalTypes ids and for every pending
	 * notification, and drops pending notifications of type 7 or 8.
	 * 
	 */
	public final void cancelTimedNotifications(FTTMainActivity context, int totalTypes)
	{
		// Cancel every id in range, including alarms that are no longer in the pending list.
		for( int i = 0; i < totalTypes; ++i ) {
			// Covers ids 0 to totalTypes-1 whatever the list currently holds.
			cancelAlarm( context, i );
		}
		
		// Locking keeps AddTimedNotification and Reset from changing the list during iteration.
		synchronized (pendingTimedNotifications)
		{
			int idx = 0;
			ListIterator<TimedNotification> it = pendingTimedNotifications.listIterator();
			while (it.hasNext())
			{
				TimedNotification notification = it.next();

				// idx counts positions before any removal, so it matches the ids handed out when
				// sending.
				cancelAlarm( FTTMainActivity.current, idx );
				
				// Only types 7 and 8 are dropped. All other entries stay pending and can be sent
				// again.
				if (notification.type == 7 || notification.type == 8)
				{
					it.remove();
				}
				
				++idx;
			}
		}
		
	} // end cancelTimedNotifications
	
	/**
	 * Looks up the broadcast with request code idx and cancels any alarm set with it.
	 */
	public final void cancelAlarm( FTTMainActivity context, int idx ) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager == null) {
			return;
		}
	
		// Cancel the system alarm.
		Intent intent = new Intent(context, getReceiverClass());
		int flags = PendingIntent.FLAG_IMMUTABLE;
	
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idx, intent, flags);
		if( pendingIntent == null ){ 
			return;
		}
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * 
	 * Cancels the scheduled alarm with the given id.
	 * 
	 */
	public void CancelTimedNotificationWithMainActivity(int id)
	{
		cancelAlarm(FTTMainActivity.current, id);
	}
	
	/**
	 * 
	 * Allows us to get the notification's reward amount for pending notifications.
	 * 
	 */
	public int GetNotificationReward(int index)
	{
		// Only the upper bound is checked, so index must not be negative.
		if (index < pendingTimedNotifications.size())
		{
			return pendingTimedNotifications.get(index).rewardAmount;
		}

		return 0;
	}

	/**
	 * 
	 * Allows us to get the notification's 'time' for pending notifications.
	 * 
	 */
	public int GetNotificationTime(int index)
	{
		if (index < pendingTimedNotifications.size())
		{
			return pendingTimedNotifications.get(index).time;
		}

		return 0;
	}

	/**
	 * 
	 * Clear the pending notification list.
	 * 
	 */
	public void Reset()
	{
		synchronized (pendingTimedNotifications)
		{
			pendingTimedNotifications.clear();
		}
	}

	/**
	 * 
	 * Adds a pending timed notification to the list.
	 * 
	 */
	public int AddTimedNotification(int time, String notificationText, String notificationTitle, int rewardAmount, int type, boolean random)
	{
		int index = -1;
		synchronized (pendingTimedNotifications)
		{
			// At most 50 entries are kept, and empty text is refused. In both cases -1 is
			// returned.
			if (pendingTimedNotifications.size() < 50 && notificationText.length() > 0)
			{
				TimedNotification notification = new TimedNotification();
				notification.time = time;
				notification.title = notificationTitle;
				notification.text = notificationText;
				notification.rewardAmount = rewardAmount;
				notification.type = type;
				notification.random = random;
				pendingTimedNotifications.add(notification);
				// The returned index is the id this notification uses when it is sent.
				index = pendingTimedNotifications.size() - 1;
			}
		}
		return index;
	}

	public boolean HavePermissions()
	{
		Context context = FTTMainActivity.current.getApplicationContext();
		NotificationManager notifManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// areNotificationsEnabled exists from API 24. Older versions query AppOpsManager through
		// reflection.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
		{
			return notifManager.areNotificationsEnabled();
		}
		else
		{
			final String CHECK_OP_NO_THROW = "checkOpNoThrow";
			final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			String pkg = context.getApplicationContext().getPackageName();
			int uid = appInfo.uid;

			Class appOpsClass = null;
			try 
			{
				appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
				Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

				// The field is static, so the argument to get is ignored.
				int value = (int)opPostNotificationValue.get(Integer.class);
				return ((int)checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
			} 
			catch (ClassNotFoundException e) 
			{
				e.toString();
				e.printStackTrace();
			} 
			catch (NoSuchMethodException e) 
			{
				e.toString();
				e.printStackTrace();
			} 			
			catch (NoSuchFieldException e) 
			{
				e.toString();
				e.printStackTrace();
			} 
			catch (InvocationTargetException e) 
			{
				e.toString();
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.toString();
				e.printStackTrace();
			}			
		}
		
		// If any reflection step fails, this reports notifications as allowed.
		return true;
	}
	
	/**
	 * Open system settings to toggle push notifications
	 */
	@SuppressLint("InlinedApi")
	public void OpenSettings()
	{
		FTTMainActivity activity = FTTMainActivity.current;
		Context context = activity.getApplicationContext();
		
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Above N_MR1 means API 26 and up. Older versions use the string action with package and
		// uid extras.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
		{
			intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		}
		else
		{
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", context.getPackageName());
			intent.putExtra("app_uid", context.getApplicationInfo().uid);
		}

		activity.startActivity(intent);
	}

	/**
	 * Filled in by the subclass during initialization. Only id, name and description are read
	 * here; the subclass reads the icons when it posts a notification.
	 */
	public final class ChannelInfo {
		public String channelId;
		public String channelName;
		public String channelDescription;
		public int importance;
		public int visibility;
		public int smallIconId;
		public int largeIconId;
	}
	public ChannelInfo channelInfo;

	/**
	 * Stores the push token that FirebaseMessaging hands back to initialize.
	 */
	public static final class TaskCompleteListener implements OnCompleteListener<String> {
		@Override
		public void onComplete(Task<String> task) {
			if (task.isSuccessful()) {
				token = task.getResult();
			}
		}
	}
}
