package com.midadex.framework.utilities.graphml;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Walks over graphs.
 */
public class GraphUtils
{
	private GraphUtils()
	{
	}

	/**
	 * The least number of forward edges from the root to each vertex it reaches, the root at 0.
	 */
	public static Map<Vertex, Integer> getDepthMap(Vertex root)
	{
		Map<Vertex, Integer> depths = new HashMap<Vertex, Integer>();
		Deque<Vertex> pending = new ArrayDeque<Vertex>();
		depths.put(root, 0);
		pending.add(root);
		while (!pending.isEmpty())
		{
			Vertex v = pending.poll();
			for (Edge e : v.getForwardEdges())
			{
				if (!depths.containsKey(e.getTargetVertex()))
				{
					depths.put(e.getTargetVertex(), depths.get(v) + 1);
					pending.add(e.getTargetVertex());
				}
			}
		}
		return depths;
	}

	/**
	 * Whether v is reached from vSource by inverse edges, so that an edge from vSource to v closes a
	 * cycle.
	 */
	public static boolean hasInverseCycle(Vertex v, Vertex vSource)
	{
		return vSource.getOwnerGraph().getInversePaths(vSource).contains(v);
	}

	/**
	 * Deletes the forward edges that lead back to a vertex on the way from the tree top, so the
	 * graph from the top to the outcome holds no loop; gives whether any was deleted.
	 */
	public static boolean removeRecursions(Graph graph, Vertex vTreeTop, Vertex vOutcome)
	{
		return removeRecursions(vTreeTop, vOutcome, new ArrayDeque<Vertex>(), new HashSet<Vertex>());
	}

	private static boolean removeRecursions(Vertex v, Vertex vOutcome, Deque<Vertex> way, Set<Vertex> done)
	{
		boolean removed = false;
		way.push(v);
		for (Edge e : v.equals(vOutcome) ? Set.<Edge>of() : v.getForwardEdges())
		{
			if (way.contains(e.getTargetVertex()))
			{
				v.deleteEdgeAndInverse(e);
				removed = true;
			}
			else if (done.add(e.getTargetVertex()))
			{
				removed |= removeRecursions(e.getTargetVertex(), vOutcome, way, done);
			}
		}
		way.pop();
		return removed;
	}

	/**
	 * Collapses each logic vertex below the tree top whose test (the base name after the line) is
	 * already made above it on every way from the top, since testing it again changes nothing.
	 */
	public static void removeDuplicateLogic(Graph graph, Vertex vTreeTop, Vertex vOutcome)
	{
		for (Vertex v : graph.getVertexList(OntClass.COMPUTATIONALLOGIC))
		{
			if (!v.equals(vTreeTop) && isTestedAbove(v, getTest(v), new HashSet<Vertex>()))
			{
				graph.collapseVertex(v);
			}
		}
	}

	private static String getTest(Vertex v)
	{
		return StringUtils.substringAfter(v.getBaseName(), ":");
	}

	private static boolean isTestedAbove(Vertex v, String test, Set<Vertex> seen)
	{
		Set<Edge> edges = v.getInverseEdges();
		for (Edge e : edges)
		{
			Vertex above = e.getTargetVertex();
			boolean tested = above.getType() == OntClass.COMPUTATIONALLOGIC && getTest(above).equals(test);
			if (!tested && (!seen.add(above) || !isTestedAbove(above, test, seen)))
			{
				return false;
			}
		}
		return !edges.isEmpty();
	}

	/**
	 * Every path along forward edges from the vertex, the vertex first, to a vertex without forward
	 * edges; a path that comes back to one of its vertices is dropped.
	 */
	public static List<List<Vertex>> getAllSingleForwardPathsFromEdge(Vertex v)
	{
		List<List<Vertex>> paths = new ArrayList<List<Vertex>>();
		walkForwardPaths(v, new ArrayList<Vertex>(), paths);
		return paths;
	}

	private static void walkForwardPaths(Vertex v, List<Vertex> path, List<List<Vertex>> paths)
	{
		if (path.contains(v))
		{
			return;
		}
		path.add(v);
		if (!v.hasForwardEdge())
		{
			paths.add(new ArrayList<Vertex>(path));
		}
		for (Edge e : v.getForwardEdges())
		{
			walkForwardPaths(e.getTargetVertex(), path, paths);
		}
		path.remove(path.size() - 1);
	}
}
