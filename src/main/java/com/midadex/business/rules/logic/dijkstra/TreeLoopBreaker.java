package com.midadex.business.rules.logic.dijkstra;

import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Scores each vertex by hop count from the tree top. A forward edge from a farther vertex to a
 * nearer one, or back to the current path at the same distance, is deleted and recorded.
 */
public class TreeLoopBreaker
{
		
	// Build params:	
	private final Vertex vTreeTop;
	private final Map<Vertex,DijkstraScore> mapScore = new HashMap<Vertex,DijkstraScore>();
	private final Set<VertexTriple> brokenLoops = new HashSet<>();

//*********************************************************************************************
	public TreeLoopBreaker(Vertex vTreeTop)
		{
			this.vTreeTop = vTreeTop;
			DijkstraScore score = new DijkstraScore();
			mapScore.put(this.vTreeTop, score);
			// The top starts at distance 0 with no predecessor.
			score.applyScore(0, null);
		}
//*********************************************************************************************		
	public Vertex getvTreeTop()
	{
		return vTreeTop;
	}
//*********************************************************************************************	
	public void breakLoops(ContentContainer<Boolean> ccChanged, Set<Vertex> preserved)
	{
		walkAndScore(this.vTreeTop,ccChanged,new Stack<>(),preserved);
	}
//*********************************************************************************************
	private void walkAndScore(Vertex vPrior, ContentContainer<Boolean> ccChanged, Stack<VertexTriple> visited, Set<Vertex> preserved)
	{
		List<VertexTriple> list = new ArrayList<>();
		int distancePrior = mapScore.get(vPrior).getDistance();
		// All children get distancePrior + 1 before any of them is entered, so siblings are scored
		// before a deeper path can reach them.
		for (VertexTriple vt : vPrior.getForwardTriples())
		{
			list.add(vt);
			Vertex vPostieror = vt.getTargetVertex();
			if (!mapScore.containsKey(vPostieror))
			{
				DijkstraScore score = new DijkstraScore();
				score.applyScore(distancePrior + 1, vPrior);
				mapScore.put(vPostieror, score);
			}
			else
			{
				mapScore.get(vPostieror).applyScore(distancePrior + 1, vPrior);
			}
		}
		
		for (VertexTriple vt : list)
		{
			// visited holds the triples on the current path only, popped on return, so a triple
			// already on the path is a cycle and is not re-entered.
			if (!visited.contains(vt))
			{
				visited.push(vt);
				Vertex v = vt.getTargetVertex();
				// The child's distance is read before recursing, and that value is the one
				// compared below.
				int distancePostieror = mapScore.get(v).getDistance();
				walkAndScore(v, ccChanged, visited, preserved);
				// The edge is cut when the parent is farther from the top than the child. For
				// example, a parent at 3 pointing to a child at 1. At the same distance it is cut
				// when the child is on the current path: a self-loop, or siblings pointing at each
				// other.
				if (distancePrior > distancePostieror
						|| distancePrior == distancePostieror && visited.stream().anyMatch(t -> t.getSourceVertex().equals(v)))
				{
					this.brokenLoops.add(vt);
					vt.deleteEdgeAndInverse();
					ccChanged.setValue(true);
				}
				visited.pop();
			}
		}
	}
	
//*********************************************************************************************
	public boolean findEdge(VertexTriple vt, String source, String target)
	{
		Vertex vSource = vt.getSourceVertex();
		Vertex vTarget = vt.getTargetVertex();
		// True only when both base names match exactly.
		if (vSource.getBaseName().equals(source) && vTarget.getBaseName().equals(target))
			return true;
		return false;
	}
//*********************************************************************************************
	public Map<Vertex, DijkstraScore> getMapScore()
	{
		return mapScore;
	}
//*********************************************************************************************
	public Set<VertexTriple> getBrokenLoops()
	{
		return this.brokenLoops;
	}
//*********************************************************************************************

}
