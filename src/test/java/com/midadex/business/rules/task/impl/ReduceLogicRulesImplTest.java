/*
 * Runs ReduceLogicRulesImpl over small program models and checks the reduced rules it reports. The
 * checks cover their when/then text in the summary, the symbolic trace, the rule workbooks and
 * their links, the metrics sheet and a listing of match criteria. Rules are selected either by
 * variable names or by identifiers resolved through an RDF model. Two further tests call parts
 * directly: TreeLoopBreaker on a hand-built call graph, and ExcelGenerator through a proxy
 * implementing the task support, to see a business name replace a variable name in a workbook.
 */
package com.midadex.business.rules.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.dijkstra.TreeLoopBreaker;
import com.midadex.business.rules.logic.excel.ExcelGenerator;
import com.midadex.business.rules.logic.metrics.RuleMetrics;
import com.midadex.business.rules.trace.RuleTrace;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.standalone.TaskRunner;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReduceLogicRulesImplTest
{
	/**
	 * Program model used by both runs of the first test.
	 */
	private static final String PROGRAM = "src/test/resources/logic/ELIGIBLE.xml";

	/**
	 * The rows of a workbook, each as its cells joined by "|", a link as "text->href".
	 */
	private static List<String> rows(Path xlsx) throws Exception
	{
		List<String> rows = new ArrayList<String>();
		// Only the sheet named Business Rule is read. POI's iterators visit only rows and cells
		// that exist in the file, so a list index counts stored rows, not sheet positions.
		try (Workbook workbook = WorkbookFactory.create(xlsx.toFile()))
		{
			for (Row row : workbook.getSheet("Business Rule"))
			{
				List<String> cells = new ArrayList<String>();
				for (Cell cell : row)
				{
					// Cell text is trimmed and any hyperlink address is appended, for example
					// ELIGIBLE/WS-RATE_LOW->../ELIGIBLE/WS-RATE_LOW_program.xlsx.
					cells.add(cell.toString().trim() + (cell.getHyperlink() == null ? "" : "->" + cell.getHyperlink().getAddress()));
				}
				rows.add(String.join("|", cells));
			}
		}
		return rows;
	}

	@Test
	void outcomesByVariableOrIdGiveReducedRulesWorkbooksAndSummary(@TempDir Path dir) throws Exception
	{
		// The output path ends in a slash and so names a folder. parameter-list names the two
		// variables whose assignments are reduced.
		assertEquals(0, TaskRunner.run(ReduceLogicRulesImpl.class.getName(), PROGRAM, dir + "/", "parameter-capture=variable",
				"parameter-list=WS-ELIGIBLE,WS-RATE", "target-graphml-3=" + dir.resolve("graphs"), "target-graphml-4=" + dir.resolve("reduced"),
				"target-text-5=" + dir.resolve("trace.txt"), "target-xlsx-1=" + dir.resolve("rules"), "target-xlsx-5=" + dir.resolve("metrics.xlsx"),
				"target-text-9=" + dir.resolve("summary.txt"), "target-text-10=" + dir.resolve("bre.txt")));
		// The reduced folder must hold four entries.
		assertEquals(4, new File(dir.toFile(), "reduced").list().length);
		assertTrue(Files.exists(dir.resolve("graphs/ELIGIBLE_26--WS-ELIGIBLE____N_.graphml")));
		// the inner NOT (...) is kept, the else of the paragraph's test is its negation, the caller's test is ANDed
		String rule26 = "when\n    WS-AGE >= 18 and \n    not(WS-INCOME > 9000) and (\n        WS-INCOME >= 5000 and \n        not(WS-VIP-FLAG) or \n"
				+ "        WS-STATUS != 'A'\n    )\nthen\n\n    WS-ELIGIBLE = 'N'";
		String summary = Files.readString(dir.resolve("summary.txt"));
		// Each rule in the summary follows a header with its program and line and then a row of
		// 100 plus signs.
		assertTrue(summary.contains(" Rule Found at (Program Name:Line Number) : ELIGIBLE:26\n" + "+".repeat(100) + "\n" + rule26 + "\n"), summary);
		assertTrue(summary.contains(": ELIGIBLE:15\n" + "+".repeat(100) + "\nwhen\n    WS-AGE < 18\nthen"), summary);
		assertTrue(Files.readString(dir.resolve("trace.txt")).contains("Final Symbolic Rule\n!EA(!DC || B)\n"));

		// the two rules setting WS-ELIGIBLE to 'N' make one workbook, linked to the rule that uses the variable
		List<String> rows = rows(dir.resolve("rules/ELIGIBLE/WS-ELIGIBLE_N_program.xlsx"));
		// subList(2, 17) skips the first two rows and takes the next fifteen: both conditions, the
		// or-group of Condition 2 and the outcome, with empty rows between them.
		assertEquals(List.of("Condition 1", "WS-AGE|IS LESS THAN|18|line 12", "", "Condition 2", "WS-AGE|IS GREATER THAN OR EQUAL TO|18|line 12",
				"WS-INCOME|IS LESS THAN OR EQUAL TO|9000|line 21, line 25", "One or more of the following conditions must be true :",
				"WS-INCOME|IS GREATER THAN OR EQUAL TO|5000|line 21, line 25", "WS-VIP-FLAG|is equal to|false|line 21", "Or",
				"WS-STATUS|IS NOT EQUAL TO|'A'|line 21", "", "Outcome", "", "WS-ELIGIBLE = 'N'"), rows.subList(2, 17));
		// The link is relative: ../ climbs out of the ELIGIBLE folder and back into it to reach
		// the other workbook.
		assertTrue(rows.contains("ELIGIBLE/WS-RATE_LOW->../ELIGIBLE/WS-RATE_LOW_program.xlsx"), rows.toString());
		// The metrics workbook's Business Rule sheet holds four stored rows.
		assertEquals(4, rows(dir.resolve("metrics.xlsx")).size());
		String bre = Files.readString(dir.resolve("bre.txt"));
		// The whole listing must have as many opening as closing parentheses; this checks the
		// totals, not the nesting order.
		assertEquals(StringUtils.countMatches(bre, "("), StringUtils.countMatches(bre, ")"), bre);
		assertTrue(bre.contains("Match Criteria:\n\nWS-AMOUNT IS GREATER THAN 50\nAND\nWS-ELIGIBLE IS \"Y\"\n"), bre);

		// by id, the rules of the assignments of the two identifiers only
		assertEquals(0, TaskRunner.run(ReduceLogicRulesImpl.class.getName(), PROGRAM, dir + "/", "parameter-capture=id", "parameter-list=36,73",
				"source-rdf=src/test/resources/logic/crud.rdf", "target-text-9=" + dir.resolve("by-id.txt")));
		String byId = Files.readString(dir.resolve("by-id.txt"));
		assertEquals(List.of("ELIGIBLE:22", "ELIGIBLE:32"), List.of(StringUtils.substringsBetween(byId, "Line Number) : ", "\n")));
	}

	@Test
	void everyRouteIntoALabelAndTheElseOfANotReachTheRules(@TempDir Path dir) throws Exception
	{
		// Three variables are reduced in one run. Each expected rule is found by its full text, so
		// its position in the summary is not checked.
		assertEquals(0, TaskRunner.run(ReduceLogicRulesImpl.class.getName(), "src/test/resources/logic/DISCOUNT.xml", dir + "/", "parameter-capture=variable",
				"parameter-list=WS-DISCOUNT,WS-SHIP-CODE,WS-FEE", "target-text-9=" + dir.resolve("summary.txt")));
		String summary = Files.readString(dir.resolve("summary.txt"));
		// 3000-APPLY is performed from 1000-GOLD and from 2000-VOLUME, both performed by 0000-MAIN
		assertTrue(summary.contains("when\n    WS-CUST-TYPE != 'G' and \n    WS-ORDER-TOTAL > 500 and \n    not(WS-REGION == 'EX') or\n    WS-CUST-TYPE == 'G'\n"
				+ "then\n\n    WS-DISCOUNT = 15\n"), summary);
		// the else of WS-DISCOUNT > 10 AND NOT WS-EXPRESS
		assertTrue(summary.contains("when\n    WS-DISCOUNT <= 10 or\n    WS-EXPRESS\nthen\n\n    WS-SHIP-CODE = 'STD'\n"), summary);
		// the and under an or, written without parentheses, binds first
		assertTrue(summary.contains("when\n    WS-CUST-TYPE == 'G' or\n    WS-EXPRESS and \n    WS-ORDER-TOTAL > 500\nthen\n\n    WS-FEE = 0\n"), summary);
	}

	@Test
	void theLoopBreakerCutsASelfLoopAndOneOfTwoSiblingsPointingAtEachOther()
	{
		Graph graph = new Graph("g");
		Vertex top = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "top");
		Vertex a = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "a");
		Vertex b = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "b");
		Vertex c = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, "c");
		for (Vertex v : List.of(a, b, c))
		{
			top.addEdge(OntProperty.CALLS, v);
		}
		// Adds a self-loop on a and makes a and b call each other. Before the break, a has three
		// forward edges and b has one, four in all.
		a.addEdge(OntProperty.CALLS, a);
		a.addEdge(OntProperty.CALLS, b);
		b.addEdge(OntProperty.CALLS, a);
		a.addEdge(OntProperty.CALLS, c);
		ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(false);
		// The set passed in starts empty, and ccChanged must come back true.
		new TreeLoopBreaker(top).breakLoops(ccChanged, new HashSet<Vertex>());
		// a to c, at the same distance but no loop, stays
		List<String> edges = new ArrayList<String>();
		for (Vertex v : List.of(a, b))
		{
			v.getForwardEdges().forEach(e -> edges.add(v.getBaseName() + ">" + e.getTargetVertex().getBaseName()));
		}
		// Two of the four edges remain: the self-loop and one of a>b or b>a are cut while a>c
		// stays. Which edge of the pair survives is not checked.
		assertTrue(ccChanged.getValue() && edges.size() == 2 && edges.contains("a>c"), edges.toString());
	}

	@Test
	void aConvertOnDemandWorkbookShowsTheBusinessNameBesideANameDefinedTwice(@TempDir Path dir) throws Exception
	{
		// Only four methods give answers and every other call returns null. A method with a
		// primitive return type would throw on that null.
		ITaskSupport support = (ITaskSupport) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ITaskSupport.class },
				(p, m, a) -> switch (m.getName())
				{
					case "getFileName" -> "PGM";
					case "getParameterValue" -> "";
					// Every named supplemental file resolves to rule.xlsx, the workbook read back
					// at the end.
					case "getNamedSupplementalFileCanonicalPath" -> dir.resolve("rule.xlsx").toString();
					case "getNamedSupplementalPrintWriter" -> new PrintWriter(Writer.nullWriter());
					default -> null;
				});
		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT_CONVERT_ON_DEMAND);
		// Only WS-A gets a business text.
		trc.addBusinessTexts(Map.of("WS-A", "Member Age"));
		// WS-B is defined twice, under the parents G1 and G2.
		DataDivisionModelList ddml = new Gson().fromJson("{'list': [{'name': 'WS-B', 'parent': 'G1'}, {'name': 'WS-B', 'parent': 'G2'}]}",
				DataDivisionModelList.class);
		PrintWriter none = new PrintWriter(Writer.nullWriter());
		// The rule compares WS-A with WS-B. The other arguments are empty containers or writers
		// that discard their output.
		new ExcelGenerator(support).generateExcel(DisplayType.PROGRAM_TEXT_CONVERT_ON_DEMAND, "target-xlsx-1", trc,
				new RuleComposite("when\n    WS-A == WS-B\nthen\n\n    WS-R = 1", false), new TreeMap<String, SortedSet<String>>(), new RuleMetrics(),
				new Graph("rules"), new TraceLogger(none), none, none, new ContentContainer<Integer>(0), ddml,
				new RuleTrace(support, new TargetPaths(DisplayType.PROGRAM_TEXT)));
		// The stored row at index 3 is the condition: WS-A appears as its business text and WS-B
		// keeps its own name.
		assertEquals("Member Age|IS EQUAL TO|WS-B", rows(dir.resolve("rule.xlsx")).get(3));
	}
}
