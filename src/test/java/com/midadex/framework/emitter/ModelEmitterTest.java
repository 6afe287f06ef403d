/*
 * Checks two outputs of ModelEmitter on one small program tree. The tree has a label holding an
 * if, a switch, a do-while and two transfers, plus a second label. One output is the vertex graph
 * with typed control-flow edges, and the other is indented pseudo-code. The graph test needs a
 * TaskSupport with a current file, whose name becomes the module vertex.
 */
package com.midadex.framework.emitter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.standalone.TaskSupport;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelEmitterTest
{
	/**
	 * Expected vertex names start with the id and line-count numbers, which are equal here,
	 * followed by the element name and the rendered text. Y carries the business name THE_RESULT,
	 * which the pseudo-code shows in its place.
	 */
	private static final String _PROGRAM_ = "<program><procedure-division>"
			+ "<label id='1' line-count='1' text='A'>"
			+ "<if id='2' line-count='2'><condition><gt><identifier text='X'/><number text='1'/></gt></condition>"
			+ "<then><eq-assign id='3' line-count='3'><lhs><identifier text='Y' business-name='THE_RESULT'/></lhs><rhs><number text='2'/></rhs></eq-assign></then>"
			+ "<else><executable-identifier id='4' line-count='4' text='B' original-name='perform'/></else></if>"
			+ "<switch><when id='5' line-count='5'><condition><identifier text='P'/></condition></when>"
			+ "<when id='6' line-count='6'><condition><identifier text='Q'/></condition><then><exit id='7' line-count='7' text='EXIT'/></then></when></switch>"
			+ "<do-while id='8' line-count='8'><condition><identifier text='R'/></condition><then><eq-assign id='9' line-count='9'/></then></do-while>"
			+ "<executable-identifier id='10' line-count='10' text='B' original-name='goto'/></label>"
			+ "<label id='11' line-count='11' text='B'><eq-assign id='12' line-count='12'/></label>"
			+ "</procedure-division></program>";

	private static ASTElement root()
	{
		return new ASTDocument(StreamUtilities.stringToInputStream(_PROGRAM_)).getDocumentElement();
	}

	@Test
	void eachStatementKindGetsItsVertexAndEdges(@TempDir Path dir) throws Exception
	{
		// The file may be empty; its name gives the module vertex Module.PROG.
		Files.writeString(dir.resolve("prog.xml"), "");
		TaskSupport support = new TaskSupport(new File(dir.toString()), dir.toString(), Map.of());
		// setCurrent is reached by reflection and made accessible so that prog.xml becomes the
		// current file before emitting.
		java.lang.reflect.Method setCurrent = TaskSupport.class.getDeclaredMethod("setCurrent", File.class, boolean.class);
		setCurrent.setAccessible(true);
		setCurrent.invoke(support, dir.resolve("prog.xml").toFile(), true);
		AstVertexMap map = new AstVertexMap();
		Graph graph = new ModelEmitter(support, null).ast2Graph(support, root(), map, null);
		List<String> edges = new ArrayList<String>();
		// Edges are listed in the graph's vertex iteration order and then each vertex's
		// forward-edge order, so the expected list fixes that order too.
		for (Iterator<Vertex> it = graph.getIterator(); it.hasNext();)
		{
			Vertex v = it.next();
			for (Edge e : v.getForwardEdges())
			{
				edges.add(v.getName() + " " + e.getEdgeType() + " " + e.getTargetVertex().getBaseName());
			}
		}
		// The if sends TRUE and FALSE edges to the heads of its then and else, and both rejoin at
		// the first when. A when with no body goes on to the do-while when true and to the next
		// when when false. The exit is a Continue vertex. The loop body points back to the
		// do-while. The perform CALLS label B and still goes on in sequence, while the goto only
		// has a JUMP.
		assertEquals(List.of("Module.PROG CONTAINS 1-1.label.A",
				"TransferTarget.1-1.label.A NEXT_IN_SEQUENCE 2-2.if.X > 1",
				"TransferTarget.11-11.label.B NEXT_IN_SEQUENCE 12-12.eq-assign.",
				"ComputationalLogic.2-2.if.X > 1 NEXT_IN_SEQUENCE_IF_TRUE 3-3.eq-assign.Y = 2",
				"ComputationalLogic.2-2.if.X > 1 NEXT_IN_SEQUENCE_IF_FALSE 4-4.executable-identifier.B",
				"ComputationalDirective.3-3.eq-assign.Y = 2 NEXT_IN_SEQUENCE 5-5.when.P",
				"TransferPoint.4-4.executable-identifier.B CALLS 11-11.label.B",
				"TransferPoint.4-4.executable-identifier.B NEXT_IN_SEQUENCE 5-5.when.P",
				"ComputationalLogic.5-5.when.P NEXT_IN_SEQUENCE_IF_FALSE 6-6.when.Q",
				"ComputationalLogic.5-5.when.P NEXT_IN_SEQUENCE_IF_TRUE 8-8.do-while.R",
				"ComputationalLogic.6-6.when.Q NEXT_IN_SEQUENCE_IF_TRUE 7-7.exit.EXIT",
				"ComputationalLogic.6-6.when.Q NEXT_IN_SEQUENCE_IF_FALSE 8-8.do-while.R",
				"Continue.7-7.exit.EXIT NEXT_IN_SEQUENCE 8-8.do-while.R",
				"ComputationalLogic.8-8.do-while.R NEXT_IN_SEQUENCE_IF_TRUE 9-9.eq-assign.",
				"ComputationalLogic.8-8.do-while.R NEXT_IN_SEQUENCE_IF_FALSE 10-10.executable-identifier.B",
				"ComputationalDirective.9-9.eq-assign. NEXT_IN_SEQUENCE 8-8.do-while.R",
				"TransferPoint.10-10.executable-identifier.B JUMP 11-11.label.B"), edges);
		// The map links each vertex back to its syntax element, so the first ComputationalLogic
		// vertex leads to the if element.
		assertEquals("if", map.get(graph.findVertex(graph.findFirstVertex(com.midadex.framework.constants.OntClass.COMPUTATIONALLOGIC))).get(0).getName());
	}

	@Test
	void pseudoCodeReadsTheProgramInWords()
	{
		// Labels end with a period at column zero, and bodies indent four spaces per level. The
		// business name shows as The Result, an assignment with no children prints a bare Set, and
		// the two transfers print Perform B and Goto B. This works with null support.
		assertEquals("A.\n    If X Greater Than 1\n        Set The Result To 2\n    Else\n        Perform B\n    End-If\n    When P\n    When Q\n        EXIT\n"
				+ "    Perform While R\n        Set \n    End-Perform\n    Goto B\nB.\n    Set \n", new ModelEmitter(null, null).ast2PseudoCode(null, root(), null, null));
	}
}
