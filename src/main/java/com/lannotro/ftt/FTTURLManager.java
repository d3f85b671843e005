package com.lannotro.ftt;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 
 * Finds and then launches a native URL on the device.
 * 
 */
public class FTTURLManager {
	
	/**
	 * 
	 * Allows a C++ function to call this so that a native webpage
	 * can be opened on the host device.
	 * 
	 */
	public static void OpenWebpage(final String webpageUrl, final boolean chooser)
	{
		// The intent is launched on the UI thread
		Thread t = new Thread(new Runnable()
	    {
	        // Handed to runOnUiThread, which only calls run(). The Thread itself is never started.
	        public void run()
	        {
	        	Context context = FTTMainActivity.current;
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webpageUrl));
	        	// Only launch when some activity can handle the URL
	        	if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
	        	{
	        		if (chooser)
	        			context.startActivity(Intent.createChooser(intent, null));
	        		else
	        			context.startActivity(intent);
	        	}
	        }
	    });
	    
	    FTTMainActivity.current.runOnUiThread(t);
	}
}
