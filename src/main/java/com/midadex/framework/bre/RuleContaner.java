package com.midadex.framework.bre;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of one path of a rule, from its outcome up: the conditions and labels above it.
 */
public class RuleContaner
{
	private final List<ASTPair> pairs = new ArrayList<ASTPair>();

	public void addPair(ASTPair pair)
	{
		pairs.add(pair);
	}

	List<ASTPair> getPairs()
	{
		return pairs;
	}
}
