package com.midadex.framework.ast;

import java.util.TreeMap;

/**
 * The business texts of literals, read from a JSON object of literal as written in the program
 * (quotes included, such as "'A'") to its business text.
 */
public class LiteralMap extends TreeMap<String, String>
{
	private static final long serialVersionUID = 1L;
}
