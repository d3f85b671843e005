package app.ads;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.log.DebugLogger;
import com.lannotro.ftt.FTTJNI;
import com.lannotro.ftt.FTTMainActivity;

import java.lang.ref.WeakReference;

/**
 * SurfaceView that drives a VkRenderThread. Each SurfaceHolder callback blocks until the render
 * thread has handled the change.
 */
public class VkSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
  /**
   * The same weak reference is handed to every render thread this view creates.
   */
  public final WeakReference<VkSurfaceView> instanceRef = new WeakReference<>(this);
  public VkRenderThread renderThread;
  // Lock shared by the SurfaceHolder callbacks and the VkRenderThread
  public static final VkSurfaceView.RenderMonitor renderMonitor = new VkSurfaceView.RenderMonitor();
  /**
   * Set on detach so that the next attach starts a fresh thread. On the first attach, the
   * constructor's thread is used.
   */
  public boolean detached;

  @Override
  public void finalize() throws Throwable {
    try {
      DebugLogger.log("VkSurfaceView", "finalize");
      if(null != renderThread) {
        renderThread.requestExitAndWait();
        DebugLogger.log("VkSurfaceView", "requestExitAndWait completed");
      }
    } finally {
      super.finalize();
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    DebugLogger.log("VkSurfaceView", "onAttachedToWindow");
    if(detached) {
      DebugLogger.log("VkSurfaceView", "onAttachedToWindow creating vulkan thread");
      renderThread = new VkRenderThread(instanceRef);
      renderThread.start();
    }
    detached = false;
  }

  @Override
  public void onDetachedFromWindow() {
    DebugLogger.log("VkSurfaceView", "onDetachedFromWindow");
    if(renderThread != null) {
      DebugLogger.log("VkSurfaceView", "onDetachedFromWindow destroying vulkan thread");
      // Blocks until the thread has exited. The stopped thread object stays in renderThread until
      // a reattach replaces it.
      renderThread.requestExitAndWait();
    }
    detached = true;
    super.onDetachedFromWindow();
  }

  public void onRenderState(boolean isNewSurface, boolean isNewSize, int width, int height) {
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    DebugLogger.log("VkSurfaceView", "onWindowResize");
    // Blocks until a frame has been rendered at the new size, or the thread is paused, has exited
    // or can't render.
    renderThread.onWindowResize(width, height);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    DebugLogger.log("VkSurfaceView", "surfaceCreated");
    renderThread.surfaceCreated();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    DebugLogger.log("VkSurfaceView", "surfaceDestroyed");
    renderThread.surfaceDestroyed();
  }

  public VkSurfaceView(Context context){
    super(context);

    DebugLogger.log("VkSurfaceView", "init starting vulkan thread");

    // Tell SurfaceView to notify us about when our underlying surface is getting recreated, etc.
    SurfaceHolder holder = getHolder();
    holder.addCallback(this);

    renderThread = new VkRenderThread(instanceRef);
    renderThread.start();
  }

  /**
   * The exited flag is set under the monitor lock. All waiting callers are then woken.
   */
  public static class RenderMonitor {
    public synchronized void signalThreadExit(VkRenderThread thread){
      // Every wait loop checks exited, so callers return even if the thread has ended.
      thread.exited = true;
      notifyAll();
    }
  }

  public static class VkRenderThread extends Thread {
    // Weak reference so that the view can be garbage collected while this thread waits
    public WeakReference<VkSurfaceView> viewRef;
    public int width = 0;
    public int height = 0;

    // Once the thread is started, all accesses to the following member
    // variables are protected by the renderMonitor lock
    public boolean paused;
    public boolean hasSurface;
    public boolean shouldExit;
    public boolean exited;
    /**
     * Starts true so that the first renderable pass is reported as a change.
     */
    public boolean sizeChanged = true;
    public boolean pauseRequested;

    public boolean waitingForSurface = true; // The render thread starts without a surface
    public boolean renderComplete;

    public VkRenderThread(WeakReference<VkSurfaceView> viewRef) {
      this.viewRef = viewRef;
    }

    public final boolean shouldRender(){
      // For example, width 0 before the first surfaceChanged means nothing is rendered.
      return !paused && hasSurface && width > 0 && height > 0;
    }

    /**
     * Each pass waits under the lock until the thread may render or must exit, then steps the game
     * outside the lock. A resize is reported complete only after one step at the new size.
     */
    public final void renderLoop() throws InterruptedException {
      boolean wantRenderNotification = false;
      boolean needRenderNotify = false;
      int oldw = 0;
      int oldh = 0;

      while(true){
        boolean wantSurfaceNotify;
        boolean changed;
        synchronized(renderMonitor){
          wantSurfaceNotify = false;
          while(true){
            // requestExitAndWait() asks the render thread to exit; a surface still held is
            // released first, as the surface may be destroyed only after the thread has ended
            if(shouldExit) {
              if(!waitingForSurface) {
                waitingForSurface = true;
                FTTJNI.onVulkanSurfaceLost();
              }
              return;
            }

            // Apply a requested change of the pause state
            if(paused != pauseRequested) {
              paused = pauseRequested;
              DebugLogger.log("VkThread", "mPaused is now "+paused);
              renderMonitor.notifyAll();
            }

            // The render surface went away
            if(!hasSurface && !waitingForSurface){
              waitingForSurface = true;
              FTTJNI.onVulkanSurfaceLost();
              DebugLogger.log("VkThread", "mWaitingForSurface is now "+waitingForSurface);
              renderMonitor.notifyAll();
            }

            // The render surface has just been created
            if(hasSurface && waitingForSurface) {
              DebugLogger.log("VkThread", "Surface reacquired");

              SurfaceHolder holder = viewRef.get().getHolder();
              FTTJNI.onVulkanSurfaceAcquired(holder.getSurface(), FTTMainActivity.current);
              waitingForSurface = false;

              // Get the frame size for onRenderState
              Rect frame = holder.getSurfaceFrame();
              // The frame size is kept so that a later resize to the same size does not recreate
              // the surface.
              oldw = frame.right;
              oldh = frame.bottom;

              renderMonitor.notifyAll();
              // onRenderState is called after the lock is released, not while holding it.
              wantSurfaceNotify = true;
            }

            // A frame was rendered after a size change: report that rendering is complete
            if(needRenderNotify){
              renderComplete = true;
              DebugLogger.log("VkThread", "mRenderComplete is now" + renderComplete);
              renderMonitor.notifyAll();
              wantRenderNotification = false;
              needRenderNotify = false;
            }

            if(shouldRender()) {
              if(sizeChanged){
                // The Vulkan surface is recreated only if the size differs from the last known
                // one.
                if(oldw != width || oldh != height){
                  DebugLogger.log("VkThread", "Recreating vulkan surface as a result of size change");
                  oldw = width;
                  oldh = height;
                  FTTJNI.onVulkanSurfaceLost();
                  FTTJNI.onVulkanSurfaceAcquired(viewRef.get().getHolder().getSurface(), FTTMainActivity.current);
                }
                sizeChanged = false;
                DebugLogger.log("VkThread", "Noticed that we want render notification due to size change");
                wantRenderNotification = true;
                changed = true;
              } else {
                changed = false;
              }
              renderMonitor.notifyAll();
              break;
            }
            // wait releases the lock. Any notifyAll wakes the thread to recheck every flag.
            renderMonitor.wait();
          }
        }
        // Notify the view outside of the lock
        if(wantSurfaceNotify){
          VkSurfaceView view = viewRef.get();
          if(view != null){
            view.onRenderState(true, false, oldw, oldh);
          }
          // A newly acquired surface leads to both a new-surface and a new-size onRenderState call.
          changed = true;
        }
        if(changed){
          VkSurfaceView view = viewRef.get();
          if(view != null){
            view.onRenderState(false, true, oldw, oldh);
          }
        }

        // Short pause before stepping the game
        Thread.sleep(0, 300000);
        FTTJNI.step();

        if(wantRenderNotification){
          DebugLogger.log("VkThread", "Going to send render notification");
          // The notification is deferred to the next locked pass, so renderComplete is set only
          // after a step has run.
          needRenderNotify = true;
        }
      } // while
    }

    @Override
    public void run() {
      setName("VkThread " + getId());
      try {
        renderLoop();
      } catch(InterruptedException e) {
        String message = "run() " + e.toString();
      } finally {
        // Always signals exit, even after an interrupt, so no caller waits forever.
        renderMonitor.signalThreadExit(this);
      }
    }

    public void onWindowResize(int w, int h) {
      DebugLogger.log("VkThread", "onWindowResize start");
      synchronized (renderMonitor) {
        DebugLogger.log("VkThread", "onWindowResize set width and height");

        width = w;
        height = h;
        sizeChanged = true;
        // Cleared so that the wait below waits for a frame at this size.
        renderComplete = false;

        // Wake up the vk render thread.
        renderMonitor.notifyAll();

        // Wait until the vk render thread has rendered at the new size.
        while (!exited && !paused && !renderComplete && shouldRender()) {
          try {
            renderMonitor.wait();
          } catch (InterruptedException ex) {
            DebugLogger.logError("VkThread", "onWindowResize() "+ex.toString());
            // Re-asserts the interrupt status; the wait loop continues.
            Thread.currentThread().interrupt();
          }
        }
        DebugLogger.log("VkThread", "onWindowResize completed");
      }
    }

    public void surfaceCreated() {
      DebugLogger.log("VkThread", "surfaceCreated start");
      synchronized(renderMonitor) {
        DebugLogger.log("VkThread", "surfaceCreated set mHasSurface");
        hasSurface = true;
        renderMonitor.notifyAll();
        // Returns only once the render thread has passed the surface to native code.
        while(waitingForSurface && !exited) {
          try {
            renderMonitor.wait();
          } catch (InterruptedException e) {
            DebugLogger.logError("VkThread", "surfaceCreated() "+e.toString());
            Thread.currentThread().interrupt();
          }
        }
        DebugLogger.log("VkThread", "surfaceCreated completed");
      }
    }

    public void surfaceDestroyed() {
      DebugLogger.log("VkThread", "surfaceDestroyed start");
      synchronized(renderMonitor) {
        DebugLogger.log("VkThread", "surfaceDestroyed set mHasSurface");
        hasSurface = false;
        renderMonitor.notifyAll();
        // Returns only after onVulkanSurfaceLost has run. After surfaceDestroyed returns, the
        // surface may be released.
        while((!waitingForSurface) && (!exited)) {
          try {
            renderMonitor.wait();
          } catch (InterruptedException e) {
            DebugLogger.logError("VkThread", "surfaceDestroyed() "+e.toString());
            Thread.currentThread().interrupt();
          }
        }
        DebugLogger.log("VkThread", "surfaceDestroyed completed");
      }
    }

    // Asks the render thread to exit and waits until it has signalled its exit.
    public void requestExitAndWait() {
      DebugLogger.log("VkThread", "requestExitAndWait start");
      synchronized(renderMonitor) {
        DebugLogger.log("VkThread", "requestExitAndWait set mShouldExit");
        // shouldExit is checked first in every locked pass, so the loop releases a held surface
        // and returns without acquiring one.
        shouldExit = true;
        renderMonitor.notifyAll();
        while (!exited) {
          try {
            renderMonitor.wait();
          } catch (InterruptedException e) {
            DebugLogger.logError("VkThread", "requestExitAndWait() "+e.toString());
            Thread.currentThread().interrupt();
          }
        }
        DebugLogger.log("VkThread", "requestExitAndWait completed");
      }
    }
  }
}
