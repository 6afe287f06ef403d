package com.midadex.framework.standalone;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * A task the runner executes over its input files, once per file unless it runs only once.
 */
public interface IStandaloneTask
{
	/**
	 * Execute this task for the current source of the support.
	 */
	TaskStatus execute(ITaskSupport support) throws Exception;

	/**
	 * Determine if this task should be run only once.
	 */
	boolean isRunOnce();

	/**
	 * Determine if this task should be run always, regardless if the source has changed.
	 */
	boolean isAlwaysExecute();
}
