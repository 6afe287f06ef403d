package com.midadex.framework.rules;

import org.apache.commons.lang3.StringUtils;

/**
 * One outcome statement of a rule.
 */
public class RuleOutcome implements Comparable<RuleOutcome>
{
	private final String outcomeText;

	RuleOutcome(String outcomeText)
	{
		this.outcomeText = outcomeText;
	}

	public String getOutcomeText()
	{
		return outcomeText;
	}

	/**
	 * The outcome as a file name, "WS-A = 'Y'" giving "WS-A_Y", followed by "_" and the kind
	 * ("program", "business") unless the kind is "": the workbook of a kind is then found from the
	 * plain name.
	 */
	public String getFileName(String kind)
	{
		String name = StringUtils.strip(outcomeText.replaceAll("[^A-Za-z0-9-]+", "_"), "_");
		return kind.isEmpty() ? name : name + "_" + kind;
	}

	@Override
	public int compareTo(RuleOutcome o)
	{
		return outcomeText.compareTo(o.outcomeText);
	}
}
