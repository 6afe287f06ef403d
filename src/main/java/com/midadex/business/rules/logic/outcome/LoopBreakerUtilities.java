/*
 * Prunes a rule graph down to the paths that run from the tree top to an outcome vertex.
 * breakLoops trims dangling vertices, then runs loop breaking, lineage checks, offshoot removal
 * and loop-island removal in rounds until a round reports no change. It then removes orphan loops
 * and trims once more. A shared Boolean container carries the "changed" flag between the steps.
 */
package com.midadex.business.rules.logic.outcome;

import com.midadex.business.rules.logic.dijkstra.EnsureLinage;
import com.midadex.business.rules.logic.dijkstra.RemoveOffshoots;
import com.midadex.business.rules.logic.dijkstra.RemoveOrhanLoops;
import com.midadex.business.rules.logic.dijkstra.TreeLoopBreaker;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * LoopBreakerUtilities - break loops between the tree top and the outcome
 */
public class LoopBreakerUtilities {

	public static void breakLoops(Graph graph, Vertex vOutcome, Vertex vTreeTop) {
		// Trimming first drops vertices that cannot lie on a tree-top-to-outcome path before the
		// loop passes run.
		trimGraph(graph, vTreeTop, vOutcome);
		ContentContainer<Boolean> ccChanged = new ContentContainer<>(false);
		// Created once outside the loop, so whatever the loop breaker records here carries over
		// from round to round.
		Set<Vertex> preserved = new HashSet<>();
		
		do {
			// The flag is reset before each of the first three steps. Only changes reported by
			// offshoot removal or loop-island removal therefore decide whether another round runs.
			ccChanged.setValue(false);
			TreeLoopBreaker loopBreaker = new TreeLoopBreaker(vTreeTop);
			loopBreaker.breakLoops(ccChanged, preserved);
			
			ccChanged.setValue(false);
			EnsureLinage linage = new EnsureLinage(vOutcome);
			linage.ensureLinage(ccChanged);
			
			ccChanged.setValue(false);
			RemoveOffshoots offshoots = new RemoveOffshoots(vTreeTop, vOutcome);
			offshoots.eliminateOffshoots(ccChanged);
			
			RemoveLoopIslands loopIslands = new RemoveLoopIslands(vTreeTop, vOutcome);
			loopIslands.removeLoopIslands(ccChanged);
		} while(ccChanged.getValue());
		
		RemoveOrhanLoops orphanLoops = new RemoveOrhanLoops(vTreeTop, vOutcome);
		orphanLoops.removeOrphans();
		trimGraph(graph, vTreeTop, vOutcome);
	}

	private static void trimGraph(Graph graph, Vertex vTreeTop, Vertex vOutcome) {
		// Deactivates any vertex other than the outcome that has no forward edge, and any vertex
		// other than the tree top that has no inverse edge. The sweep repeats until a full pass
		// deactivates nothing.
		ContentContainer<Boolean> ccChanged = new ContentContainer<>(false);
		do {
			ccChanged.setValue(false);
			Iterator<Vertex> iter = graph.getIterator();
			while(iter.hasNext()) {
				Vertex v = iter.next();
				if(!v.hasForwardEdge() && !v.equals(vOutcome)) {
					v.deactivate();
					ccChanged.setValue(true);
					// A vertex already deactivated for lacking a forward edge skips the
					// inverse-edge check.
					continue;
				}
				
				if(!v.hasInverseEdge() && !v.equals(vTreeTop)) {
					v.deactivate();
					ccChanged.setValue(true);
				}				
				
			}
		} while(ccChanged.getValue());
	}
}
