package com.midadex.framework.ast.utils;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.populate.TraceAnchorMap;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class ASTUtilities
{
	private static final Map<String, String> _NEGATIONS_ = Map.of("and", "or", "or", "and", "eq-compare", "ne", "ne", "eq-compare", "lt", "ge", "ge", "lt", "le",
			"gt", "gt", "le");

	private ASTUtilities()
	{
	}

	/**
	 * The identifiers of the variables traced for this file, with "Identifier.<name>" added to the
	 * filters for each of those variables found.
	 */
	public static ASTList findAnchorPoints(ITaskSupport support, DataMapper dataMapper, TraceAnchorMap tam, String fileName, ASTList initialList,
			AstVertexMap astVertexMap, SortedSet<String> filters)
	{
		List<String> names = tam.getOrDefault(fileName, List.of());
		ASTList anchors = initialList.retain("identifier").retainWithAttributes("text", names);
		for (ASTElement elem : anchors)
		{
			filters.add("Identifier." + elem.getAttribute("text"));
		}
		return anchors;
	}

	/**
	 * Negates, in place, the expression a condition (or parenthesised element) holds: and and or
	 * swap with their operands negated, a comparison turns into its opposite, a not is dropped, and
	 * any other operand is wrapped in a not.
	 */
	public static void negateCondition(ASTElement condition)
	{
		for (ASTElement elem : condition.getChildren())
		{
			String negation = _NEGATIONS_.get(elem.getName());
			if (elem.testName("and", "or", "left-parens"))
			{
				negateCondition(elem);
			}
			if (elem.testName("not"))
			{
				elem.removeElementPreserveChildren();
			}
			else if (negation != null)
			{
				elem.renameElement(negation);
			}
			else if (!elem.testName("left-parens"))
			{
				elem.wrap("not");
			}
		}
	}
}
