package com.midadex.framework.utilities;

import com.midadex.framework.log.CoreLogger;

/**
 * Logs the time spent between steps, when enabled.
 */
public class TimingUtilities
{
	private final boolean enabled;
	private long last = System.currentTimeMillis();

	public TimingUtilities(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Logs the label with the milliseconds since the previous call (or since creation).
	 */
	public void printElapsedTime(String label)
	{
		long now = System.currentTimeMillis();
		if (enabled)
		{
			CoreLogger.showStatus(label, (now - last) + " ms");
		}
		last = now;
	}

	public void print(String label)
	{
		if (enabled)
		{
			CoreLogger.showStatus(label, null);
		}
	}
}
