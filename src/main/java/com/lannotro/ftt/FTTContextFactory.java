/*
 * Supplies EGL contexts to GlRenderView and keeps the GLES version in a static int, packed as
 * major in the high 16 bits and minor in the low 16. When a GLES 3 context fails and graphics
 * option (2, 1) is available, it adjusts graphics options through FTTGraphicsOptions and falls
 * back to GLES 2; otherwise it throws.
 */
package com.lannotro.ftt;

import app.ads.EglConfigChooser;
import app.ads.GlRenderView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates a GLES 3 context when useEs3Config is set, else GLES 2, and records which version
 * was made.
 */
public class FTTContextFactory implements GlRenderView.ContextFactory {

    /**
     * Stays 0 until createContext records a version.
     */
    public static int glesVersion;

    public static int GetGLESVersion() {
        return glesVersion;
    }

    public static void setGlesVersion(int major, int minor) {
        // Example: 3.0 packs to 3 << 16 | 0 = 196608 and 2.0 to 131072.
        glesVersion = major << 16 | minor;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
    {
        // If we failed to chooser the config, return null context
        if (eglConfig == null)
            return null;

        int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] gles3ContextAttribs = {EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE };
        int[] gles2ContextAttribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};

        if(EglConfigChooser.useEs3Config)
        {
            EGLContext result = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, gles3ContextAttribs);
            setGlesVersion(3, 0);
            // eglGetError reports the error of the eglCreateContext just above, so no EGL call may
            // go between them. The 3.0 recorded above is overwritten only on the fallback path.
            if (egl.eglGetError() != EGL10.EGL_SUCCESS)
            {
                if(FTTGraphicsOptions.GetOptionAvailability(2, 1))
                {
                    // Downgrade GL2.0 and poisoning AA options
                    if(!FTTGraphicsOptions.GetOptionAvailability(2, 3))
                        FTTGraphicsOptions.SetGraphicsOption(2, 1, 1);
                    FTTGraphicsOptions.SetOptionAvailability(2, 2, false);
                    // The failed context is destroyed before the GLES 2 attempt, and
                    // setGlesVersion(2, 0) then replaces the 3.0 recorded earlier.
                    egl.eglDestroyContext(display, result);
                    result = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, gles2ContextAttribs);
                    setGlesVersion(2, 0);
                }
                else
                {
                    // Without option (2, 1) there is no fallback, and glesVersion is left at 3.0.
                    throw new IllegalArgumentException("gles3 context failed");
                }
            }
            return result;
        }else
        {
            // Without useEs3Config, GLES 2 is requested and recorded with no option changes.
            EGLContext result = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, gles2ContextAttribs);
            setGlesVersion(2, 0);
            return result;
        }
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
    {
        egl.eglDestroyContext(display, context);
    }
}
