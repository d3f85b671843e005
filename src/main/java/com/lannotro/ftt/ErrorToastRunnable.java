package com.lannotro.ftt;

import android.widget.Toast;

/**
 * Shows its message as a long toast over the current game activity. Post it to the UI thread.
 */
public final class ErrorToastRunnable implements Runnable
{
	public final String message;

	public ErrorToastRunnable(String message)
	{
		this.message = message;
	}

	public void run()
	{
		Toast.makeText(FTTMainActivity.current, message, Toast.LENGTH_LONG).show();
	}
}
