package com.midadex.framework.rules;

import java.util.ArrayList;
import java.util.List;

/**
 * One route of a rule: an and-block of items, which may be followed by an or-block of deeper
 * routes.
 */
public class RuleCondition implements Comparable<RuleCondition>
{
	private final RuleConditionOrBlock ruleConditionOrBlock = new RuleConditionOrBlock();

	RuleCondition(RuleConditionAndBlock route)
	{
		ruleConditionOrBlock.getRuleConditionAndBlock().add(route);
	}

	public RuleConditionOrBlock getRuleConditionOrBlock()
	{
		return ruleConditionOrBlock;
	}

	/**
	 * The names and values the items of the route compare, deeper routes included.
	 */
	public List<String> getTokens()
	{
		List<String> tokens = new ArrayList<String>();
		ruleConditionOrBlock.addTokens(tokens);
		return tokens;
	}

	@Override
	public int compareTo(RuleCondition o)
	{
		return toString().compareTo(o.toString());
	}

	@Override
	public String toString()
	{
		return ruleConditionOrBlock.toString();
	}
}
