package com.midadex.framework.utilities.graphml;

import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
		Set<Vertex> seen = new HashSet<Vertex>();
		Deque<Vertex> pending = new ArrayDeque<Vertex>();
		pending.add(vSource);
		while (!pending.isEmpty())
		{
			for (Edge e : pending.poll().getInverseEdges())
			{
				if (e.getTargetVertex().equals(v))
				{
					return true;
				}
				if (seen.add(e.getTargetVertex()))
				{
					pending.add(e.getTargetVertex());
				}
			}
		}
		return false;
	}
}
