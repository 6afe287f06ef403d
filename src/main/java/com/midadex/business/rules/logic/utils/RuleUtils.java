/*
 * Builds the rule output path from the support's file name and the first outcome's file name,
 * which is suffixed "", "program" or "business" by display type, then reformats it with
 * FileUtilities.
 */
package com.midadex.business.rules.logic.utils;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleOutcome;
import com.midadex.framework.utilities.FileUtilities;

import java.util.SortedSet;

public class RuleUtils implements CoreConstants
{
	public static String getFileName(SortedSet<RuleOutcome> ruleOutcomes, ITaskSupport support, DisplayType displayType)
	{
		// SortedSet.first throws NoSuchElementException on an empty set, so at least one outcome
		// is required.
		RuleOutcome outcome = ruleOutcomes.first();
		String ruleFileName0;
		// A null display type maps to "", PROGRAM_TEXT maps to "program", and every other type
		// maps to "business".
		if (displayType == null)
		{
			ruleFileName0 = support.getFileName() + "/" + outcome.getFileName("");
		}
		else if (displayType == DisplayType.PROGRAM_TEXT)
		{
			ruleFileName0 = support.getFileName() + "/" + outcome.getFileName("program");
		}
		else
		{
			ruleFileName0 = support.getFileName() + "/" + outcome.getFileName("business");
		}
		String ruleFileName = FileUtilities.reformatRulePath(ruleFileName0);
		return ruleFileName;
	}
}
