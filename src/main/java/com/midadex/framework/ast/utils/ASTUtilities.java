package com.midadex.framework.ast.utils;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.populate.TraceAnchorMap;

import java.util.List;
import java.util.SortedSet;

public class ASTUtilities
{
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
}
