package app.ads;

import android.content.Context;

/**
 * The name FTTMainActivity and FTTContextFactory know the GL render view by; the view, its
 * GLThread and the threadManager lock are EglSurfaceView's.
 */
public class GlRenderView extends EglSurfaceView {
  public GlRenderView(Context context) {
    super(context);
  }
}
