/*
 * Covers local timed notifications and incoming Firebase messages. Timed entries go to the push
 * manager the activity exposes. Their alarms are set on a worker thread when the game stops or
 * when SendAllTimedNotifications runs, so awaitAlarm polls for them. A notification is posted when
 * LocalReceiver gets the alarm's broadcast, which receive() delivers directly. The static helpers
 * wrap the Robolectric shadows of the alarm and notification managers. forgetFirebaseApp clears
 * the Firebase instances, so each test's game start registers Firebase afresh.
 */
package com.lannotro.hero2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTPushNotifications;
import com.lannotro.ftt.GameTest;
import com.lannotro.ftt.ShadowFTTJNI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushNotificationsTest extends GameTest
{
	@Before
	public void forgetFirebaseApp()
	{
		// The instance map is static, so without clearing it a FirebaseApp from an earlier test
		// would still be present when the game sets up Firebase.
		FirebaseApp.INSTANCES.clear();
	}

	static Context app() { return RuntimeEnvironment.getApplication(); }

	static ShadowAlarmManager alarms() { return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)); }

	static NotificationManager notifications() { return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE); }

	static ShadowNotificationManager posted() { return shadowOf(notifications()); }

	/**
	 * GetPushNotifications returns a wider type; the cast gives access to the timed-notification
	 * methods.
	 */
	static FTTPushNotifications push() { return (FTTPushNotifications) FTTMainActivity.GetPushNotifications(); }

	/** Waits for the worker thread of SendAllTimedNotifications to set the alarm with this request code. */
	static ScheduledAlarm awaitAlarm(int requestCode) throws InterruptedException
	{
		// Polls up to 1000 times, 10 ms apart (about ten seconds), matching alarms by the request
		// code of their PendingIntent. The sleep sits in the update clause, so the first scan runs
		// at once.
		for (int i = 0; i < 1000; i++, Thread.sleep(10))
			for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
				if (shadowOf(alarm.operation).getRequestCode() == requestCode) return alarm;
		throw new AssertionError("no alarm " + requestCode);
	}

	static Intent broadcastOf(ScheduledAlarm alarm) { return shadowOf(alarm.operation).getSavedIntent(); }

	/**
	 * Calls the receiver directly with the application context, without the system delivering the
	 * broadcast.
	 */
	static void receive(Intent broadcast) { new PushNotifications.LocalReceiver().onReceive(app(), broadcast); }

	@Test
	public void timedNotificationIsAlarmedOnStopAndPostedWhenItsBroadcastArrives() throws Exception
	{
		ActivityController<MainActivity> game = startGame();
		// The arguments are seconds, text, title, reward, type and a flag. The first entry gets
		// index 0, which is also the request code of its alarm.
		assertEquals(0, push().AddTimedNotification(3600, "Your energy is full", "Energy", 5, 0, true));
		long now = System.currentTimeMillis();
		// Stopping the game is what schedules the alarms.
		game.pause().stop();

		ScheduledAlarm alarm = awaitAlarm(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The trigger time should be about an hour after now, with a 5 second tolerance for test
		// run time.
		assertEquals(3600_000L, alarm.getTriggerAtMs() - now, 5000);
		receive(broadcastOf(alarm));

		Notification shown = posted().getAllNotifications().get(0);
		assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("game_notifications", shown.getChannelId());
		assertEquals(R.drawable.icon_silhouette, shown.getSmallIcon().getResId());
		assertNotNull(shown.getLargeIcon());
		// The auto-cancel flag removes the notification when it is tapped; the content intent
		// opens MainActivity.
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void firebaseMessageReachesTheEngineWhileResumedAndIsPostedOtherwise() throws Exception
	{
		ActivityController<MainActivity> game = startGame();
		PushNotifications service = Robolectric.buildService(PushNotifications.class).create().get();
		Bundle data = new Bundle();
		data.putString("title", "Gift");
		data.putString("body", "A chest awaits");
		data.putString("payload", "{\"chest\":3}");

		// While the game is resumed, the message goes to NotificationCB as a JSON string and
		// nothing is posted; getJSONObject succeeding shows that the payload is embedded as an
		// object, not as a string.
		service.onMessageReceived(new RemoteMessage(data));
		assertEquals(0, posted().size());
		JSONObject json = new JSONObject((String) ShadowFTTJNI.callsOf("NotificationCB").get(0)[0]);
		assertEquals("Gift", json.getString("title"));
		assertEquals(3, json.getJSONObject("payload").getInt("chest"));

		game.pause().stop();
		// After stop the same message is posted as a notification instead, and NotificationCB
		// stays at one call.
		service.onMessageReceived(new RemoteMessage(data));
		Notification shown = posted().getAllNotifications().get(0);
		assertEquals("Gift", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A chest awaits", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(1, ShadowFTTJNI.callsOf("NotificationCB").size());
	}

	@Test
	public void broadcastWithoutTheGameUsesBodyAsTitleAndWithNeitherDoesNothing()
	{
		// No game is started here. A broadcast with neither title nor body posts nothing.
		receive(new Intent());
		assertEquals(0, posted().size());

		// With only a body, the body is also used as the title.
		receive(new Intent().putExtra("body", "Come back"));
		Notification shown = posted().getAllNotifications().get(0);
		assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("game_notifications", shown.getChannelId());
	}

	@Test
	public void sendAllAlarmsOnlyDueEntriesUpToThreeWeeksWithTheirIdAndType() throws Exception
	{
		startGame();
		// answers makes the shadowed native calls return these values.
		ShadowFTTJNI.answers.put("GetShouldSendNotification", false);
		ShadowFTTJNI.answers.put("GetNotificationsSeconds", 7200);
		int threeWeeks = 60 * 60 * 24 * 21;
		// Entries 0 to 4: entry 0 asks the engine for seconds (1, 60) and gets 7200; entry 1 asks
		// whether to send and is told no; entry 2 is one second past 21 days; entry 3 has no time;
		// entry 4 is exactly 21 days. Only entries 0 and 4 get alarms.
		push().AddTimedNotification(60, "engine sets the time", null, 0, 1, false);
		push().AddTimedNotification(60, "engine declines", "t", 0, 2, true);
		push().AddTimedNotification(threeWeeks + 1, "too late", "t", 0, 0, false);
		push().AddTimedNotification(0, "no time", "t", 0, 0, false);
		push().AddTimedNotification(threeWeeks, "in three weeks", "t", 0, 0, false);
		long now = System.currentTimeMillis();
		push().SendAllTimedNotifications();

		// Waiting for the last entry's alarm first gives the worker time to set both alarms before
		// they are counted.
		assertEquals(threeWeeks * 1000L, awaitAlarm(4).getTriggerAtMs() - now, 5000);
		assertEquals(2, alarms().getScheduledAlarms().size());
		ScheduledAlarm first = awaitAlarm(0);
		assertEquals(7200_000L, first.getTriggerAtMs() - now, 5000);
		// The broadcast carries the entry index as a string ID and the type as an int; a null
		// title leaves no title extra.
		assertEquals("0", broadcastOf(first).getStringExtra("ID"));
		assertEquals(1, broadcastOf(first).getIntExtra("type", -1));
		assertFalse(broadcastOf(first).hasExtra("title"));
		assertArrayEquals(new Object[] {1, 60}, ShadowFTTJNI.callsOf("GetNotificationsSeconds").get(0));
		assertEquals(1, ShadowFTTJNI.callsOf("GetNotificationsSeconds").size());
		assertArrayEquals(new Object[] {2}, ShadowFTTJNI.callsOf("GetShouldSendNotification").get(0));
	}

	@Test
	public void cancelsRemoveTheAlarmsSetAndResumeDropsTypes7And8() throws Exception
	{
		ActivityController<MainActivity> game = startGame();
		// Types 7, 8 and 1 at indices 0, 1 and 2; only the last has a reward (3).
		push().AddTimedNotification(100, "seven", "t", 0, 7, false);
		push().AddTimedNotification(100, "eight", "t", 0, 8, false);
		push().AddTimedNotification(100, "stays", "t", 3, 1, false);
		game.pause().stop();
		// Request code 2 is the third entry, so all three alarms should be set once it appears.
		awaitAlarm(2);
		push().CancelTimedNotificationWithMainActivity(1);
		// The cancel removes one of the three alarms.
		assertEquals(2, alarms().getScheduledAlarms().size());

		// Resuming cancels every alarm and drops the type 7 and 8 entries, so "stays" moves to
		// index 0 and index 1 is empty.
		game.restart().resume();
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertEquals(3, push().GetNotificationReward(0));
		assertEquals(0, push().GetNotificationReward(1));

		game.pause().stop();
		// The second stop alarms the remaining entry under its new index, 0.
		assertEquals("stays", broadcastOf(awaitAlarm(0)).getStringExtra("body"));
		push().Reset();
		push().CancelAllTimedNotifications(1);
		assertEquals(0, alarms().getScheduledAlarms().size());
	}

	@Test
	public void addTimedNotificationRefusesEmptyTextAndKeepsAtMostFifty()
	{
		startGame();
		// Empty text is refused with -1 and nothing is stored, so the next entry still gets index
		// 0.
		assertEquals(-1, push().AddTimedNotification(60, "", "t", 1, 0, false));
		for (int i = 0; i < 50; i++)
			assertEquals(i, push().AddTimedNotification(60 + i, "text", "t", i, 0, false));
		assertEquals(-1, push().AddTimedNotification(60, "text", "t", 1, 0, false));
		assertEquals(49, push().GetNotificationReward(49));
		// Entry 49 was added with 60 + 49 = 109 seconds.
		assertEquals(109, push().GetNotificationTime(49));
		assertEquals(0, push().GetNotificationReward(50));
		// An index with no entry gives 0 for both reward and time.
		assertEquals(0, push().GetNotificationTime(50));
	}

	@Test
	public void setUpCreatesTheChannelRegistersFirebaseOnceAndKeepsTheToken()
	{
		MainActivity game = startGame().get();
		NotificationChannel channel = notifications().getNotificationChannel("game_notifications");
		assertEquals("Game notifications", channel.getName());
		assertEquals("Reminders and rewards from the game", channel.getDescription());
		FirebaseApp firebase = FirebaseApp.INSTANCES.get("[DEFAULT]");
		assertNotNull(firebase);
		// The stored token equals the one Firebase messaging reports after setup.
		assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), FTTPushNotifications.GetToken());

		// onNewToken replaces the stored token; calling initialize again reuses the existing
		// default FirebaseApp instead of registering a second one.
		Robolectric.buildService(PushNotifications.class).create().get().onNewToken("refreshed");
		game.pushNotifications.initialize(game);
		assertSame(firebase, FirebaseApp.INSTANCES.get("[DEFAULT]"));
		assertEquals("refreshed", FTTPushNotifications.GetToken());
	}

	@Test
	public void havePermissionsFollowsTheSystemAndOpenSettingsShowsTheAppsNotificationSettings()
	{
		MainActivity game = startGame().get();
		assertTrue(push().HavePermissions());
		posted().setNotificationsEnabled(false);
		// HavePermissions reflects whether the notification manager reports notifications as
		// enabled.
		assertFalse(push().HavePermissions());

		push().OpenSettings();
		Intent settings = shadowOf(game).getNextStartedActivity();
		// OpenSettings opens the system notification settings for this app's package.
		assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
		assertEquals(game.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
	}
}
