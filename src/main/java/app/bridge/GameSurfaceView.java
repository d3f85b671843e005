/*
 * Forwards surface and size changes from the Vulkan surface view to native code through
 * FTTJNI.SetScreen.
 */
package app.bridge;

import android.content.Context;

import app.ads.VkSurfaceView;

import com.lannotro.ftt.FTTJNI;

import app.log.DebugLogger;

public class GameSurfaceView extends VkSurfaceView
{
    public GameSurfaceView(Context context)
    {
        super(context);
    }

    @Override
    public void onRenderState(boolean isNewSurface, boolean isNewSize, int width, int height)
    {
        if(isNewSurface)
        {
            DebugLogger.log("VKSurfaceView", "Calling FTTJNI.SetScreen because we just gained the surface");
            // If both flags are set with size 1080 by 1920, SetScreen(0, 0) runs first and
            // SetScreen(1080, 1920) runs after it, so the real size is the last call.
            FTTJNI.SetScreen(0, 0);
        }
        if(isNewSize)
        {
            DebugLogger.log("VKSurfaceView", "Calling FTTJNI.SetScreen because we just changed size");
            FTTJNI.SetScreen(width, height);
        }
    }
}
