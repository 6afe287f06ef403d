package com.midadex.framework.rules;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * One test of a route, as the DRL writes it: "lhs op rhs", a bare name, or either within
 * "not(...)". A negated comparison is kept with the opposite operator, so only a bare name is left
 * with a not.
 */
public class RuleConditionItem implements Comparable<RuleConditionItem>
{
	private static final String[] _OPERATORS_ = { " not in ", " in ", " == ", " != ", " <= ", " >= ", " < ", " > " };
	private static final Map<String, String> _OPPOSITES_ = Map.of("==", "!=", "!=", "==", "<", ">=", ">=", "<", ">", "<=", "<=", ">", "in", "not in",
			"not in", "in");

	private final String text;
	private final int depth;
	private final String lhs;
	private final String op;
	private final String rhs;
	private final boolean hasNot;

	/**
	 * Spaces that the symbol map protected in quoted strings as "~~~" are given back.
	 */
	RuleConditionItem(String text, int depth)
	{
		this.text = text;
		this.depth = depth;
		String condition = text.replace("~~~", " ");
		boolean not = condition.startsWith("not(") && condition.endsWith(")");
		if (not)
		{
			condition = condition.substring(4, condition.length() - 1);
		}
		String operator = null;
		int at = condition.length();
		for (String o : _OPERATORS_)
		{
			int i = condition.indexOf(o);
			if (i >= 0 && i < at)
			{
				operator = o;
				at = i;
			}
		}
		if (operator == null)
		{
			lhs = condition;
			op = null;
			rhs = null;
			hasNot = not;
		}
		else
		{
			lhs = condition.substring(0, at);
			op = not ? _OPPOSITES_.get(operator.trim()) : operator.trim();
			rhs = condition.substring(at + operator.length());
			hasNot = false;
		}
	}

	/**
	 * A subscript after a name, "(1)" or "[1]", is left out when asked.
	 */
	private static String removeIndexes(String name, boolean removeIndexes)
	{
		return removeIndexes && name != null ? name.replaceAll("(?<=[\\w-])\\s?[\\[(][^\\[\\]()]*[\\])]", "") : name;
	}

	public String getLhs(boolean removeIndexes)
	{
		return removeIndexes(lhs, removeIndexes);
	}

	/**
	 * Null for a bare name.
	 */
	public String getRhs(boolean removeIndexes)
	{
		return removeIndexes(rhs, removeIndexes);
	}

	/**
	 * Null for a bare name, which tests true, or false when it has a not.
	 */
	public String getOp()
	{
		return op;
	}

	public boolean getHasNot()
	{
		return hasNot;
	}

	/**
	 * The nesting level of the route the item is in, 0 at the top.
	 */
	public int getDepth()
	{
		return depth;
	}

	@Override
	public int compareTo(RuleConditionItem o)
	{
		return toString().compareTo(o.toString());
	}

	/**
	 * The item as DRL text, indented for its depth.
	 */
	@Override
	public String toString()
	{
		return "    ".repeat(depth + 1) + text;
	}
}
