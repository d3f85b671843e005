/*
 * Calls VkSurfaceView's SurfaceHolder callbacks by hand on a started game and reads ShadowFTTJNI's
 * log to see when the render thread acquires or loses the surface, reports its size and steps. A
 * holder with a fixed 720 x 1280 frame is put into the view's shadow before surfaceCreated. The
 * @After stops the render thread so its steps do not reach the next test's log.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.ViewGroup;

import app.ads.VkSurfaceView;

import com.lannotro.hero2.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

/** Job 21: the Vulkan view's render thread, driven through its SurfaceHolder callbacks. */
public class RenderSurfaceTest extends GameTest
{
	ActivityController<MainActivity> game;
	VkSurfaceView view;
	/** Robolectric's holder has no frame; a device's holder gives the surface's. */
	final FakeSurfaceHolder holder = new FakeSurfaceHolder()
	{
		@Override
		public Rect getSurfaceFrame()
		{
			return new Rect(0, 0, 720, 1280);
		}
	};

	void startWithSurface()
	{
		game = startGame();
		view = game.get().vkSurfaceView;
		// Replaces the shadow's private holder by reflection, so the view's shadow reports this
		// holder and its frame.
		ReflectionHelpers.setField(shadowOf(view), "fakeSurfaceHolder", holder);
		view.surfaceCreated(holder);
	}

	@After
	public void stopRenderThread()
	{
		if (view != null)
		{
			// Blocks until the render thread has ended.
			view.renderThread.requestExitAndWait();
		}
	}

	/**
	 * Wraps each argument array in a list so that assertEquals compares contents.
	 */
	static List<List<Object>> calls(String name)
	{
		List<List<Object>> found = new ArrayList<>();
		for (Object[] call : ShadowFTTJNI.callsOf(name))
		{
			found.add(Arrays.asList(call));
		}
		return found;
	}

	@Test
	public void vulkanThreadAcquiresTheSurfaceReportsItsSizeStepsAndReleasesIt() throws InterruptedException
	{
		startWithSurface();
		// The activity is the second argument recorded, after the surface.
		assertSame(game.get(), ShadowFTTJNI.callsOf("onVulkanSurfaceAcquired").get(0)[1]);
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
		// The size is reported twice, first as 0, 0 and then with the size passed to
		// surfaceChanged.
		assertEquals(Arrays.asList(Arrays.asList(0, 0), Arrays.asList(720, 1280)), calls("SetScreen"));
		// At least two steps show that the thread keeps running frames.
		await(() -> calls("step").size() > 1);

		game.pause();
		int steps = calls("step").size();
		// While paused, the step count stays the same through a 50 ms wait.
		Thread.sleep(50);
		assertEquals(steps, calls("step").size());
		game.resume();
		await(() -> calls("step").size() > steps);

		view.surfaceDestroyed(holder);
		assertEquals(1, calls("onVulkanSurfaceLost").size());
		assertEquals(1, calls("onVulkanSurfaceAcquired").size());
	}

	@Test
	public void aNewSizeRecreatesTheSurfaceAndReportsIt() throws InterruptedException
	{
		startWithSurface();
		// A size that differs from the current one loses the surface and acquires it again, while
		// the same size a second time acquires nothing new.
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
		assertEquals(1, calls("onVulkanSurfaceLost").size());
		assertEquals(2, calls("onVulkanSurfaceAcquired").size());
		assertEquals(Arrays.asList(Arrays.asList(0, 0), Arrays.asList(1280, 720)), calls("SetScreen"));

		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
		assertEquals(2, calls("onVulkanSurfaceAcquired").size());
	}

	@Test
	public void removingTheViewWhileItHoldsTheSurfaceReleasesIt()
	{
		startWithSurface();
		((ViewGroup) view.getParent()).removeView(view);
		assertEquals(1, calls("onVulkanSurfaceLost").size());
	}
}
