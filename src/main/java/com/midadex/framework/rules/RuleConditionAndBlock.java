package com.midadex.framework.rules;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Items that must all hold, and the deeper routes of which one must hold too.
 */
public class RuleConditionAndBlock implements Comparable<RuleConditionAndBlock>
{
	private final SortedSet<RuleConditionItem> ruleConditionItemSet = new TreeSet<RuleConditionItem>();
	private RuleConditionOrBlock ruleConditionOrBlock;

	/**
	 * Reads one route from the cursor on: item lines joined by "and", the last one ending in "or",
	 * in nothing, or in "and (" before deeper routes and their closing bracket. The depth of an
	 * item comes from its indent of four spaces a level.
	 */
	RuleConditionAndBlock(List<String> lines, int[] cursor)
	{
		while (cursor[0] < lines.size())
		{
			String line = StringUtils.stripEnd(lines.get(cursor[0]++), null);
			int depth = (line.length() - line.stripLeading().length()) / 4 - 1;
			String item = line.trim();
			if (item.endsWith(" and ("))
			{
				ruleConditionItemSet.add(new RuleConditionItem(StringUtils.removeEnd(item, " and ("), depth));
				ruleConditionOrBlock = new RuleConditionOrBlock(lines, cursor);
				cursor[0]++;
				return;
			}
			if (!item.endsWith(" and"))
			{
				ruleConditionItemSet.add(new RuleConditionItem(StringUtils.removeEnd(item, " or"), depth));
				return;
			}
			ruleConditionItemSet.add(new RuleConditionItem(StringUtils.removeEnd(item, " and"), depth));
		}
	}

	public SortedSet<RuleConditionItem> getRuleConditionItemSet()
	{
		return ruleConditionItemSet;
	}

	/**
	 * The deeper routes, or null.
	 */
	public RuleConditionOrBlock getRuleConditionOrBlock()
	{
		return ruleConditionOrBlock;
	}

	void addLhs(Collection<String> names)
	{
		for (RuleConditionItem item : ruleConditionItemSet)
		{
			names.add(item.getLhs(false));
		}
		if (ruleConditionOrBlock != null)
		{
			ruleConditionOrBlock.addLhs(names);
		}
	}

	void addTokens(Collection<String> tokens)
	{
		for (RuleConditionItem item : ruleConditionItemSet)
		{
			tokens.add(item.getLhs(false));
			if (item.getOp() != null)
			{
				tokens.add(item.getRhs(false));
			}
		}
		if (ruleConditionOrBlock != null)
		{
			ruleConditionOrBlock.addTokens(tokens);
		}
	}

	@Override
	public int compareTo(RuleConditionAndBlock o)
	{
		return toString().compareTo(o.toString());
	}

	/**
	 * The route as DRL text.
	 */
	@Override
	public String toString()
	{
		String text = String.join(" and \n", ruleConditionItemSet.stream().map(RuleConditionItem::toString).toList());
		if (ruleConditionOrBlock == null)
		{
			return text;
		}
		return text + " and (\n" + ruleConditionOrBlock + "\n" + "    ".repeat(ruleConditionItemSet.first().getDepth() + 1) + ")";
	}
}
