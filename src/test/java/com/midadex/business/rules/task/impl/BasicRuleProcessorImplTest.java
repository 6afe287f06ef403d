/*
 * Runs the basic rule processor over parsed programs and checks the rules it writes: names, match
 * and exclusion criteria, working method, traces, per-rule graphs and timings. Most tests share
 * the BENCALC program and a data JSON through run and add targets and parameters. Others write a
 * small program as XML and run the task on it directly. Rule names are read from the Name lines of
 * the text output, so each test can check which rules were found and in what order. Two tests feed
 * the output onward: the label-based text into the tokenize and structure tasks, and the rule RDF
 * into the AST isolation task.
 */
package com.midadex.business.rules.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.midadex.business.rules.elevance.task.impl.ElevanceStructureImpl;
import com.midadex.business.rules.elevance.task.impl.ElevanceTokenizeImpl;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.standalone.TaskRunner;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BasicRuleProcessorImplTest
{
	private static final String PROGRAM = "src/test/resources/programs/BENCALC.xml";

	/**
	 * Puts the task class, the BENCALC program, the output folder and the data source before the
	 * given arguments and returns the runner's exit code.
	 */
	private static int run(Path dir, String... values) throws Exception
	{
		String[] common = { BasicRuleProcessorImpl.class.getName(), PROGRAM, dir + "/", "source-json-5=src/test/resources/bre/data.json" };
		return TaskRunner.run(Stream.concat(Stream.of(common), Stream.of(values)).toArray(String[]::new));
	}

	private static List<String> names(Path file) throws Exception
	{
		List<String> names = new ArrayList<String>();
		// (?m) makes ^ and $ match at each line, so every line starting with Name: yields the rest
		// of that line, in file order.
		for (Matcher m = Pattern.compile("(?m)^Name: (.*)$").matcher(Files.readString(file)); m.find();)
		{
			names.add(m.group(1));
		}
		return names;
	}

	@Test
	void eachOutcomeGivesARuleAPathOfItsOwnAGraphAndATraceWithItsTime(@TempDir Path dir) throws Exception
	{
		// Folder targets get a subfolder per program, as the later reads under BENCALC show.
		assertEquals(0, run(dir, "target-text-10=" + dir.resolve("rules.txt"), "target-text-12=" + dir.resolve("traced.txt"), "target-text-14=" + dir.resolve("trace"),
				"target-graphml-10=" + dir.resolve("paths"), "target-graphml-11=" + dir.resolve("full"), "target-rdf-11=" + dir.resolve("rdf"),
				"target-csv-1=" + dir.resolve("times.csv")));
		// the outcome of 1000-RATE is reached through each of its two PERFORMs
		assertEquals(List.of("BENCALC_R1", "BENCALC_R2_A", "BENCALC_R2_B", "BENCALC_R3_A", "BENCALC_R3_B"), names(dir.resolve("rules.txt")));
		String rules = Files.readString(dir.resolve("rules.txt"));
		// Each rule has a fixed list of headings, kept even when empty, with each criterion
		// indented four spaces beneath its heading.
		assertTrue(rules.contains("Name: BENCALC_R3_A\nCategory:  Eligibility_BENCALC\nUse Case:\nDescription:\nNotes:\n\nMatch Criteria:\n\n    WS-TYPE = \"A\"\n\n"
				+ "Exclusion:\n\n    CUST-AGE > 65\n\nWorking Method:\n    SET WS-RATE = 10\n"), rules);
		// A rule with no match condition of its own keeps an empty Match Criteria section and
		// lists its condition under Exclusion.
		assertTrue(rules.contains("Match Criteria:\n\n\nExclusion:\n\n    WS-TYPE = \"A\"\n\nWorking Method:\n    SET WS-RATE = 0\n"), rules);
		// The traced text adds each condition's source line and, for CUST-AGE, the record the
		// variable is looked up in.
		assertTrue(Files.readString(dir.resolve("traced.txt")).contains("    WS-TYPE = \"B\"  -- line 18\n    AND CUST-AGE > 65  -- line 21, Lookup Variable Contained in custRec\n"));
		String trace = Files.readString(dir.resolve("trace/BENCALC.txt"));
		// The trace lists each label and condition passed on the way to the outcome, with its
		// line, in the order they are passed.
		assertTrue(trace.contains("+++++++++++++++ Rule 'BENCALC_R2_B' Found at Line 22 ++++++++++++\n| Label     |     11| 0000-MAIN\n"
				+ "| Logic     |     18| WS-TYPE == 'B'\n| Label     |     20| 1000-RATE\n| Logic     |     21| CUST-AGE > 65\n| Outcome   |     22| WS-RATE = 20\n"), trace);
		String path = Files.readString(dir.resolve("paths/BENCALC/BENCALC_R3_A.graphml"));
		// The path graph of R3_A holds only the A branch; a vertex label joins the class name, a
		// number and the condition text.
		assertTrue(path.contains(">ComputationalLogic.13:WS-TYPE == 'A'<") && !path.contains("'B'"), path);
		// The RDF is written once per rule, named without the _A or _B path suffix.
		assertTrue(Files.exists(dir.resolve("full/BENCALC/BENCALC_R1.graphml")) && Files.exists(dir.resolve("rdf/BENCALC/BENCALC_R3.rdf")));
		List<String> times = Files.readAllLines(dir.resolve("times.csv"));
		// Five rules give six lines, and the last line is for BENCALC_R3_B.
		assertEquals(6, times.size());
		assertTrue(times.get(5).startsWith("BENCALC_R3_B, "), times.toString());
	}

	@Test
	void theSelectionListPicksTheOutcomesAndNamesTheRulesTextWrittenWithBusinessNames(@TempDir Path dir) throws Exception
	{
		// The selection keeps only the outcomes that set WS-RATE to 20 or 10, and the rule text is
		// written with business names.
		assertEquals(0, run(dir, "parameter-selection-variable=WS-RATE", "parameter-selection-list=20,10", "parameter-use-business-names=true",
				"source-global-json-1=src/test/resources/bre/names.json", "source-json-8=src/test/resources/bre/literals.json",
				"source-json-9=src/test/resources/bre/changes.json", "target-text-10=" + dir.resolve("program"), "target-text-11=" + dir.resolve("business")));
		// The file is named after the selection values joined by underscores, followed by the
		// program name.
		Path rules = dir.resolve("business/20_10_BENCALC.txt");
		// With the selection in place, R1 and R2 each split into two paths.
		assertEquals(List.of("BENCALC_R1_A", "BENCALC_R1_B", "BENCALC_R2_A", "BENCALC_R2_B"), names(rules));
		// business texts of names and literals, then the changes
		assertTrue(Files.readString(rules).contains("    MemberType = Active\n    AND Age > 65\n\nExclusion:\n\nWorking Method:\n    SET BenefitRate = 20\n"));
		// The program-name text target is not written in this run.
		assertFalse(Files.exists(dir.resolve("program")));
	}

	@Test
	void maxPathsStopsTheWalkBackAtTheFirstPaths(@TempDir Path dir) throws Exception
	{
		// With at most one path per outcome, each rule keeps a single name without a path suffix.
		assertEquals(0, run(dir, "parameter-max-paths=1", "target-text-10=" + dir.resolve("rules.txt"), "target-graphml-10=" + dir.resolve("paths")));
		assertEquals(List.of("BENCALC_R1", "BENCALC_R2", "BENCALC_R3"), names(dir.resolve("rules.txt")));
		String rules = Files.readString(dir.resolve("rules.txt"));
		// The one path kept for R2 goes through WS-TYPE = A, so no B condition remains.
		assertTrue(rules.contains("Name: BENCALC_R2\n") && rules.contains("    WS-TYPE = \"A\"\n    AND CUST-AGE > 65\n") && !rules.contains("\"B\""), rules);
		// the GraphML of the rule holds the one path taken
		String path = Files.readString(dir.resolve("paths/BENCALC/BENCALC_R2.graphml"));
		assertTrue(path.contains("WS-TYPE == 'A'") && !path.contains("'B'"), path);
	}

	/**
	 * Builds an assignment of a number to a variable, tagged with the given line.
	 */
	private static String assign(String line, String variable, String value)
	{
		return "<eq-assign line-count='" + line + "'><lhs><identifier text='" + variable + "'/></lhs><rhs><number text='" + value + "'/></rhs></eq-assign>";
	}

	/**
	 * Builds a transfer to a label, with original-name telling whether it is a perform or a goto.
	 */
	private static String perform(String line, String label, String how)
	{
		return "<executable-identifier text='" + label + "' original-name='" + how + "' line-count='" + line + "'/>";
	}

	@Test
	void aGoToUnderAnElseLoopsWhileTheConditionIsFalse(@TempDir Path dir) throws Exception
	{
		Path program = dir.resolve("SCAN.xml");
		// 3000-SCAN sets WS-DONE when WS-IDX > 9 and otherwise sets WS-IDX and goes back to its
		// own start.
		Files.writeString(program, "<program><procedure-division><label text='0000-MAIN' line-count='3'>" + perform("4", "3000-SCAN", "perform")
				+ "</label><label text='3000-SCAN' line-count='5'><if line-count='6'><condition><gt><identifier text='WS-IDX'/><number text='9'/></gt>"
				+ "</condition><then>" + assign("7", "WS-DONE", "1") + "</then><else>" + assign("9", "WS-IDX", "1") + perform("10", "3000-SCAN", "goto")
				+ "</else></if></label></procedure-division></program>");
		// Only the AST target is given, so only the rewritten tree is written.
		assertEquals(0, TaskRunner.run(BasicRuleProcessorImpl.class.getName(), program.toString(), dir + "/", "target-ast=" + dir.resolve("ast.xml")));
		ASTElement condition = new ASTDocument(new FileInputStream(dir.resolve("ast.xml").toFile())).getElementList().retain("do-while").getFirstElement()
				.getFirstChild("condition");
		// The loop runs while the if condition is false, so gt becomes le in the do-while
		// condition.
		assertEquals("le", condition.getFirstChild().getName());
	}

	@Test
	void aLabelWithTwoCallersGetsTheDepthOfItsLongestCallPath(@TempDir Path dir) throws Exception
	{
		Path program = dir.resolve("ORDER.xml");
		// MAIN performs PRICE and VALIDATE, and PRICE performs VALIDATE as well.
		Files.writeString(program, "<program><procedure-division><label text='MAIN' line-count='1'>" + perform("2", "PRICE", "perform")
				+ perform("3", "VALIDATE", "perform") + "</label><label text='PRICE' line-count='4'>" + perform("5", "VALIDATE", "perform")
				+ "</label><label text='VALIDATE' line-count='6'>" + assign("7", "WS-OK", "1") + "</label></procedure-division></program>");
		StringBuilder rdf = new StringBuilder();
		String[] labels = { "MAIN", "PRICE", "VALIDATE" };
		for (int i = 0; i < labels.length; i++)
		{
			// Writes each label as an N-Triples vertex typed TRANSFERTARGET and labelled with its
			// name.
			rdf.append("_:v" + i + " <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <urn:ont:TRANSFERTARGET> .\n_:v" + i
					+ " <http://www.w3.org/2000/01/rdf-schema#label> \"" + labels[i] + "\" .\n");
		}
		// VALIDATE is called from MAIN directly and through PRICE, so its longest call path has
		// two edges.
		rdf.append("_:v0 <urn:ont:CALLS> _:v1 .\n_:v0 <urn:ont:CALLS> _:v2 .\n_:v1 <urn:ont:CALLS> _:v2 .\n");
		// The calls source is read from a folder that holds a subfolder named after the program.
		Files.createDirectories(dir.resolve("calls/ORDER"));
		Files.writeString(dir.resolve("calls/ORDER/ORDER.rdf"), rdf);
		assertEquals(0, TaskRunner.run(BasicRuleProcessorImpl.class.getName(), program.toString(), dir + "/", "parameter-label-based=true",
				"source-rdf-2=" + dir.resolve("calls"), "target-text-10=" + dir.resolve("rules.txt")));
		// MAIN, PRICE and VALIDATE get levels 1, 2 and 3, with VALIDATE taking the longer path
		// through PRICE.
		assertEquals(List.of("ORDER_L1R1", "ORDER_L2R1", "ORDER_L3R1"), names(dir.resolve("rules.txt")));
	}

	@Test
	void labelBasedRulesReadBackThroughTheElevanceTasks(@TempDir Path dir) throws Exception
	{
		Path text = dir.resolve("labels/rules.txt");
		assertEquals(0, run(dir, "parameter-label-based=true", "source-rdf-2=src/test/resources/bre/calls", "target-text-10=" + text));
		// a PERFORM sets the flag of its label, so the rule of that label runs
		assertTrue(Files.readString(text).contains("Match Criteria:\n\n    0000-MAIN = \"Y\"\n\nExclusion:\n\nWorking Method:\n    SET 0000-MAIN = \"N\"\n"
				+ "    if (WS-TYPE = \"A\") {\n        SET 1000-RATE = \"Y\"\n    }\n    else {\n        SET WS-RATE = 0\n    }\n    if (WS-TYPE = \"B\") {\n"), Files.readString(text));
		// The tokenize task reads the written rule text, and its output feeds the structure task,
		// which writes the rules as JSON.
		assertEquals(0, TaskRunner.run(ElevanceTokenizeImpl.class.getName(), text.toString(), dir.resolve("tokens.xml").toString()));
		assertEquals(0, TaskRunner.run(ElevanceStructureImpl.class.getName(), dir.resolve("tokens.xml").toString(), dir.resolve("structure.xml").toString(),
				"target-json=" + dir.resolve("rules.json")));
		JsonArray rules = JsonParser.parseString(Files.readString(dir.resolve("rules.json"))).getAsJsonArray();
		// named by the label's depth in the calls graph
		assertEquals("NCALC_L2R1", rules.get(1).getAsJsonObject().get("name").getAsString());
		assertEquals("Eligibility_BENCALC", rules.get(1).getAsJsonObject().get("category").getAsString());
		// The first child of the first child of the match criteria root is the label name
		// 1000-RATE.
		assertEquals("1000-RATE", rules.get(1).getAsJsonObject().getAsJsonObject("matchCriteria").getAsJsonObject("root").getAsJsonArray("children").get(0)
				.getAsJsonObject().getAsJsonArray("children").get(0).getAsJsonObject().get("text").getAsString());
	}

	@Test
	void theRuleGraphsIsolateEachRuleWithItsOwnOutcome(@TempDir Path dir) throws Exception
	{
		// Only the rule RDF is written, to feed the isolation task below.
		assertEquals(0, run(dir, "target-rdf-11=" + dir.resolve("rdf")));
		// The parameter list names each rule graph by its program folder and rule name.
		assertEquals(0, TaskRunner.run(RuleBasedAstIsolationImpl.class.getName(), PROGRAM, dir + "/", "source-rdf=" + dir.resolve("rdf"),
				"parameter-list=BENCALC/BENCALC_R1,BENCALC/BENCALC_R2,BENCALC/BENCALC_R3", "target-path=" + dir.resolve("rules")));
		List<List<String>> outcomes = new ArrayList<List<String>>();
		for (String rule : List.of("R1", "R2", "R3"))
		{
			// Each isolated rule AST is written to a file named by the program followed by the
			// rule name.
			outcomes.add(new ASTDocument(new FileInputStream(dir.resolve("rules/BENCALC_BENCALC_" + rule).toFile())).getElementList().retain("eq-assign")
					.getAttribute("line-count"));
		}
		// Each isolated tree keeps exactly one assignment, the outcome at that rule's own line.
		assertEquals(List.of(List.of("16"), List.of("22"), List.of("24")), outcomes);
	}
}
