package com.midadex.framework.vertex;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.edge.VertexTriple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A typed vertex of a graph. Vertices compare by name, the type's name and the base name, so equal
 * vertices of different graphs match. Edge lists handed out are copies, since callers edit the graph
 * while they iterate.
 */
public class Vertex implements Comparable<Vertex>
{
	private final Graph owner;
	private OntClass type;
	private final String baseName;
	private boolean active = true;
	private final List<Edge> forwardEdges = new ArrayList<Edge>();
	private final List<Edge> inverseEdges = new ArrayList<Edge>();

	Vertex(Graph owner, OntClass type, String baseName)
	{
		this.owner = owner;
		this.type = type;
		this.baseName = baseName;
	}

	public Graph getOwnerGraph()
	{
		return owner;
	}

	public OntClass getType()
	{
		return type;
	}

	void setType(OntClass type)
	{
		this.type = type;
	}

	public boolean hasTypeOf(OntClass c)
	{
		return type.isType(c);
	}

	public String getBaseName()
	{
		return baseName;
	}

	/**
	 * The type's name and the base name, such as "Process.end".
	 */
	public String getName()
	{
		return type.getName() + "." + baseName;
	}

	public boolean isActive()
	{
		return active;
	}

	public void activate()
	{
		active = true;
	}

	/**
	 * Hides the vertex and deletes every edge at it, at both ends.
	 */
	public void deactivate()
	{
		active = false;
		for (Edge e : getEdges())
		{
			deleteEdgeAndInverse(e);
		}
	}

	/**
	 * Adds the edge and its inverse at the target. An edge of an inverse property is stored from the
	 * target, so both forms give one graph. An edge already there is not added again.
	 */
	public void addEdge(OntProperty p, Vertex target)
	{
		if (!p.isForward())
		{
			target.addEdge(p.getInverse(), this);
		}
		else if (find(forwardEdges, p, target) == null)
		{
			forwardEdges.add(new Edge(p, target));
			target.inverseEdges.add(new Edge(p.getInverse(), this));
		}
	}

	private static Edge find(List<Edge> edges, OntProperty p, Vertex target)
	{
		for (Edge e : edges)
		{
			if (e.getEdgeType() == p && e.getTargetVertex() == target)
			{
				return e;
			}
		}
		return null;
	}

	/**
	 * Deletes a forward or inverse edge of this vertex with its counterpart; an edge already deleted
	 * is ignored.
	 */
	public void deleteEdgeAndInverse(Edge e)
	{
		Vertex other = e.getTargetVertex();
		if (forwardEdges.remove(e))
		{
			other.inverseEdges.remove(find(other.inverseEdges, e.getEdgeType().getInverse(), this));
		}
		else if (inverseEdges.remove(e))
		{
			other.forwardEdges.remove(find(other.forwardEdges, e.getEdgeType().getInverse(), this));
		}
	}

	List<Edge> getStoredForwardEdges()
	{
		return forwardEdges;
	}

	List<Edge> getStoredInverseEdges()
	{
		return inverseEdges;
	}

	public Set<Edge> getForwardEdges()
	{
		return new LinkedHashSet<Edge>(forwardEdges);
	}

	public Set<Edge> getInverseEdges()
	{
		return new LinkedHashSet<Edge>(inverseEdges);
	}

	/**
	 * All edges, forward ones first.
	 */
	public List<Edge> getEdges()
	{
		List<Edge> edges = new ArrayList<Edge>(forwardEdges);
		edges.addAll(inverseEdges);
		return edges;
	}

	public Edge[] getEdges(OntProperty p)
	{
		return getEdgeList(p);
	}

	/**
	 * The edges, in either direction, of any of the given types.
	 */
	public Edge[] getEdgeList(OntProperty... types)
	{
		List<OntProperty> list = Arrays.asList(types);
		return getEdges().stream().filter(e -> list.contains(e.getEdgeType())).toArray(Edge[]::new);
	}

	public boolean hasEdge(OntProperty... types)
	{
		return getEdgeList(types).length > 0;
	}

	public boolean hasEdge(OntProperty p, OntClass targetType)
	{
		return Arrays.stream(getEdgeList(p)).anyMatch(e -> e.getTargetType() == targetType);
	}

	public boolean hasForwardEdge()
	{
		return !forwardEdges.isEmpty();
	}

	public boolean hasInverseEdge()
	{
		return !inverseEdges.isEmpty();
	}

	public int getEdgeCount(OntProperty p)
	{
		return getEdgeList(p).length;
	}

	public Edge getFirstEdge2(OntProperty... types)
	{
		Edge[] edges = getEdgeList(types);
		return edges.length == 0 ? null : edges[0];
	}

	public List<VertexTriple> getForwardTriples()
	{
		List<VertexTriple> triples = new ArrayList<VertexTriple>();
		for (Edge e : forwardEdges)
		{
			triples.add(new VertexTriple(this, e));
		}
		return triples;
	}

	/**
	 * The vertices by hop distance: this vertex at 0, the targets of its edges of the given type at
	 * 1, then the forward successors of each rank not seen before.
	 */
	public Map<Integer, List<Vertex>> getRankPaths(OntProperty p)
	{
		Map<Integer, List<Vertex>> ranks = new TreeMap<Integer, List<Vertex>>();
		Set<Vertex> seen = new HashSet<Vertex>();
		List<Vertex> rank = new ArrayList<Vertex>(List.of(this));
		seen.add(this);
		while (!rank.isEmpty())
		{
			ranks.put(ranks.size(), rank);
			List<Vertex> next = new ArrayList<Vertex>();
			for (Vertex v : rank)
			{
				for (Edge e : v.forwardEdges)
				{
					if ((ranks.size() > 1 || e.getEdgeType() == p) && seen.add(e.getTargetVertex()))
					{
						next.add(e.getTargetVertex());
					}
				}
			}
			rank = next;
		}
		return ranks;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Vertex && ((Vertex) o).getName().equals(getName());
	}

	@Override
	public int hashCode()
	{
		return getName().hashCode();
	}

	@Override
	public int compareTo(Vertex v)
	{
		return getName().compareTo(v.getName());
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
