/*
 * Walks back from an outcome vertex over inverse edges. At each vertex with several incoming
 * edges, it cuts those whose upstream vertex has no inverse-edge path to the tree top. Each cut is
 * recorded in brokenLoops and reported through the caller's ContentContainer. Past the start, it
 * steps back along every inverse edge, not only lone ones, with a shared set of visited edges.
 */
package com.midadex.business.rules.logic.dijkstra;

import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;

import java.util.HashSet;
import java.util.Set;

public class RemoveOffshoots
{
	// Build Params
	private final Vertex vTreeTop;
	private final Vertex vOutcome; 
	private final Set<VertexTriple> brokenLoops = new HashSet<>();

//*********************************************************************************************
	public RemoveOffshoots(Vertex vTreeTop, Vertex vOutcome)
	{
		this.vTreeTop = vTreeTop;
		this.vOutcome = vOutcome;
	}
//*********************************************************************************************
	public void eliminateOffshoots(ContentContainer<Boolean> ccChanged)
	{
		Set<Edge> inverseEdges = vOutcome.getInverseEdges();
		// Nothing happens unless the outcome has exactly one inverse edge.
		if (inverseEdges.size() == 1)
		{
			Edge e = inverseEdges.iterator().next();
			walkAndEliminateOffshoots(new VertexTriple(vOutcome,e),ccChanged,new HashSet<>());
		}
	}
//*********************************************************************************************
	private void walkAndEliminateOffshoots(VertexTriple vt , ContentContainer<Boolean> ccChanged, HashSet<Edge> visited)
	{
		Vertex vTarget = vt.getTargetVertex();
		Set<Edge> inverseEdges = vTarget.getInverseEdges();
		
		if (inverseEdges.size() > 1)
		{
			for (Edge e : inverseEdges)
			{
				Vertex targetVertex = e.getTargetVertex();
				// Example: B has parents A and C; A reaches the top and C does not, so B's edge to
				// C is cut. The outcome check matters only if the walk loops back to the outcome,
				// whose inverse edges are then never cut.
				if (!tracesToTreeTop(targetVertex) && !vTarget.equals(this.vOutcome))
				{
					vTarget.deleteEdgeAndInverse(e);
					this.brokenLoops.add(new VertexTriple(vTarget,e));
					ccChanged.setValue(true);
				}
			}
		}
		
		// now step back
		for (Edge e : inverseEdges)
		{
			// Each inverse edge is followed at most once in the whole walk, so shared ancestors
			// and cycles cause no repeated or endless recursion.
			if (!visited.contains(e))
			{
				visited.add(e);
				walkAndEliminateOffshoots(new VertexTriple(vTarget,e),ccChanged, visited);
			}
			
		}
	}
//*********************************************************************************************
	private boolean tracesToTreeTop(Vertex v)
	{
		// Searches upward through inverse edges from v. The flag becomes true if any path reaches
		// the tree top, and v being the top itself also counts.
		ContentContainer<Boolean> ccTraces = new ContentContainer<>(false);
		walkAndTraceToTop(v,ccTraces,new HashSet<>());
		return ccTraces.getValue();
	}
//*********************************************************************************************
	private void walkAndTraceToTop(Vertex v, ContentContainer<Boolean> ccTraces, Set<Edge> visited)
	{
		if (v.equals(vTreeTop))
		{
			ccTraces.setValue(true);
			return;
		}
		
		for (Edge e : v.getInverseEdges())
		{
			if (!visited.contains(e))
			{
				visited.add(e);
				walkAndTraceToTop(e.getTargetVertex(),ccTraces,visited);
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
