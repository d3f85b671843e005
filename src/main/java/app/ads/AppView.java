package app.ads;

import android.content.Context;

/**
 * Adds only a Context constructor to GlRenderView.
 */
public class AppView extends GlRenderView {
	public AppView(Context context) {
		super(context);
	}
}
