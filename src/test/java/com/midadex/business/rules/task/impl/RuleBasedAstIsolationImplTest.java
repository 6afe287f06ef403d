package com.midadex.business.rules.task.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.standalone.TaskRunner;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuleBasedAstIsolationImplTest
{
	private static List<String> lines(Path file, String name) throws Exception
	{
		return new ASTDocument(new FileInputStream(file.toFile())).getElementList().retain(name).getAttribute("line-count");
	}

	@Test
	void eachRuleKeepsItsLabelWithOnlyItsOutcome(@TempDir Path dir) throws Exception
	{
		assertEquals(0, TaskRunner.run(RuleBasedAstIsolationImpl.class.getName(), "src/test/resources/programs/PAYCALC.xml", dir + "/",
				"source-rdf=src/test/resources/rule-isolation", "parameter-list=PAYCALC/no-outcome,PAYCALC/result-yes,PAYCALC/result-no", "target-path=" + dir));
		Path yes = dir.resolve("PAYCALC_result-yes");
		Path no = dir.resolve("PAYCALC_result-no");
		assertEquals(List.of("21"), lines(yes, "eq-assign"));
		// the CALLs are pruned, and so are the inner if whose branch lost its assignment and the if
		// at line 30 that removing its inner if at line 31 left empty
		assertTrue(lines(yes, "executable-identifier").isEmpty());
		assertEquals(List.of("20"), lines(yes, "if"));
		assertEquals(List.of("24"), lines(no, "eq-assign"));
		assertEquals(List.of("20", "23"), lines(no, "if"));
		// a rule without an outcome line keeps no assignment, and the rules after it are still written
		Path none = dir.resolve("PAYCALC_no-outcome");
		assertTrue(lines(none, "eq-assign").isEmpty() && lines(none, "if").isEmpty());
	}
}
