/*
 * Runs the engine's GL frame loop on its own thread beside the Android surface lifecycle.
 * setRenderer stores the chooser, factory and callback and starts a GLThread. The SurfaceHolder
 * callbacks and onDetachedFromWindow only set GLThread flags under the threadManager lock and call
 * notifyAll. GLThread.renderLoop waits on that lock, creates or drops the window surface to match
 * those flags, and then draws outside the lock.
 */
package app.ads;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lannotro.ftt.FTTJNI;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The GL render view. Its GLThread makes the EGL display, the config (through the
 * EGLConfigChooser), the context (through the ContextFactory) and the window surface, then steps
 * the engine once per frame through the Callback. Every GLThread flag is guarded by the
 * threadManager lock; FTTMainActivity pauses and resumes the thread through them.
 */
public class EglSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
  /**
   * Asked once per GL thread, after eglInitialize; the context and every window surface are made
   * with the config it returns.
   */
  public interface EGLConfigChooser {
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
  }

  /**
   * createContext makes the one context the GL thread keeps for its whole life. destroyContext
   * gets it back during teardown, after any window surface is destroyed and before eglTerminate.
   */
  public interface ContextFactory {
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);
    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
  }

  /**
   * The engine side of the frame loop: told the surface size on every change, stepped per frame.
   */
  public interface Callback {
    default void onSurfaceChanged(int width, int height) { FTTJNI.SetScreen(width, height); }
    default void onDrawFrame() { FTTJNI.step(); }
  }

  public static class GLThreadManager {
  }

  /**
   * Static, so every EglSurfaceView in the process shares this one monitor, and one notifyAll
   * wakes the waiters of all of them.
   */
  public static final GLThreadManager threadManager = new GLThreadManager();

  public EGLConfigChooser configChooser;
  public ContextFactory contextFactory;
  public Callback callback;
  public GLThread glThread;

  public EglSurfaceView(Context context) {
    super(context);
    getHolder().addCallback(this);
  }

  /**
   * Starts the GL thread, which renders once the surface exists.
   */
  public void setRenderer(EGLConfigChooser chooser, ContextFactory factory, Callback renderer) {
    configChooser = chooser;
    contextFactory = factory;
    callback = renderer;
    // glThread must be set before the surface callbacks run, because each of them dereferences it
    // without a null check.
    glThread = new GLThread();
    glThread.start();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    synchronized (threadManager) {
      glThread.hasSurface = true;
      threadManager.notifyAll();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    synchronized (threadManager) {
      // A width or height of 0 keeps renderLoop waiting. sizeChanged makes the next frame pass the
      // new size to onSurfaceChanged first.
      glThread.width = width;
      glThread.height = height;
      glThread.sizeChanged = true;
      threadManager.notifyAll();
    }
  }

  /**
   * Returns only once the thread has let go of the window surface.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    synchronized (threadManager) {
      glThread.hasSurface = false;
      threadManager.notifyAll();
      // exited also ends the wait, so a thread that has stopped can't hold the UI thread here.
      while (glThread.surfaceInUse && !glThread.exited) {
        try {
          threadManager.wait();
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  @Override
  public void onDetachedFromWindow() {
    synchronized (threadManager) {
      // Only asks the thread to exit and returns at once. The GL thread frees EGL after it wakes
      // and sets exited when it is done.
      glThread.shouldExit = true;
      threadManager.notifyAll();
    }
    super.onDetachedFromWindow();
  }

  public class GLThread extends Thread {
    /**
     * Every flag below is read and written only while threadManager is held. requestPaused is the
     * wish set from outside, and paused is the state the loop has adopted.
     */
    public boolean requestPaused;
    public boolean paused;
    public boolean exited;
    public boolean shouldExit;
    public boolean requestRender;
    public boolean renderComplete;
    public boolean hasSurface;
    public boolean surfaceInUse;
    public boolean sizeChanged;
    public int width;
    public int height;

    @Override
    public void run() {
      setName("GLThread " + getId());
      try {
        renderLoop();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } finally {
        // Always signals exit, even after a failed EGL set-up, so no caller waits forever.
        synchronized (threadManager) {
          surfaceInUse = false;
          exited = true;
          threadManager.notifyAll();
        }
      }
    }

    /**
     * Sets up EGL once and then repeats three steps: wait under the lock until the thread is
     * unpaused and has a surface of nonzero size, create a window surface if there is none, and
     * draw one frame outside the lock. Any way out of the loop, whether shouldExit or an
     * exception, passes through the finally block that frees EGL.
     */
    public void renderLoop() throws InterruptedException {
      EGL10 egl = (EGL10) EGLContext.getEGL();
      EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
      egl.eglInitialize(display, new int[2]);
      EGLConfig config = configChooser.chooseConfig(egl, display);
      EGLContext context = contextFactory.createContext(egl, display, config);
      EGLSurface surface = null;
      try {
        while (true) {
          boolean changed = false;
          int w;
          int h;
          synchronized (threadManager) {
            while (true) {
              if (shouldExit) {
                return;
              }
              // Adopting the request and notifying lets a caller that waits on paused see that the
              // loop has taken it.
              if (paused != requestPaused) {
                paused = requestPaused;
                threadManager.notifyAll();
              }
              // This runs even while paused. Unbinding before eglDestroySurface lets the surface
              // go, and clearing surfaceInUse and notifying is what lets surfaceDestroyed return.
              if (!hasSurface && surface != null) {
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, surface);
                surface = null;
                surfaceInUse = false;
                threadManager.notifyAll();
              }
              // For the first surface, width and height are still 0 between surfaceCreated and
              // surfaceChanged, so the thread keeps waiting until a real size arrives.
              if (!paused && hasSurface && width > 0 && height > 0) {
                break;
              }
              threadManager.wait();
            }
            // A new surface forces sizeChanged, so onSurfaceChanged always runs before the first
            // frame drawn on it.
            if (surface == null) {
              surface = egl.eglCreateWindowSurface(display, config, getHolder(), null);
              egl.eglMakeCurrent(display, surface, surface, context);
              surfaceInUse = true;
              sizeChanged = true;
            }
            changed = sizeChanged;
            sizeChanged = false;
            // The size is copied under the lock, so the callbacks that run after the lock is
            // released see one matching pair even if the UI thread changes the fields.
            w = width;
            h = height;
          }
          if (changed) {
            callback.onSurfaceChanged(w, h);
          }
          callback.onDrawFrame();
          egl.eglSwapBuffers(display, surface);
          synchronized (threadManager) {
            // A frame drawn after resume completes FTTMainActivity's wait.
            if (requestRender) {
              requestRender = false;
              renderComplete = true;
              threadManager.notifyAll();
            }
          }
        }
      } finally {
        if (surface != null) {
          egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
          egl.eglDestroySurface(display, surface);
        }
        contextFactory.destroyContext(egl, display, context);
        egl.eglTerminate(display);
      }
    }
  }
}
