/*
 * Walks back from an outcome vertex along a chain of single incoming edges and prunes branching on
 * the way. Each vertex on that chain keeps only the forward edge to the vertex the walk came from.
 * Every deleted edge is recorded in brokenLoops and flagged through the caller's ContentContainer,
 * so the caller can tell whether a pass changed the graph.
 */
package com.midadex.business.rules.logic.dijkstra;

import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;

import java.util.HashSet;
import java.util.Set;

public class EnsureLinage
{
	// Build Params
	private final Set<VertexTriple> brokenLoops = new HashSet<>();
	private final Vertex vOutcome;

//*********************************************************************************************
	public EnsureLinage(Vertex vOutcome)
	{
		this.vOutcome = vOutcome;
	}
//*********************************************************************************************
	public void ensureLinage(ContentContainer<Boolean> ccChanged)
	{
		Set<Edge> inverseEdges = vOutcome.getInverseEdges();
		// The walk starts only when the outcome has exactly one inverse edge; with none or several
		// it does nothing.
		if (inverseEdges.size() == 1)
		{
			Edge e = inverseEdges.iterator().next();
			walkAndEnsureLinage(new VertexTriple(vOutcome,e),ccChanged,new HashSet<>());
		}
	}
//*********************************************************************************************
	private void walkAndEnsureLinage(VertexTriple vt, ContentContainer<Boolean> ccChanged, HashSet<Edge> visited)
	{
		Vertex v = vt.getTargetVertex();
		
		// handle forward entanglements
		Set<Edge> forwardEdges = v.getForwardEdges();
		// With several forward edges, only the edge whose target is the vertex the walk came from
		// is kept; the others and their inverses are deleted.
		if (forwardEdges.size() > 1)
		{
			Vertex vSource = vt.getSourceVertex();
			for (Edge e : forwardEdges)
			{
				if (!e.getTargetVertex().equals(vSource))
				{
					v.deleteEdgeAndInverse(e);
					this.brokenLoops.add(new VertexTriple(v, e));
					ccChanged.setValue(true);
				}
			}
		}

		// handle inverse entanglements
		Set<Edge> inverseEdges = v.getInverseEdges();
		// The walk goes on upward only while a vertex has exactly one inverse edge; the visited
		// edge set ends it if the chain loops back on itself.
		if (inverseEdges.size() == 1)
		{
			Edge e = inverseEdges.iterator().next();
			if (!visited.contains(e))
			{
				visited.add(e);
				walkAndEnsureLinage(new VertexTriple(v,e),ccChanged, visited);
			}
		}
	}
//*********************************************************************************************
	public Set<VertexTriple> getBrokenLoops()
	{
		return brokenLoops;
	}
//*********************************************************************************************
	public Vertex getvOutcome()
	{
		return vOutcome;
	}
//*********************************************************************************************
	
}
