/*
 * Runs the training-data analysis task end to end through the task runner, and also calls the
 * decision capture directly. The first test reads a folder of training text and checks three
 * outputs for one rule file: the rule JSON written to the output folder and copied to the JSON
 * target, an indented If text of the logic, and one line per decision. The other tests capture
 * short phrases with RuleCapture.captureDecision. They check the operation and value each decision
 * is read as, and how parentheses and not shape the groups.
 */
package com.midadex.business.rules.extraction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.business.rules.core.RuleCapture;
import com.midadex.business.rules.core.RuleDecision;
import com.midadex.business.rules.core.RuleDefinition;
import com.midadex.framework.standalone.TaskRunner;
import com.midadex.framework.standalone.TaskSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnalyzeTrainingDataImplTest
{
	@Test
	void trainingTextGivesRuleJsonTextAndDecisions(@TempDir Path dir) throws Exception
	{
		// The source folder and the output folder come first, then targets as name=path pairs;
		// these tests take a return of 0 as success.
		assertEquals(0, TaskRunner.run(AnalyzeTrainingDataImpl.class.getName(), "src/test/resources/training", dir.resolve("out") + "/",
				"target-text-1=" + dir.resolve("text"), "target-json-1=" + dir.resolve("json"), "target-text-2=" + dir.resolve("decisions")));
		String json = Files.readString(dir.resolve("out/eligibility.txt"));
		assertTrue(json.contains("\"ELIGIBLE-FLAG\": \"Y\""), json);
		// The JSON target holds the same rule JSON as the file in the output folder, compared
		// after trimming the surrounding whitespace.
		assertEquals(json.trim(), Files.readString(dir.resolve("json/eligibility.txt.json")).trim());
		String text = Files.readString(dir.resolve("text/eligibility.txt.txt"));
		// Conditions are written one per line, indented four spaces per nesting level, with the
		// joining word on its own line between them; the list value keeps its quotes and brackets.
		assertTrue(text.startsWith("If {\n    MEMBER-AGE is greater than 17\n    and\n    {\n        PLAN-CODE in ['A','B']\n        or"), text);
		assertTrue(text.endsWith("Set ELIGIBLE-FLAG to Y\n"), text);
		// Each decision line holds the variable, an operation phrase and the value in quotes, so
		// the number 17 comes back as '17'.
		assertEquals("MEMBER-AGE  is greater than  '17'\nPLAN-CODE  is  ['A','B']\nPLAN-STATUS   is  'ACTIVE'\n",
				Files.readString(dir.resolve("decisions/eligibility.txt.txt")));
	}

	/**
	 * Captures one logic phrase with the given action, using a task support rooted at the
	 * temporary folder, and returns the first decision of the resulting rule.
	 */
	private static RuleDecision capture(String logic, String action, Path dir) throws Exception
	{
		RuleDefinition rd = RuleCapture.captureDecision(logic, action, new TaskSupport(dir.toFile(), dir.toString(), Map.of()), "t", "j", "f");
		return rd.getAllDecisions().get(0);
	}

	@Test
	void conditionPhrasesGiveOperationsAndValues(@TempDir Path dir) throws Exception
	{
		// A not before in turns the operation into is not, and the parenthesised values come back
		// in the bracket list form that the other outputs use.
		assertEquals("X  is not  ['A','B']", capture("If X is not in ('A', 'B')", "", dir).getTextEquivalent());
		assertEquals("X  is greater than or equal  '3'", capture("X greater than or equal 3", "", dir).getTextEquivalent());
		assertEquals("X  is not  '1'", capture("X is not equal to 1", "", dir).getTextEquivalent());
		assertEquals("X  is not  '1'", capture("X is not 1", "", dir).getTextEquivalent());
		assertEquals("X   is  'NUMERIC'", capture("X NUMERIC", "", dir).getTextEquivalent());
		// The expected text keeps none of the phrase's variable, operation or value, so this
		// phrase is rewritten during capture rather than read word by word.
		assertEquals("GNCVNMES Status Code  is not  '1'", capture("GNCMOVES_CALLING_FUNCTION Is Equal To OL", "", dir).getTextEquivalent());
		// a value ending in the letters of a conjunction is no conjunction
		assertEquals("X  is  'Major'", capture("X is Major", "", dir).getTextEquivalent());
		assertEquals("X  is  'Brand'", capture("X is Brand", "", dir).getTextEquivalent());
	}

	@Test
	void parenthesesNestGroupsAndNotNegatesTheJoin(@TempDir Path dir) throws Exception
	{
		// Line breaks inside the logic are part of the phrase, and the action D To 4 comes back as
		// a Set statement.
		RuleDefinition rd = RuleCapture.captureDecision("(A is 1 Or\n(B is 2)) And\nnot C is 3", "D To 4",
				new TaskSupport(dir.toFile(), dir.toString(), Map.of()), "t", "j", "f");
		assertEquals(List.of("A", "B", "C"), rd.getAllDecisions().stream().map(RuleDecision::getVariable).toList());
		// The group of A and B is nested one level deeper, and the not before C is written as and
		// not after the last condition of the outer group.
		assertEquals("If {\n    {\n        A is 1\n        or\n        B is 2\n    }\n    and\n    C is 3\n    and not\n}\n\n   Set D to 4",
				rd.getText());
		// a lowercase if goes with its space, so the parenthesis after it is read as one
		assertEquals("A  is  '1'", capture("if (A is 1)", "", dir).getTextEquivalent());
		// a group set to another rule's decisions holds them
		RuleDefinition copy = new RuleDefinition("g");
		// The children of the captured rule's root are set on a fresh rule's root, and
		// getAllDecisions walks that new root down through the nested group.
		copy.getRootDecision().setChildren(rd.getRootDecision().getChildren());
		assertEquals(List.of("A", "B", "C"), copy.getAllDecisions().stream().map(RuleDecision::getVariable).toList());
	}
}
