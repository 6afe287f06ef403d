package com.midadex.framework.rules;

import java.util.SortedSet;
import java.util.TreeMap;

/**
 * The rules of a run, each with the names of the outcomes it was found for.
 */
public class SortedRuleMap extends TreeMap<RuleComposite, SortedSet<String>>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Puts the names, or adds them to those of an equal rule already there.
	 */
	public void putAndMerge(RuleComposite rule, SortedSet<String> names)
	{
		if (containsKey(rule))
		{
			get(rule).addAll(names);
		}
		else
		{
			put(rule, names);
		}
	}
}
