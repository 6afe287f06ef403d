/*
 * Walks forward from the tree top, stopping at the outcome, and collects every vertex reached. If
 * that walk met some edge a second time, every other vertex in the owning graph is deactivated. If
 * no edge repeats, the graph is left untouched.
 */
package com.midadex.business.rules.logic.dijkstra;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RemoveOrhanLoops
{
	// Build Params
	private final Vertex vTreeTop;
	private final Vertex vOutcome;
	
//*********************************************************************************************
	public RemoveOrhanLoops(Vertex vTreeTop, Vertex vOutcome)
	{
		this.vTreeTop = vTreeTop;
		this.vOutcome = vOutcome;
	}
//*********************************************************************************************
	public Vertex getvTreeTop()
	{
		return vTreeTop;
	}
//*********************************************************************************************
	public Vertex getvOutcome()
	{
		return vOutcome;
	}
//*********************************************************************************************
	public void removeOrphans()
	{
		
		Set<Vertex> retainSet = new HashSet<>();
		ContentContainer<Boolean> ccHasLoops = new ContentContainer<Boolean>(false);
		// retainSet gathers every vertex entered, including the outcome, whose forward edges are
		// not followed.
		walkAndCaptureActive(this.vTreeTop,this.vOutcome,retainSet,ccHasLoops,new HashSet<>());
		if (ccHasLoops.getValue())
		{
			Iterator<Vertex> iter = this.vTreeTop.getOwnerGraph().getIterator();
			while (iter.hasNext())
			{
				Vertex v = iter.next();
				if (!retainSet.contains(v))
				{
					// not reachable from the tree top: deactivate
					v.deactivate();
					CoreLogger.showDebug("Removing Orhpan Loop Member", v.getName());
				}
			}
		}
	}
//*********************************************************************************************
	private void walkAndCaptureActive(Vertex v, Vertex vOutcome, Set<Vertex> retainSet, ContentContainer<Boolean> ccHasLoops, HashSet<Edge> visited)
	{
		retainSet.add(v);
		// Because descent stops at the outcome, vertices reachable only through it are not
		// retained and are deactivated when cleanup runs.
		if (v.equals(vOutcome))
			return;
		
		for (Edge e : v.getForwardEdges())
		{
			if (!visited.contains(e))
			{
				visited.add(e);
				walkAndCaptureActive(e.getTargetVertex(), vOutcome, retainSet,ccHasLoops,visited);
			}
			else // edge already visited => loop
			{
				// An edge is met again whenever its source vertex is entered a second time. This
				// happens on a cycle, and also when two branches join at one vertex that has
				// forward edges.
				ccHasLoops.setValue(true);
			}
		}
		
	}
//*********************************************************************************************
}
