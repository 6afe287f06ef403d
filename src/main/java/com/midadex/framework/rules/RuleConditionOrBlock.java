package com.midadex.framework.rules;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Routes of which any one must hold.
 */
public class RuleConditionOrBlock
{
	private final SortedSet<RuleConditionAndBlock> ruleConditionAndBlock = new TreeSet<RuleConditionAndBlock>();

	RuleConditionOrBlock()
	{
	}

	/**
	 * Reads the routes of DRL lines from the cursor on, up to the end or to a line closing a
	 * bracket, which is left for the caller.
	 */
	RuleConditionOrBlock(List<String> lines, int[] cursor)
	{
		while (cursor[0] < lines.size() && !lines.get(cursor[0]).trim().startsWith(")"))
		{
			ruleConditionAndBlock.add(new RuleConditionAndBlock(lines, cursor));
		}
	}

	public SortedSet<RuleConditionAndBlock> getRuleConditionAndBlock()
	{
		return ruleConditionAndBlock;
	}

	void addLhs(Collection<String> names)
	{
		for (RuleConditionAndBlock andBlock : ruleConditionAndBlock)
		{
			andBlock.addLhs(names);
		}
	}

	void addTokens(Collection<String> tokens)
	{
		for (RuleConditionAndBlock andBlock : ruleConditionAndBlock)
		{
			andBlock.addTokens(tokens);
		}
	}

	/**
	 * The routes as DRL text, joined by "or".
	 */
	@Override
	public String toString()
	{
		return String.join(" or \n", ruleConditionAndBlock.stream().map(RuleConditionAndBlock::toString).toList());
	}
}
