package com.midadex.framework.trace;

import com.midadex.framework.ast.ASTElement;

import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The traces ("line 12") where each identifier was rendered into rule text during the run.
 */
public class TraceableStringSingleton
{
	private static final TraceableStringSingleton _this = new TraceableStringSingleton();

	private final Map<String, SortedSet<String>> traces = new TreeMap<String, SortedSet<String>>();

	/**
	 * Text rendered from a tree whose identifiers were traced.
	 */
	public static class TraceableString
	{
		private final String text;

		TraceableString(String text)
		{
			this.text = text;
		}

		public String asString()
		{
			return text;
		}
	}

	private TraceableStringSingleton()
	{
	}

	public static TraceableStringSingleton getInstance()
	{
		return _this;
	}

	/**
	 * Records the line of every identifier of the tree under its name.
	 */
	public TraceableString trace(ASTElement elem, String text)
	{
		for (ASTElement identifier : elem.getDescendantsOrSelf("identifier"))
		{
			traces.computeIfAbsent(identifier.getAttribute("text"), k -> new TreeSet<String>()).add("line " + identifier.getAttribute("line-count"));
		}
		return new TraceableString(text);
	}

	/**
	 * The traces of a name, or null when it was never traced.
	 */
	public SortedSet<String> getTracesFromName(String name)
	{
		return traces.get(name);
	}
}
