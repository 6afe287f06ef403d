/*
 * Runs as a standalone task over one training file. Lines that start with then Set after trimming
 * are collected as actions, keeping the rest of the line after that prefix, and all other lines
 * are kept as rule text. Both texts go to RuleCapture, the resulting rule definition is printed as
 * formatted JSON on the task's main writer, and the sorted decision texts are written one per line
 * to a supplemental writer named for the short file path.
 */
package com.midadex.business.rules.extraction;

import com.midadex.business.rules.core.RuleCapture;
import com.midadex.business.rules.core.RuleDecision;
import com.midadex.business.rules.core.RuleDefinition;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;

public class AnalyzeTrainingDataImpl implements IStandaloneTask, CoreConstants
{
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		FileWalker fw= new FileWalker(support.getSource().getStream());

		StringBuffer sbRule = new StringBuffer();
		StringBuffer sbAction = new StringBuffer();
		while (fw.hasNext())
		{
			String line = fw.next();
			// An indented then Set x = 1 becomes the action x = 1, and that line is left out of
			// the rule text.
			if (line.trim().startsWith("then Set"))
			{
				sbAction.append(StringUtils.substringAfter(line, "then Set").trim());
				sbAction.append("\n");
			}
			else
			{
				sbRule.append(line);
				sbRule.append("\n");
			}
		}
		RuleDefinition rd = RuleCapture.captureDecision(sbRule.toString(), sbAction.toString(), support, "target-text-1", "target-json-1", support.getShortFilePath());
		support.getPrintWriter().print(GsonHelper.toJsonFormatted(rd));

		// listing only the decision texts
		SortedMap<String, RuleDecision> mapDecisions = rd.getAllDecisionTexts();

		PrintWriter outBreDecisions = support.getNamedSupplementalPrintWriter("target-text-2",support.getShortFilePath());
		for (String text : mapDecisions.keySet())
		{
			outBreDecisions.println(text);
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
