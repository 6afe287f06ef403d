/*
 * Runs the tokenize and structure tasks through TaskRunner on the test resources, writing into
 * temporary folders, and then checks the XML token documents and the JSON rules. The structure
 * test reads the folder the tokenize run wrote. The tree and rule helpers flatten each JSON rule
 * into one line, and the last test drives the semantic processor directly.
 */
package com.midadex.business.rules.elevance.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.standalone.TaskRunner;
import com.midadex.framework.utilities.StreamUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElevanceTasksTest
{
	@Test
	void rulesTextGivesTheTokenDocument(@TempDir Path dir) throws Exception
	{
		// The test expects the run to return 0; the output folder is given with a trailing slash.
		assertEquals(0, TaskRunner.run(ElevanceTokenizeImpl.class.getName(), "src/test/resources/elevance", dir + "/"));
		String xml = Files.readString(dir.resolve("rules.txt"));
		// Blanks and line ends stay as tokens of their own, and the line end is written as the
		// attribute escape &#10;.
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bre text=\"RULES\">\n    <comment text=\"-- Two eligibility rules\"/>\n"
				+ "    <eol text=\"&#10;\"/>\n    <title-name text=\"Name:\"/>\n    <blank-character text=\" \"/>\n    <identifier text=\"AdultMember\"/>\n"), xml);
		assertTrue(xml.contains("<title-use-case text=\"Use Case:\"/>\n    <blank-character text=\" \"/>\n    <identifier text=\"Enrollment\"/>"), xml);
		// The blank after "Match Criteria:" spans a line end and the indentation, and it stays one
		// token.
		assertTrue(xml.contains("<title-match-criteria text=\"Match Criteria:\"/>\n    <blank-character text=\"&#10;    \"/>\n    <instruction-every"), xml);
	}

	/**
	 * Renders a node as its text, or as its name when it has no text, followed by its children in
	 * parentheses separated by spaces. For example, "=" with leaves ELIGIBLE-FLAG and 'Y' gives
	 * "=(ELIGIBLE-FLAG 'Y')". Every node must have a children array.
	 */
	private static String tree(JsonObject node)
	{
		List<String> children = new ArrayList<String>();
		for (JsonElement child : node.getAsJsonArray("children"))
		{
			children.add(tree(child.getAsJsonObject()));
		}
		String text = node.has("text") ? node.get("text").getAsString() : node.get("name").getAsString();
		return children.isEmpty() ? text : text + "(" + String.join(" ", children) + ")";
	}

	/**
	 * Joins name, category, use case, description, notes and the two condition trees with " | ".
	 */
	private static String rule(JsonElement rule)
	{
		JsonObject r = rule.getAsJsonObject();
		return String.join(" | ", r.get("name").getAsString(), r.get("category").getAsString(), r.get("useCase").getAsString(), r.get("description").getAsString(),
				r.get("notes").getAsString(), tree(r.getAsJsonObject("matchCriteria").getAsJsonObject("root")),
				tree(r.getAsJsonObject("workingMethod").getAsJsonObject("root")));
	}

	@Test
	void tokenDocumentGivesTheStructureAndRuleJson(@TempDir Path dir) throws Exception
	{
		assertEquals(0, TaskRunner.run(ElevanceTokenizeImpl.class.getName(), "src/test/resources/elevance", dir.resolve("tokens") + "/"));
		// The structure task reads the token folder, writes its XML under structure, and writes
		// the rules to the target-json file.
		assertEquals(0, TaskRunner.run(ElevanceStructureImpl.class.getName(), dir.resolve("tokens").toString(), dir.resolve("structure") + "/",
				"target-json=" + dir.resolve("rules.json")));
		JsonArray rules = JsonParser.parseString(Files.readString(dir.resolve("rules.json"))).getAsJsonArray();
		// Three rules are expected, checked in file order.
		assertEquals(3, rules.size());
		// Description and notes keep their double quotes. The expected tree shows a bracketed
		// group as a node with text "(" holding its contents.
		assertEquals("AdultMember | Eligibility | Enrollment | \"Adults of working age, or retired members\" | \"Reviewed yearly\""
				+ " | root(Every(MEMBER OR(((AND(>=(AGE 18) <=(AGE 65))) IS(STATUS 'RETIRED'))))"
				+ " | root(SET(=(ELIGIBLE-FLAG 'Y')) LOOKUP(IN(PLAN-CODE PLANS)))", rule(rules.get(0)));
		assertEquals("DropClosedPlan | Maintenance | Renewal | \"Closed plans are removed\" | \"Runs nightly\""
				+ " | root(Any(PLAN AND(=(PLAN-STATUS 'CLOSED') <(END-DATE RUN-DATE)))) | root(DELETE(PLAN))", rule(rules.get(1)));
		assertEquals("SeniorPlan | Eligibility | Enrollment | \"Senior plans\" | \"None\""
				+ " | root(Any(PLAN AND(NOT IN(PLAN-CODE BASIC-PLANS) IS IN(PLAN-TYPE SENIOR-TYPES)))) | root(SET(=(SENIOR-FLAG 'Y')))", rule(rules.get(2)));
		String xml = Files.readString(dir.resolve("structure/rules.txt"));
		assertTrue(xml.contains("        <is-not text=\"IS NOT\">\n            <identifier text=\"STATUS\"/>\n"
				+ "            <single-quoted-string text=\"'DECEASED'\"/>\n        </is-not>\n    </title-exclusion>"), xml);
		// The comment ends up as an attribute of a token instead of an element of its own.
		assertTrue(xml.contains("<single-quoted-string comment=\"-- adults\" text=\"'RETIRED'\"/>"), xml);
		// Blanks, line ends and closing parentheses are left out of the structure document.
		assertFalse(xml.contains("blank-character") || xml.contains("eol") || xml.contains("right-parens"), xml);
	}

	@Test
	void theLongestMatchWinsAndTiesGoToThePatternAddedFirst() throws Exception
	{
		StringWriter sw = new StringWriter();
		// Constructing the processor writes the token XML to the writer.
		new ElevanceSemanticProcessor(StreamUtilities.stringToInputStream("IS NOT IS <= < SETTING SET and ? Use Case:"), new PrintWriter(sw), "X");
		List<String> tokens = new ArrayList<String>();
		for (ASTElement token : new ASTDocument(StreamUtilities.stringToInputStream(sw.toString())).getDocumentElement().getChildren())
		{
			// Blanks are skipped, so the list holds only the significant tokens.
			if (!token.testName("blank-character"))
			{
				tokens.add(token.getName() + ":" + token.getAttribute("text"));
			}
		}
		// "IS NOT" beats "IS" and "<=" beats "<". "SETTING" stays one identifier rather than SET
		// plus a remainder. "Use Case:" is one title token even though it contains a blank.
		assertEquals(List.of("is-not:IS NOT", "is:IS", "le:<=", "lt:<", "identifier:SETTING", "command-set:SET", "keyword:and", "unknown:?",
				"title-use-case:Use Case:"), tokens);
	}
}
