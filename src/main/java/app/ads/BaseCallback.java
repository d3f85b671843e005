/*
 * Declares an abstract, empty implementation of EglSurfaceView.Callback for subclasses to extend.
 */
package app.ads;

public abstract class BaseCallback implements EglSurfaceView.Callback
{
}
