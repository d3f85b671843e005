package util.state.convert;

/**
 * Converts FTTHttpDownloadManager's internal download states (1 unstarted, 2 in progress,
 * 3 completed, 4 failed, 5 completed unsuccessfully) to the codes the native caller reads, which
 * count from 0 in the same order.
 */
public final class StateCodes
{
	public static int toExternal(int state)
	{
		return state - 1;
	}
}
