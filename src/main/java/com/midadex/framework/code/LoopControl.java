package com.midadex.framework.code;

/**
 * A change flag for passes that repeat while they change something, at most a given number of
 * times.
 */
public class LoopControl
{
	private final int maxLoops;
	private int loops;
	private boolean changed;

	public LoopControl(int maxLoops)
	{
		this.maxLoops = maxLoops;
	}

	public void setChanged()
	{
		changed = true;
	}

	/**
	 * Whether the pass changed something and another pass is allowed.
	 */
	public boolean isChanged()
	{
		return changed && loops < maxLoops;
	}

	/**
	 * Starts a pass: clears the flag and counts the pass.
	 */
	public void beginLoop()
	{
		changed = false;
		loops++;
	}
}
