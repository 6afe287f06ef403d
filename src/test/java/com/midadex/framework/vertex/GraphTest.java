/*
 * Checks the vertex graph. Vertices are found or created by class and name. An edge of a property
 * that has an inverse is kept once in forward form, with a matching inverse edge on the target.
 * Deactivated vertices drop out of lookups and output, RDF text reads back into the same graph,
 * and GraphML labels are escaped and follow the filter's view mode.
 */
package com.midadex.framework.vertex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GraphTest
{
	private static String rdf(Graph graph)
	{
		StringWriter sw = new StringWriter();
		graph.toRDF(new PrintWriter(sw));
		return sw.toString();
	}

	@Test
	void anEdgeOfAnInversePropertyIsStoredFromTheOtherEndOnce()
	{
		Graph graph = new Graph("g");
		Vertex a = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, "a");
		Vertex b = graph.findOrCreateVertex(OntClass.PROCESS, "b");
		// The PREV form from b and the NEXT form from a describe the same link, and they end up as
		// one forward NEXT edge on a and one inverse PREV edge on b.
		b.addEdge(OntProperty.PREV_IN_SEQUENCE_IF_TRUE, a);
		a.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, b);
		assertEquals(1, a.getForwardEdges().size());
		assertEquals(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, a.getForwardEdges().iterator().next().getEdgeType());
		Edge inverse = b.getInverseEdges().iterator().next();
		assertEquals(OntProperty.PREV_IN_SEQUENCE_IF_TRUE, inverse.getEdgeType());
		assertEquals(a, inverse.getTargetVertex());
		b.deleteEdgeAndInverse(inverse);
		// Deleting the already removed edge again throws nothing and changes nothing.
		b.deleteEdgeAndInverse(inverse);
		assertTrue(!a.hasForwardEdge() && !b.hasInverseEdge());
	}

	@Test
	void deactivationHidesTheVertexAndDropsItsEdges()
	{
		Graph graph = new Graph("g");
		Vertex a = graph.findOrCreateVertex(OntClass.MODULE, "a");
		Vertex b = graph.findOrCreateVertex(OntClass.RESOURCE, "b");
		a.addEdge(OntProperty.REFERENCES, b);
		Set<Edge> edges = a.getForwardEdges();
		b.deactivate();
		// The set read before deactivation still has one edge, yet the count by REFERENCES is zero
		// right after.
		assertEquals(1, edges.size());
		assertEquals(0, a.getEdgeCount(OntProperty.REFERENCES));
		assertNull(graph.findVertex(OntClass.RESOURCE, "b"));
		assertTrue(graph.getVertexList(OntClass.RESOURCE).isEmpty());
		// removeOrphans then takes out a, which has no edge left to an active vertex, leaving the
		// graph empty.
		graph.removeOrphans();
		assertTrue(graph.isEmpty());
		Vertex again = graph.findOrCreateVertex(OntClass.RESOURCE, "b");
		// Finding b again brings back the same object, without its old inverse edge, and lists it
		// once more.
		assertTrue(again == b && !again.hasInverseEdge());
		assertEquals(List.of(b), List.copyOf(graph.getVertexList(OntClass.RESOURCE)));
	}

	@Test
	void rdfReadsBackIntoTheSameGraph() throws Exception
	{
		Graph graph = new Graph("g");
		// The name holds quotes, a newline and a backslash, so the round trip also covers
		// escaping.
		Vertex a = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "00042:LABEL \"x\"\nnext\\");
		Vertex b = graph.findOrCreateVertex(OntClass.VARIABLE, "WS-A");
		Vertex c = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, "gone");
		// CALLED_BY is kept from a's side as CALLS, which is what fromRDF reads back.
		b.addEdge(OntProperty.CALLED_BY, a);
		c.deactivate();
		String text = rdf(graph);
		Graph read = Graph.fromRDF("r", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		// Writing the read graph gives the same text, and the deactivated c is not written at all.
		assertEquals(text, rdf(read));
		Edge e = read.findVertex(a).getForwardEdges().iterator().next();
		assertTrue(e.getEdgeType() == OntProperty.CALLS && e.getTargetVertex().equals(b));
		assertNull(read.findVertex(c));
	}

	@Test
	void graphmlEscapesLabelsAndFollowsTheViewMode()
	{
		Graph graph = new Graph("g");
		// The label holds < and &, which GraphML output must escape.
		graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, "1-2.if.A < 'B&C'");
		GraphFilterDefault filter = new GraphFilterDefault();
		StringWriter byName = new StringWriter();
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, new PrintWriter(byName), filter);
		assertTrue(byName.toString().contains("<data key=\"label\">ComputationalLogic.1-2.if.A &lt; 'B&amp;C'</data>"), byName.toString());
		// The default view labels with the class name and the vertex name joined by a dot, while
		// BASE_NAME shows only the name.
		filter.setViewMode(ViewMode.BASE_NAME);
		StringWriter byBaseName = new StringWriter();
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, new PrintWriter(byBaseName), filter);
		assertTrue(byBaseName.toString().contains("<data key=\"label\">1-2.if.A &lt; 'B&amp;C'</data>"), byBaseName.toString());
	}
}
