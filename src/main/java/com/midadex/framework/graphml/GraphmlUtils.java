/*
 * Writes a graph as GraphML in two passes. First, each vertex the graph's iterator yields becomes
 * a node with a generated id and a label chosen by the filter. Then each forward edge of those
 * vertices becomes an edge between the ids recorded in the first pass.
 */
package com.midadex.framework.graphml;

import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.generation.utils.GenerationUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

public class GraphmlUtils
{
	private GraphmlUtils()
	{
	}

	/**
	 * Writes the active vertices and their forward edges as GraphML, labelled as the filter says,
	 * then flushes.
	 */
	public static void buildGraphmlForwardFromGraph(Graph graph, PrintWriter out, GraphFilter filter)
	{
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">");
		out.println("  <key id=\"label\" for=\"node\" attr.name=\"label\" attr.type=\"string\"/>");
		out.println("  <key id=\"type\" for=\"node\" attr.name=\"type\" attr.type=\"string\"/>");
		out.println("  <key id=\"edge\" for=\"edge\" attr.name=\"label\" attr.type=\"string\"/>");
		out.println("  <graph id=\"" + escape(graph.getFieldID()) + "\" edgedefault=\"directed\">");
		// Insertion order makes the edge pass visit vertices in the same order as their nodes, and
		// the map gives that pass each vertex's id.
		Map<Vertex, String> ids = new LinkedHashMap<Vertex, String>();
		for (Iterator<Vertex> it = graph.getIterator(); it.hasNext();)
		{
			Vertex v = it.next();
			// Ids are numbered from 1 in iteration order: the third vertex gets n3, because the
			// map then holds two entries.
			String id = "n" + (ids.size() + 1);
			ids.put(v, id);
			// Any view mode other than BASE_NAME labels by name.
			String label = filter.getViewMode() == ViewMode.BASE_NAME ? v.getBaseName() : v.getName();
			out.println("    <node id=\"" + id + "\"><data key=\"label\">" + escape(label) + "</data><data key=\"type\">" + v.getType().getName()
					+ "</data></node>");
		}
		// Edges are written only after every node has an id.
		for (Map.Entry<Vertex, String> entry : ids.entrySet())
		{
			for (Edge e : entry.getKey().getForwardEdges())
			{
				out.println("    <edge source=\"" + entry.getValue() + "\" target=\"" + ids.get(e.getTargetVertex()) + "\"><data key=\"edge\">"
						+ e.getEdgeType() + "</data></edge>");
			}
		}
		out.println("  </graph>");
		out.println("</graphml>");
		out.flush();
	}

	private static String escape(String text)
	{
		return GenerationUtils.escapeXml(text);
	}
}
