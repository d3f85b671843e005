/*
 * Tests how the engine sets up the graphics options and whether ApplySettings saves them or
 * restarts the game. A security manager is installed before each test and removed after it. The
 * first test sets each group's default and availability, then checks the file that ApplySettings
 * writes. The second test checks which changes start MainActivity again.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lannotro.hero2.MainActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FTTGraphicsOptionsTest extends GameTest
{
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void refuseExit()
	{
		// a restart ends the process; here the exit is refused so the test sees what came before
		System.setSecurityManager(new SecurityManager()
		{
			// Allows every other permission, so that only exit is refused.
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
	}

	@After
	public void allowExit()
	{
		System.setSecurityManager(null);
	}

	@Test
	public void engineSetsUpTheOptionsAndAResolutionChangeIsSavedWithoutRestart() throws Exception
	{
		startGame();
		// as the engine does: option 1 of each group is its default, then the availability lists
		int[] sizes = { 3, 5, 4 };
		for (int group = 0; group < 3; group++)
		{
			FTTGraphicsOptions.SetGraphicsOption(group, 1, 1);
			for (int option = 0; option < sizes[group]; option++)
			{
				// VerifySetup stays false until the last availability of the last group has been
				// set.
				assertFalse(FTTGraphicsOptions.VerifySetup());
				FTTGraphicsOptions.SetOptionAvailability(group, option, option != 2);
			}
		}
		assertTrue(FTTGraphicsOptions.VerifySetup());
		assertTrue(FTTGraphicsOptions.GetOptionAvailability(1, 3));
		assertFalse(FTTGraphicsOptions.GetOptionAvailability(1, 2));

		FTTGraphicsOptions.ApplySettings(2, 1, 0);

		// The saved file holds four ints, 16 bytes in all: a 0, then the three ApplySettings
		// arguments 2, 1 and 0.
		assertEquals(16, new File(app.getFilesDir(), "GraphicsOptions.bin").length());
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(app.getFilesDir(), "GraphicsOptions.bin"))))
		{
			assertEquals(0, in.readInt());
			assertEquals(2, in.readInt());
			assertEquals(1, in.readInt());
			assertEquals(0, in.readInt());
		}
		assertEquals(1, FTTGraphicsOptions.GetGraphicsOption(1, 0));
		// A change only to the first argument saves the settings and starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void antialiasingOrQualityChangeRestartsTheGame()
	{
		startGame();
		FTTGraphicsOptions.SetGraphicsOption(1, 1, 2);
		FTTGraphicsOptions.SetGraphicsOption(2, 1, 3);
		// 0 stands for option 1's value, so these equal the current settings
		FTTGraphicsOptions.ApplySettings(1, 2, 3);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Changing the second argument from 2 to 1 restarts MainActivity, with
		// FLAG_ACTIVITY_CLEAR_TASK set.
		FTTGraphicsOptions.ApplySettings(1, 1, 3);
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

		// Changing the third argument from 3 to 2 also restarts the game.
		FTTGraphicsOptions.ApplySettings(1, 1, 2);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
