/*
 * Runs a dedicated render thread for a SurfaceView and coordinates with it through one shared
 * static lock. The SurfaceHolder callbacks set flags on the RenderThread, notify the lock and wait
 * until the thread has acted on them. The thread's loop acquires or releases the native surface
 * through FTTJNI, applies size changes, and calls onRenderStateChanged and
 * FTTMainActivity.onFrame. Every flag is read and written under renderLock, and markDone sets
 * finished so that anyone waiting on a stopped thread is released. A thread is started at
 * construction and again on reattach after a detach.
 */
package com.lannotro.ftt;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public class RenderSurfaceView extends TouchSurfaceView implements SurfaceHolder.Callback {
    /**
     * Replaced on reattach, so each callback copies it into a local before taking the lock.
     */
    public RenderThread renderThread;
    /**
     * Static, so every instance shares one monitor; each wait and notifyAll in this file uses it.
     */
    public static final RenderLock renderLock = new RenderLock();
    /**
     * The render thread reaches the view only through this weak reference.
     */
    public final WeakReference<RenderSurfaceView> selfRef;
    /**
     * Set on detach so the next attach starts a fresh thread. The first attach after construction
     * reuses the constructor's thread because this starts false.
     */
    public boolean detached;

    public RenderSurfaceView(Context context) {
        super(context);
        this.selfRef = new WeakReference<RenderSurfaceView>(this);

        //setup Surface Callbacks for initiating the Vulkan Render Loop
        this.getHolder().addCallback(this);

        this.renderThread = new RenderThread(this.selfRef);
        this.renderThread.start();
    }

    /**
     * Called on the render thread outside the lock, with surfaceChanged true after a surface is
     * acquired and frameNext true for a frame to draw. The base version does nothing; a subclass
     * overrides it to do the work.
     */
    public void onRenderStateChanged(int surfaceWidth, int surfaceHeight, boolean surfaceChanged, boolean frameNext) {
        //do nothing
    }

    /**
     * Stops the render thread if the view is collected without having been detached. requestStop
     * blocks until finished is set.
     */
    @Override
    public final void finalize() throws Throwable {
        try {
            RenderThread tempRenderThread = this.renderThread;
            if (tempRenderThread != null) {
                tempRenderThread.requestStop();
            }
        }
        finally {
            super.finalize();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs only after a detach, because the constructor already started a thread for the first
        // attach.
        if (this.detached) {
            this.renderThread = new RenderThread(this.selfRef);
            this.renderThread.start();
        }

        this.detached = false;
    }

    @Override
    public final void onDetachedFromWindow() {
        RenderThread tempRenderThread = this.renderThread;
        if(tempRenderThread != null) {
            // Blocks until the render loop ends, releasing the surface first if the thread still
            // held it.
            tempRenderThread.requestStop();
        }

        this.detached = true;

        super.onDetachedFromWindow();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        RenderThread tempRenderThread = this.renderThread;
        synchronized (RenderSurfaceView.renderLock) {
            // surfaceLost starts true, so the wait below lasts until the render thread has called
            // onSurfaceAcquired and cleared the flag, or has finished.
            tempRenderThread.surfaceReady = true;
            //wake up render thread
            RenderSurfaceView.renderLock.notifyAll();

            //wait for the render thread to acquire the surface
            while (tempRenderThread.surfaceLost && !tempRenderThread.finished) {
                try {
                    RenderSurfaceView.renderLock.wait();
                } catch (InterruptedException e) {
                    e.toString();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        //width and height are the surface width and height that we should render into
        RenderThread tempRenderThread = renderThread;
        synchronized (RenderSurfaceView.renderLock) {
            // With firstFrame true, the render loop compares these sizes with the acquired surface
            // and re-acquires the surface on a mismatch.
            tempRenderThread.surfaceWidth = width; //surface size in pixels
            tempRenderThread.surfaceHeight = height;
            tempRenderThread.firstFrame = true;
            // Cleared so the wait below lasts until the render thread sets it again after drawing
            // at the new size.
            tempRenderThread.resetRequested = false;
            // The wait ends once the size is applied (resetRequested), or when rendering can't go
            // on because the thread finished or paused, the surface is gone, or a size is zero.
            RenderSurfaceView.renderLock.notifyAll();

            //wait for surface resize to be applied
            while (!tempRenderThread.finished &&
                    !tempRenderThread.renderPaused &&
                    !tempRenderThread.resetRequested &&
                    (tempRenderThread.surfaceReady && tempRenderThread.surfaceWidth > 0 && tempRenderThread.surfaceHeight > 0)) {
                try {
                    RenderSurfaceView.renderLock.wait();
                } catch (InterruptedException e) {
                    e.toString();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        RenderThread tempRenderThread = this.renderThread;
        synchronized (RenderSurfaceView.renderLock) {
            // The render thread answers by calling onSurfaceLost and setting surfaceLost. Waiting
            // keeps the surface valid until native code has let go of it.
            tempRenderThread.surfaceReady = false;
            //wake up render thread
            RenderSurfaceView.renderLock.notifyAll();

            //wait for the render thread to release the surface
            while (!tempRenderThread.surfaceLost && !tempRenderThread.finished) {
                try {
                    RenderSurfaceView.renderLock.wait();
                }
                catch (InterruptedException e) {
                    e.toString();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Loops over passes: each pass decides under renderLock what to do, then renders outside the
     * lock.
     */
    public static final class RenderThread extends Thread  {
        public WeakReference<RenderSurfaceView> viewRef;
        public boolean finished;
        public boolean stopRequested;
        public boolean resetRequested;
        public boolean renderPaused;
        public boolean surfaceLost = true;
        /**
         * Starts paused in debug mode, so no frame is drawn until pauseRequested is cleared.
         */
        public boolean pauseRequested = FTTMainActivity.debugMode;
        public boolean surfaceReady;
        /**
         * True makes the next eligible pass a size-application frame. Later passes request a frame
         * only after a surface change.
         */
        public boolean firstFrame = true;
        public int surfaceWidth = 0;
        public int surfaceHeight = 0;

        public RenderThread(WeakReference<RenderSurfaceView> inViewRef) {
            this.viewRef = inViewRef;
        }

        /**
         * Resize sequence: surfaceChanged(1080, 1920) sets firstFrame while the acquired surface
         * is 720x1280. The next pass sees the sizes differ, re-acquires the surface, records
         * 1080x1920, draws and sets sizeChangeApplied. After onFrame, resetForNextFrame becomes
         * true, and the following pass sets resetRequested, which lets surfaceChanged return.
         */
        public final void renderLoop() throws InterruptedException {
            boolean resolutionChanged;
            boolean sizeChangeApplied = false;
            boolean resetForNextFrame = false;
            // These hold the size of the surface the native side currently has, which is what
            // onRenderStateChanged receives.
            int temporarySurfaceWidth = 0;
            int temporarySurfaceHeight = 0;

            while(true) {
                boolean shouldRenderFrame;
                //atomically check stuff with the synchronized block + find out if we should render this frame
                synchronized (RenderSurfaceView.renderLock) {
                    resolutionChanged = false;
                    while (true) {
                        // Checked first, so a stop wins over any pending surface work. A surface
                        // still held is released first, as it may be destroyed after the thread ends.
                        if (this.stopRequested) {
                            if (!this.surfaceLost) {
                                this.surfaceLost = true;
                                FTTJNI.onSurfaceLost(true);
                            }
                            return;
                        }
                        else {
                            //if pause requested -> set paused and notify other threads (we don't change threads here)
                            boolean localRenderPaused = this.renderPaused;
                            boolean localPauseRequested = this.pauseRequested;
                            // The pause state follows the request, and notifyAll lets
                            // surfaceChanged's wait see renderPaused.
                            if (localRenderPaused != localPauseRequested) {
                                this.renderPaused = localPauseRequested;
                                RenderSurfaceView.renderLock.notifyAll();
                            }

                            // surfaceDestroyed cleared surfaceReady, so the surface is released
                            // here and the callback waiting on surfaceLost is woken.
                            if (!this.surfaceReady && !this.surfaceLost) {
                                //Release the surface
                                this.surfaceLost = true;
                                FTTJNI.onSurfaceLost(true);
                                RenderSurfaceView.renderLock.notifyAll();
                            }
                            if (this.surfaceReady && this.surfaceLost) {
                                //Acquire the surface to render to
                                final SurfaceHolder surfaceHolder = this.viewRef.get().getHolder();
                                FTTJNI.onSurfaceAcquired(surfaceHolder.getSurface(), FTTMainActivity.activity, true);
                                this.surfaceLost = false;

                                //remember the size of the acquired surface
                                Rect surfaceRect = surfaceHolder.getSurfaceFrame();
                                // The surface frame is read with right and bottom used as its
                                // width and height.
                                temporarySurfaceWidth = surfaceRect.right;
                                temporarySurfaceHeight = surfaceRect.bottom;

                                RenderSurfaceView.renderLock.notifyAll();
                                // Makes this pass report a surface change and draw a frame once
                                // the size checks below allow a pass to proceed.
                                resolutionChanged = true;
                            }

                            //Now methods for checking if we can actually render the frame
                            if (resetForNextFrame) {
                                //applying a new resolution
                                this.resetRequested = true;
                                // Set one pass after the resized frame was drawn, so
                                // surfaceChanged returns only after a frame at the new size
                                // exists.
                                RenderSurfaceView.renderLock.notifyAll();
                                sizeChangeApplied = false;
                                resetForNextFrame = false;
                            }

                            // surfaceCreated alone leaves both sizes at 0, so no pass proceeds
                            // until surfaceChanged has supplied a size.
                            if ((!this.renderPaused) && this.surfaceReady && (this.surfaceWidth > 0) && (this.surfaceHeight > 0)) {
                                if (firstFrame) {
                                    // The sizes differ only if surfaceChanged reported a size
                                    // other than the one read when the surface was acquired. In
                                    // that case the surface is released and acquired again, and
                                    // its recorded size is updated.
                                    if ((temporarySurfaceWidth != this.surfaceWidth) || (temporarySurfaceHeight != this.surfaceHeight)) {
                                        //re-acquire surface with new dimensions
                                        FTTJNI.onSurfaceLost(true);
                                        final SurfaceHolder surfaceHolder = this.viewRef.get().getHolder();
                                        FTTJNI.onSurfaceAcquired(surfaceHolder.getSurface(), FTTMainActivity.activity, true);
                                        temporarySurfaceWidth = surfaceWidth;
                                        temporarySurfaceHeight = surfaceHeight;
                                    }
                                    firstFrame = false;
                                    sizeChangeApplied = true;
                                    shouldRenderFrame = true;
                                }
                                else {
                                    // After the first frame, passes still reach onFrame below but
                                    // do not ask the view to draw.
                                    shouldRenderFrame = false;
                                }
                                RenderSurfaceView.renderLock.notifyAll();
                                break;
                            }
                            else {
                                //Anything other than rendering - wait for the notify from a thread trying to modify this class
                                RenderSurfaceView.renderLock.wait();
                            }
                        }
                    }
                }

                // Runs outside the lock, so the view's work doesn't hold up the SurfaceHolder
                // callbacks waiting on renderLock.
                if (resolutionChanged) {
                    final RenderSurfaceView viewForResolutionChange = this.viewRef.get();
                    if (viewForResolutionChange != null) {
                        viewForResolutionChange.onRenderStateChanged(temporarySurfaceWidth, temporarySurfaceHeight, true, false);
                    }
                    shouldRenderFrame = true;
                }

                if (shouldRenderFrame) {
                    final RenderSurfaceView viewForFrameRender = this.viewRef.get();
                    if (viewForFrameRender != null) {
                        viewForFrameRender.onRenderStateChanged(temporarySurfaceWidth, temporarySurfaceHeight, false, true);
                    }
                }

                // Pauses 300000 nanoseconds (0.3 ms) between passes.
                Thread.currentThread().sleep(0L, 300000);
                // Called on every pass that got past the wait, whether or not onRenderStateChanged
                // ran.
                FTTMainActivity.onFrame();

                //request the reset once the new size has been rendered
                if (sizeChangeApplied) {
                    // The reset request is sent on the next pass, after this frame at the new size
                    // has been handled.
                    resetForNextFrame = true;
                }
            }
        }

        /**
         * Blocks the caller until finished is set. If the loop already ended it returns at once;
         * an interrupt restores the thread's interrupt flag and the wait goes on.
         */
        public final void requestStop() {
            synchronized(RenderSurfaceView.renderLock) {
                this.stopRequested = true;
                RenderSurfaceView.renderLock.notifyAll();

                while(!finished) {
                    try {
                        RenderSurfaceView.renderLock.wait();
                    }
                    catch (InterruptedException e) {
                        e.toString();
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        @Override
        public final void run() {
            this.setName("VkThread " + this.getId());
            // renderLoop ends on a stop request or an interrupt. markDone in the finally sets
            // finished on any exit, releasing requestStop and the surface callbacks.
            try {
                this.renderLoop();
            }
            catch (InterruptedException e) {
                e.toString();
            } finally {
                // notify waiting threads that the render thread has exited
                RenderSurfaceView.renderLock.markDone(this);
            }
        }
    }

    /**
     * markDone synchronizes on this object, which is the same monitor as every synchronized
     * (renderLock) block, so setting finished and notifying happen under the shared lock.
     */
    public static final class RenderLock {
        public final synchronized void markDone(RenderThread renderThread) {
            renderThread.finished = true;
            this.notifyAll();
        }
    }
}
