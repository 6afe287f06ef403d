package com.midadex.business.rules.elevance.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Tokenize the Elevance business rule syntax.
 */
public class ElevanceTokenizeImpl implements IStandaloneTask {
	/*
	 * Execute this task.
	 */
	public TaskStatus execute(ITaskSupport taskSource) throws Exception, IOException {
		TaskStatus result = new TaskStatus();
		// When processSource() is false, nothing is written and an empty status is returned.
		if (taskSource.processSource()) {
			// The upper-cased file name is passed as the supplemental identification.
			String prefix = taskSource.getFileName().toUpperCase();
			PrintWriter out = taskSource.getPrintWriter();
			// Construction alone performs the tokenizing and writes to out.
			new ElevanceSemanticProcessor(taskSource.getSource().getStream(), out, prefix);
			taskSource.flushAndClose(out);
		}
		return result;
	}

	/**
	 * Determine if this task should be run only once.
	 */
	public boolean isRunOnce() {
		return false;
	}
	
	/**
	 * Determine if this task should be run always, regardless if
	 * the source has changed. 
	 */
	public boolean isAlwaysExecute() {
		return false;
	}
	
}
