package com.midadex.framework.data;

import java.util.Set;
import java.util.TreeMap;

/**
 * The values a variable can hold, read from a JSON object of name to list of values.
 */
public class PossibleValueMap extends TreeMap<String, Set<String>>
{
	private static final long serialVersionUID = 1L;

	/**
	 * The values of a variable, or null when unknown.
	 */
	public Set<String> getValue(String name)
	{
		return get(name);
	}
}
