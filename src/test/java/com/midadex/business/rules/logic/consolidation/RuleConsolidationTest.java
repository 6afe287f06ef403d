/*
 * Checks that rule consolidation merges rules that share one outcome into one rule whose
 * conditions are joined by or. It also builds a graph linking each outcome variable to the rules
 * that set and use it. The task support is a dynamic proxy whose every method returns PGM, which
 * becomes the program part of the process vertex names.
 */
package com.midadex.business.rules.logic.consolidation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.vertex.Graph;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class RuleConsolidationTest
{
	@Test
	void rulesWithOneOutcomeMergeAndTheRulesGraphLinksProducersToUsers() throws Exception
	{
		SortedRuleMap mapRules = new SortedRuleMap();
		for (String drl : List.of("when\n    WS-A == 1\nthen\n\n    WS-R = 1", "when\n    WS-B > 2 and \n    WS-C\nthen\n\n    WS-R = 1",
				"when\n    WS-R == 1\nthen\n\n    WS-X = 2"))
		{
			// Each rule is stored with a one-element set naming the program and the length of its
			// text.
			mapRules.putAndMerge(new RuleComposite(drl, false), new TreeSet<String>(List.of("PGM " + drl.length())));
		}
		// The handler ignores the method and its arguments, so each call answers PGM.
		ITaskSupport support = (ITaskSupport) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ITaskSupport.class }, (p, m, a) -> "PGM");
		Graph graph = new Graph("rules");

		SortedSet<RuleComposite> rules = new RuleConsolidation(mapRules, null, null, support).consolidateRules(graph, null, null);
		// The first two rules both set WS-R = 1, so their conditions are joined by or into one
		// rule; the third keeps its own outcome.
		assertEquals(List.of("when\n    WS-A == 1 or\n    WS-B > 2 and \n    WS-C\nthen\n\n    WS-R = 1", "when\n    WS-R == 1\nthen\n\n    WS-X = 2"),
				rules.stream().map(RuleComposite::getText).toList());
		// the rule setting WS-R is used by WS-R, which the other rule uses
		assertTrue(graph.findVertex(OntClass.VARIABLE, "WS-R").hasEdge(OntProperty.USES, OntClass.PROCESS));
		// Process vertices are named after the program and the outcome variable with its value,
		// joined by an underscore.
		assertEquals("Process.PGM/WS-R_1", graph.findVertex(OntClass.VARIABLE, "WS-R").getEdgeList(OntProperty.USES)[0].getTargetVertex().getName());
		assertEquals("Variable.WS-R", graph.findVertex(OntClass.PROCESS, "PGM/WS-X_2").getEdgeList(OntProperty.USES)[0].getTargetVertex().getName());
		// The merged rule depends on the variables of both joined conditions.
		assertEquals(List.of("WS-A", "WS-B", "WS-C"), List.copyOf(rules.first().getDependentVariables()));
	}
}
