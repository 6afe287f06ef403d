package com.midadex.framework.rules;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The conditions of a rule, one per route; any of them makes the rule apply.
 */
public class RuleConditionBlock
{
	private final SortedSet<RuleCondition> ruleConditions = new TreeSet<RuleCondition>();

	public SortedSet<RuleCondition> getRuleConditions()
	{
		return ruleConditions;
	}

	public void addCondition(RuleCondition ruleCondition)
	{
		ruleConditions.add(ruleCondition);
	}

	/**
	 * The conditions as DRL text, joined by "or".
	 */
	String getText()
	{
		return String.join(" or\n", ruleConditions.stream().map(RuleCondition::toString).toList());
	}
}
