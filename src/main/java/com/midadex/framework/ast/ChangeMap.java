package com.midadex.framework.ast;

import java.util.TreeMap;

/**
 * Names to change in the rules written, read from a JSON object of name (as the rule would show
 * it) to the name to show instead.
 */
public class ChangeMap extends TreeMap<String, String>
{
	private static final long serialVersionUID = 1L;
}
