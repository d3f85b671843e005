/*
 * Runnable with an empty run, for places that need a task but no work.
 */
package app.ads;

public class EmptyRunnable implements Runnable
{
	@Override
	public void run()
	{
	}
}
