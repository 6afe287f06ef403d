/*
 * Tests the isolation task, which cuts the logic around anchor statements out of a parsed program.
 * It runs the task end to end through the task runner and also calls its steps one at a time on
 * small hand-built trees and graphs. The isolate helper supplies a fixed set of source JSON files
 * and output targets, and extra arguments go after them. The step tests cover four things:
 * literals taken from data-division values, compression of nested logic operators, pruning a graph
 * to the vertices a filter keeps and then restoring implied outcomes, and fall-through between
 * groups of statements.
 */
package com.midadex.business.rules.extraction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.standalone.TaskRunner;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IsolateBreImplTest
{
	/**
	 * Runs the task on the ELIGIB program with every source and target set and returns the
	 * runner's exit code; the output folder may be a subfolder that does not exist yet, as the
	 * no-anchor test shows.
	 */
	static int isolate(Path dir, String... more) throws Exception
	{
		String data = "src/test/resources/isolation/";
		List<String> args = new ArrayList<String>(List.of(IsolateBreImpl.class.getName(), "src/test/resources/programs/ELIGIB.xml", dir + "/",
				"source-global-json-1=" + data + "business-texts.json", "source-global-json-2=" + data + "dictionary.json",
				"source-json-3=" + data + "possible-values.json", "source-json-4=" + data + "anchors.json", "source-json-5=" + data + "data-division.json",
				"source-json-6=" + data + "translations.json", "source-json-7=" + data + "technical.json", "filter-direction=up", "scope-of-filter=all",
				"target-ast-1=" + dir.resolve("program.xml"), "target-rdf-1=" + dir.resolve("rdf"), "target-rdf-9=" + dir.resolve("rdf-9"),
				"target-json-10=" + dir.resolve("rules"), "target-text-5=" + dir.resolve("templates"), "target-csv-8=" + dir.resolve("glossary.csv"),
				"target-html-1=" + dir.resolve("anchors.html")));
		// Extra arguments are appended after the defaults, so a key such as source-json-4 or
		// scope-of-filter can appear twice; the tests rely on the later value taking effect.
		args.addAll(List.of(more));
		// toArray with a zero-length array returns a new String array sized to the list.
		return TaskRunner.run(args.toArray(new String[0]));
	}

	@Test
	void programIsIsolatedPerAnchor(@TempDir Path dir) throws Exception
	{
		assertEquals(0, isolate(dir));
		// The rdf target is a folder holding one file per program, named after the program.
		String rdf = Files.readString(dir.resolve("rdf/ELIGIB.rdf"));
		// literal, translation, CALL target, level-88 and OR folding rewrites are in the names
		for (String name : List.of("8-14.do-while.WS-IDX < 10", "5-13.executable-identifier.CALL 'SUBPGM1'",
				"20-20.if.WS-AGE > 17 && (WS-MEMBER-TYPE in ['A','B'])", "41-23.if.WS-STATUS in ['R','X']"))
		{
			// Each name is searched with its surrounding quotes, so it cannot match as part of a
			// longer name.
			assertTrue(rdf.contains("\"" + name + "\""), name);
		}
		// The rewritten AST keeps each identifier's line count and adds an ssa attribute made of
		// the name, a # and a number for this use of WS-IDX.
		assertTrue(Files.readString(dir.resolve("program.xml")).contains("<identifier id=\"85\" line-count=\"41\" ssa=\"WS-IDX#2\" text=\"WS-IDX\"/>"));
		// rdf-9 holds one file per anchor in a folder named after the program; the file is named
		// by the anchor's element name and its text.
		String bpmn = Files.readString(dir.resolve("rdf-9/ELIGIB/eq-assign.WS-ELIGIBLE = 'R'.rdf"));
		// The expected tail has v1 leading to both v2 and the end vertex v4, v2 reaching v3 only
		// on its false edge, and v3 rejoining v4.
		assertTrue(bpmn.endsWith("_:v4 <http://www.w3.org/2000/01/rdf-schema#label> \"end\" .\n_:v1 <urn:ont:NEXT_IN_SEQUENCE> _:v2 .\n"
				+ "_:v1 <urn:ont:NEXT_IN_SEQUENCE> _:v4 .\n_:v2 <urn:ont:NEXT_IN_SEQUENCE_IF_FALSE> _:v3 .\n_:v3 <urn:ont:NEXT_IN_SEQUENCE> _:v4 .\n"), bpmn);
		String rule = Files.readString(dir.resolve("rules/ELIGIB/eq-assign.WS-ELIGIBLE = 'R'.json"));
		// The rule JSON is pretty-printed, so the decision's fields are matched together with
		// their line break and indentation.
		assertTrue(rule.contains("\"variable\": \"WS-AGE\",\n            \"logicalOperation\": \"gt\""), rule);
		// the anchor's else branch holds a nested if and assignments: only the kept condition is templated
		assertEquals("\nIf MEMBER_AGE > 17\n", Files.readString(dir.resolve("templates/ELIGIB/eq-assign.WS-ELIGIBLE = 'R'.txt")));
		// Each glossary row pairs a program variable with its business name, separated by a comma.
		assertTrue(Files.readString(dir.resolve("glossary.csv")).contains("WS-ELIGIBLE,ELIGIBILITY_FLAG\n"));
		// Each anchor row lists a two-number id joined by a dash, the anchor's element name and
		// its text.
		assertTrue(Files.readString(dir.resolve("anchors.html")).contains("<tr><td>45-24</td>\n<td>eq-assign</td>\n<td>WS-ELIGIBLE = 'R'</td>"));
	}

	@Test
	void withoutAnchorsOnlyTheProgramIsWrittenAndABadScopeFails(@TempDir Path dir) throws Exception
	{
		// The anchors source points at a file that does not exist, so the task has no anchors, and
		// it still returns 0.
		assertEquals(0, isolate(dir.resolve("none"), "source-json-4=" + dir.resolve("absent.json")));
		// Only the program's own graph is written; the per-anchor folder and the anchor table are
		// not created.
		assertTrue(Files.exists(dir.resolve("none/rdf/ELIGIB.rdf")) && !Files.exists(dir.resolve("none/rdf-9")) && !Files.exists(dir.resolve("none/anchors.html")));
		// An unknown scope value makes the task return 1, after the program graph is already
		// written but before the anchor table.
		assertEquals(1, isolate(dir.resolve("bad"), "scope-of-filter=some"));
		assertTrue(Files.exists(dir.resolve("bad/rdf/ELIGIB.rdf")) && !Files.exists(dir.resolve("bad/anchors.html")));
	}

	private static ASTList parse(String xml)
	{
		// Parses XML text into the list of all its elements in document order, with the root
		// first, so nested elements are reachable by iterating, retain or children.
		return new ASTDocument(StreamUtilities.stringToInputStream(xml)).getElementList();
	}

	@Test
	void literalsReplaceUnassignedVariablesOnly()
	{
		// A and B are compared, C is assigned from itself, and D and E stand alone.
		ASTList list = parse("<p><if><condition><eq-compare><identifier text='A'/><identifier text='B'/></eq-compare></condition></if>"
				+ "<eq-assign><lhs><identifier text='C'/></lhs><rhs><identifier text='C'/></rhs></eq-assign><identifier text='D'/><identifier text='E'/></p>");
		DataDivisionModelList ddml = GsonHelper.fromJson(new StringReader("{\"list\":[{\"name\":\"A\",\"level\":5,\"values\":[\"42\"]},"
				+ "{\"name\":\"B\",\"level\":5,\"values\":[\"spaces\"]},{\"name\":\"C\",\"level\":5,\"values\":[\"1\"]},"
				+ "{\"name\":\"D\",\"level\":88,\"values\":[\"Y\"]},{\"name\":\"E\",\"level\":5,\"values\":[\"Y\"]}]}"), DataDivisionModelList.class);
		new IsolateBreImpl().assignLiterals(ddml, list);
		// Only A and E are replaced: B, whose value is spaces, C, which is assigned, and D, at
		// level 88, stay identifiers. The new element name follows the form of the value, number
		// for 42 and string for Y.
		assertEquals("number:42 identifier:B identifier:C identifier:C identifier:D string:Y", names(list));
	}

	/**
	 * Lists each element with a non-empty text attribute as name:text, joined by spaces;
	 * structural elements such as if or condition carry no text and are skipped.
	 */
	private static String names(ASTList list)
	{
		List<String> names = new ArrayList<String>();
		for (ASTElement e : list)
		{
			if (!e.getAttribute("text").isEmpty())
			{
				names.add(e.getName() + ":" + e.getAttribute("text"));
			}
		}
		return String.join(" ", names);
	}

	@Test
	void logicOperatorsAreCompressed()
	{
		// The input has three shapes: a comparison with TRUE nested inside another comparison with
		// TRUE, a not around an equality, and an assignment whose rhs comes before its lhs.
		ASTList list = parse("<p><eq-compare><eq-compare><identifier text='A'/><true text='TRUE'/></eq-compare><true/></eq-compare>"
				+ "<not><eq-compare><identifier text='B'/><number text='1'/></eq-compare></not>"
				+ "<eq-assign><rhs><number text='2'/></rhs><lhs><identifier text='C'/></lhs></eq-assign></p>");
		new IsolateBreImpl().compresLogicOperators(list);
		ASTElement root = list.get(0);
		// After compression each child of the root resolves to one binary expression: the double
		// comparison folds to one, the not becomes !=, and the assignment reads lhs = rhs whatever
		// the child order.
		assertEquals("A == TRUE|B != 1|C = 2", root.getChildren().stream().map(e -> e.resolveBinaryTree(null)).reduce((a, b) -> a + "|" + b).get());
	}

	@Test
	void pruningKeepsAnchoredLogicAndImpliedOutcomesRelinkTheirBranch()
	{
		// If 1 holds if 2 in its then branch, and if 2 has only an else branch, holding assignment
		// 3 to X.
		ASTList list = parse("<p><if id='1'><condition><identifier text='A'/></condition><then><if id='2'><condition><identifier text='B'/></condition>"
				+ "<else><eq-assign id='3'><lhs><identifier text='X'/></lhs></eq-assign></else></if></then></if></p>");
		Graph graph = new Graph("g");
		AstVertexMap map = new AstVertexMap();
		// Indexed by the id attribute, so slot 0 stays unused.
		Vertex[] v = new Vertex[4];
		for (ASTElement e : list.retainWithAttribute("id"))
		{
			int i = Integer.parseInt(e.getAttribute("id"));
			// The assignment becomes a directive vertex and both ifs become logic vertices, and
			// each element is mapped to its vertex.
			v[i] = graph.findOrCreateVertex(i == 3 ? OntClass.COMPUTATIONALDIRECTIVE : OntClass.COMPUTATIONALLOGIC, "v" + i);
			map.put(e, v[i]);
		}
		Vertex sink = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, "sink");
		// Only true edges are linked, so the else branch of if 2 has no edge to the assignment
		// yet.
		v[1].addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, v[2]);
		v[2].addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, sink);
		// The assignment starts inactive; the later assertion expects findImpliedBreOutcome to
		// activate it.
		v[3].deactivate();
		// The filter is a mutable copy holding only if 1, because findImpliedBreOutcome adds to
		// it.
		Set<Vertex> filter = new HashSet<Vertex>(Set.of(v[1]));
		IsolateBreImpl task = new IsolateBreImpl();
		// Pruning drops the vertices outside the filter, here if 2 and the sink, and with them the
		// edges that lead to them, so if 1 has no forward edge left.
		task.pruneGraph(graph, filter);
		assertNull(graph.findVertex(sink));
		assertNull(graph.findVertex(v[2]));
		assertFalse(v[1].hasForwardEdge());
		// The assignment in the else of if 2 is an outcome implied by the kept if 1. It joins the
		// filter and becomes active again, and the chain is relinked from if 1 on its true edge
		// through if 2 on its false edge.
		task.findImpliedBreOutcome(map, graph, filter);
		assertTrue(filter.contains(v[3]) && v[3].isActive());
		// getEdgeList returns an array of the edges of the given type, and the first one must
		// exist and have that type.
		assertEquals(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, v[1].getEdgeList(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE)[0].getEdgeType());
		// The false edge is the one created for the else branch that holds the assignment.
		assertEquals(v[3], v[2].getEdgeList(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)[0].getTargetVertex());
		// a while is not among the ancestors the chain is relinked from: its assignment is still kept
		ASTList loop = parse("<p><while><condition><identifier text='C'/></condition>"
				+ "<then><eq-assign><lhs><identifier text='Y'/></lhs></eq-assign></then></while></p>");
		Vertex vAssign = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, "y");
		// The while and its assignment are added to the same map and graph, so the second call
		// also sees the earlier ifs.
		map.put(loop.retain("while").get(0), graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, "while"));
		map.put(loop.retain("eq-assign").get(0), vAssign);
		task.findImpliedBreOutcome(map, graph, filter);
		assertTrue(filter.contains(vAssign));
	}

	@Test
	void groupsFallThroughToTheNextGroup(@TempDir Path dir) throws Exception
	{
		// the first statement of a paragraph whose statements sit in a sentence moves into the previous group
		Path program = dir.resolve("GROUPS.xml");
		Files.writeString(program, "<program><procedure-division><group text='G1'><paragraph><statement><continue/></statement></paragraph></group>"
				+ "<group text='G2'><paragraph><sentence><statement><exit/></statement></sentence></paragraph></group></procedure-division></program>");
		// Only the AST target is given, so no anchors or other outputs are involved.
		assertEquals(0, TaskRunner.run(IsolateBreImpl.class.getName(), program.toString(), dir + "/", "scope-of-filter=all",
				"target-ast-1=" + dir.resolve("ast.xml")));
		ASTElement g1 = parse(Files.readString(dir.resolve("ast.xml"))).retain("group").get(0);
		// G1's last child now has exit as its first child, so the moved statement follows G1's own
		// paragraph.
		assertEquals("exit", g1.getLastChild().getFirstChild().getName());
		// a group falls through unless each path out of its last statement transfers control
		ASTList list = parse("<p><group text='G1'><if><then><return/></then></if></group><label/>"
				+ "<group text='G2'><if><then><if><then><continue/></then></if><return/></then><else><goto/></else></if></group><label/></p>");
		list.retain("label").process(new FallThruProcessor(new IsolateBreImpl()));
		// Only the label after G1 is expected to carry a fall-through-from value, and that value
		// is G1's text.
		assertEquals(List.of("G1"), list.retain("label").getAttribute("fall-through-from"));
	}
}
