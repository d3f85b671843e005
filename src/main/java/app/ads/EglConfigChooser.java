/*
 * Picks an EGL framebuffer config. It first counts configs matching the ES3 attribute list and
 * records the outcome in FTTGraphicsOptions, and it falls back to the ES2 list when the stored
 * options call for it. It then fetches every matching config and returns the one whose channel,
 * depth and stencil sizes score closest to the target. The static useEs3Config keeps which list
 * was used after chooseConfig returns.
 */
package app.ads;

import com.lannotro.ftt.FTTGraphicsOptions;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements EglSurfaceView.EGLConfigChooser {
    /**
     * Reset to false on each chooseConfig call; it ends true only when the ES3 attribute list was
     * used for the final query.
     */
    public static boolean useEs3Config;
    /**
     * Scratch out-parameter shared by every eglGetConfigAttrib call; a failed query reads as 0
     * rather than as the stale value.
     */
    public int[] configValue = new int[1];
    /**
     * Minimums are 4 bits per colour channel and 16-bit depth, with no alpha or stencil required;
     * the two lists differ only in the EGL_RENDERABLE_TYPE value.
     */
    public int[] es2ConfigAttribs = { EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE };
    public int[] es3ConfigAttribs = { EGL10.EGL_RENDERABLE_TYPE, 64, EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE };

    @Override
    public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay glDisplay) {
        final int[] num_config = new int[1];
        useEs3Config = false;
        // A null config array only counts matches into num_config, and that count later sizes the
        // array when ES3 is kept.
        if (egl.eglChooseConfig(glDisplay, es3ConfigAttribs, null, 0, num_config) && num_config[0] > 0) {
            FTTGraphicsOptions.SetOptionAvailability(2, 2, true);
            if (!FTTGraphicsOptions.GetOptionAvailability(2, 3)) {
                FTTGraphicsOptions.SetGraphicsOption(2, 1, 2);
            }
            useEs3Config = true;
            // Even when ES3 configs exist, graphics option (2,0) equal to 1 together with
            // availability (2,1) switches to the ES2 list.
            if (FTTGraphicsOptions.GetGraphicsOption(2, 0) == 1) {
                if (FTTGraphicsOptions.GetOptionAvailability(2, 1)) {
                    useEs3Config = false;
                }
            }
        }
        else if (!FTTGraphicsOptions.GetOptionAvailability(2, 3)) {
            FTTGraphicsOptions.SetOptionAvailability(2, 2, false);
            FTTGraphicsOptions.SetGraphicsOption(2, 1, 1);
        }
        // ES2 needs availability (2,1) and at least one match. This second eglChooseConfig runs
        // only when the ES3 list was dropped, and it overwrites num_config with the ES2 count.
        if (!useEs3Config && (!FTTGraphicsOptions.GetOptionAvailability(2, 1) || !egl.eglChooseConfig(glDisplay, es2ConfigAttribs, null, 0, num_config) || num_config[0] == 0)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        final int configCount = num_config[0];
        final EGLConfig[] configs = new EGLConfig[configCount];
        // The query repeats with the same list that produced configCount, so the array is sized to
        // its matches.
        if (!egl.eglChooseConfig(glDisplay, useEs3Config ? es3ConfigAttribs : es2ConfigAttribs, configs, configCount, num_config)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        EGLConfig eglConfig = null;
        int bestScore = 10000;
        // Score each config by its distance from RGB565, no alpha, 24-bit depth and 8-bit stencil; the lowest score wins.
        for (int i = 0; i < configCount; ++i) {
            final EGLConfig candidateConfig = configs[i];
            final int depth = egl.eglGetConfigAttrib(glDisplay, candidateConfig, EGL10.EGL_DEPTH_SIZE, this.configValue) ? this.configValue[0] : 0;
            final int stencil = egl.eglGetConfigAttrib(glDisplay, candidateConfig, EGL10.EGL_STENCIL_SIZE, this.configValue) ? this.configValue[0] : 0;
            final int red = egl.eglGetConfigAttrib(glDisplay, candidateConfig, EGL10.EGL_RED_SIZE, this.configValue) ? this.configValue[0] : 0;
            final int green = egl.eglGetConfigAttrib(glDisplay, candidateConfig, EGL10.EGL_GREEN_SIZE, this.configValue) ? this.configValue[0] : 0;
            final int blue = egl.eglGetConfigAttrib(glDisplay, candidateConfig, EGL10.EGL_BLUE_SIZE, this.configValue) ? this.configValue[0] : 0;
            final int alpha = egl.eglGetConfigAttrib(glDisplay, candidateConfig, EGL10.EGL_ALPHA_SIZE, this.configValue) ? this.configValue[0] : 0;
            int score = 0;
            // Sizes 6 to 8 cost 1 per bit above 5; any other size except 5 costs 10 per bit of
            // distance, so red 4 costs 10.
            if (red > 5 && red <= 8) {
                score = red - 5;
            }
            else if (red != 5) {
                score = Math.abs(red - 5) * 10;
            }
            int scoreWithGreen;
            if (green > 6 && green <= 8) {
                scoreWithGreen = score + (green - 6);
            }
            else {
                scoreWithGreen = score;
                if (green != 6) {
                    scoreWithGreen = score + Math.abs(green - 6) * 10;
                }
            }
            int scoreWithBlue;
            if (blue > 5 && blue <= 8) {
                scoreWithBlue = scoreWithGreen + (blue - 5);
            }
            else {
                scoreWithBlue = scoreWithGreen;
                if (blue != 5) {
                    scoreWithBlue = scoreWithGreen + Math.abs(blue - 5) * 10;
                }
            }
            int scoreWithAlpha;
            if (alpha > 0 && alpha <= 8) {
                scoreWithAlpha = scoreWithBlue + alpha;
            }
            else {
                scoreWithAlpha = scoreWithBlue;
                if (alpha != 0) {
                    scoreWithAlpha = scoreWithBlue + Math.abs(alpha) * 10;
                }
            }
            int scoreWithDepth;
            if (depth > 24 && depth <= 32) {
                scoreWithDepth = scoreWithAlpha + (depth - 24);
            }
            else if (depth != 24) {
                // 16-bit depth costs only 2 per bit and adds 16, against 80 at the 10-per-bit
                // rate.
                if (depth == 16) {
                    scoreWithDepth = scoreWithAlpha + Math.abs(depth - 24) * 2;
                }
                else {
                    scoreWithDepth = scoreWithAlpha + Math.abs(depth - 24) * 10;
                }
            }
            else {
                scoreWithDepth = scoreWithAlpha;
            }
            int totalScore;
            if (stencil > 8 && stencil <= 8) {
                totalScore = scoreWithDepth + (stencil - 8);
            }
            else {
                // Every stencil size other than 8 costs 10 per bit here, so stencil 0 adds 80.
                totalScore = scoreWithDepth;
                if (stencil != 8) {
                    totalScore = scoreWithDepth + Math.abs(stencil - 8) * 10;
                }
            }
            // Using <= lets a later config win a tie. RGBA8888 with depth 24 and stencil 8 scores
            // 3+2+3+8 = 16, which beats RGB565 with depth 16 and stencil 0 at 16+80 = 96.
            if (totalScore <= bestScore) {
                eglConfig = candidateConfig;
                bestScore = totalScore;
            }
        }
        // Null here means no candidate scored 10000 or less.
        if (eglConfig == null) {
            throw new IllegalArgumentException("No config chosen");
        }
        return eglConfig;
    }
}
