/*
 * Runnable whose run does nothing, for callers that require one.
 */
package app.ads;

public final class NoopRunnable implements Runnable {
    public final void run() {
    }
}
