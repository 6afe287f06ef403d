package com.midadex.framework.rules;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The outcomes of a rule. Blocks compare by their outcome texts, so rules with the same outcomes
 * can be grouped.
 */
public class RuleOutcomeBlock implements Comparable<RuleOutcomeBlock>
{
	private final SortedSet<RuleOutcome> ruleOutcomes = new TreeSet<RuleOutcome>();

	public SortedSet<RuleOutcome> getRuleOutcomes()
	{
		return ruleOutcomes;
	}

	public void addAll(RuleOutcomeBlock block)
	{
		ruleOutcomes.addAll(block.ruleOutcomes);
	}

	@Override
	public int compareTo(RuleOutcomeBlock o)
	{
		return toString().compareTo(o.toString());
	}

	@Override
	public String toString()
	{
		return String.join("\n", ruleOutcomes.stream().map(RuleOutcome::getOutcomeText).toList());
	}
}
