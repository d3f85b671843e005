package app.ads;

import android.content.Context;

/**
 * Adds only a Context constructor to GlRenderThread.
 */
public class AppView extends GlRenderThread {
	public AppView(Context context) {
		super(context);
	}
}
