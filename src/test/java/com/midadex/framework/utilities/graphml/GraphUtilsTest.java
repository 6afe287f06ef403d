/*
 * Builds a call graph from a top vertex to an outcome in which x and a repeated X > 1 test call
 * each other, and checks two GraphUtils steps. removeRecursions cuts the loop and reports whether
 * it changed anything. removeDuplicateLogic then removes a test that repeats one made above it on
 * every path from the top.
 */
package com.midadex.framework.utilities.graphml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.junit.jupiter.api.Test;

class GraphUtilsTest
{
	@Test
	void loopsAreCutThenATestMadeAboveOnEveryWayFromTheTopIsCollapsed()
	{
		Graph graph = new Graph("g");
		Vertex top = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "1:MAIN");
		Vertex x = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, "2:X > 1");
		Vertex y = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, "3:Y");
		Vertex xAgain = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, "4:X > 1");
		Vertex xOrY = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, "5:X > 1");
		Vertex outcome = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, "6:Z = 1");
		top.addEdge(OntProperty.CALLS, x);
		top.addEdge(OntProperty.CALLS, y);
		x.addEdge(OntProperty.CALLS, xAgain);
		xAgain.addEdge(OntProperty.CALLS, x);
		xAgain.addEdge(OntProperty.CALLS, outcome);
		x.addEdge(OntProperty.CALLS, xOrY);
		y.addEdge(OntProperty.CALLS, xOrY);
		xOrY.addEdge(OntProperty.CALLS, outcome);
		// The back edge from xAgain to x is cut, so a second call finds nothing more to do and
		// returns false.
		assertTrue(GraphUtils.removeRecursions(graph, top, outcome));
		assertFalse(GraphUtils.removeRecursions(graph, top, outcome));
		// Only the edge from top into x is left.
		assertEquals(1, x.getInverseEdges().size());
		// xAgain differs from x only in the number before the colon and is reached only through x,
		// so it goes and x is linked straight to the outcome.
		GraphUtils.removeDuplicateLogic(graph, top, outcome);
		assertNull(graph.findVertex(xAgain));
		assertTrue(x.getForwardEdges().stream().anyMatch(e -> e.getTargetVertex() == outcome));
		// reached through Y as well, so kept
		assertEquals(xOrY, graph.findVertex(xOrY));
	}
}
