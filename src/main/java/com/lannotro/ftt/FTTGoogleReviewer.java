/*
 * Opens the Play in-app review flow. It first enables the Play Core dialog wrapper component, then
 * builds a review manager and requests review info. ReviewFlowListener receives the manager, the
 * activity and the result.
 */
package com.lannotro.ftt;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.ads.ReviewFlowListener;

import c.d.b.d.a.h.i;
import c.d.b.d.a.h.l;

public class FTTGoogleReviewer
{
	public static void DisplayReview()
	{
		FTTMainActivity mainActivity = FTTMainActivity.current;

		c.d.b.c.f.k.n.a_2.G(mainActivity.getPackageManager(), new ComponentName(mainActivity.getPackageName(), "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED);

		Context context = mainActivity.getApplicationContext();
		// When the activity has no application context, the activity itself is used as the
		// context.
		if(context == null)
		{
			context = mainActivity;
		}

		com.google.android.play.core.review.c_2 reviewManager = new com.google.android.play.core.review.c_2(new c.d.b.d.a.f.c_2(context));
		c.d.b.d.a.f.c_2 reviewService = reviewManager.a;

		c.d.b.d.a.f.c_2.a.b(Log.INFO, "requestInAppReview (%s)", new Object[] { reviewService.c });
		i taskSource = new i();
		reviewService.b.a(new c.d.b.d.a.f.a_2(reviewService, taskSource, taskSource));
		l task = taskSource.a;
		task.b.a(new com.google.android.play.core.tasks.b_2<>(c.d.b.d.a.h.d_2.a, new ReviewFlowListener(reviewManager, mainActivity)));
		task.c();
	}
}
