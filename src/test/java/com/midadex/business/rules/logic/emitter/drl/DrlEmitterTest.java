/*
 * Round-trips boolean routes through DRL text. The emitter writes the routes and an outcome block
 * as a when/then rule, and RuleComposite parses that text back into condition blocks, items,
 * dependent and independent variables, and outcomes. The symbol map ties single letters to
 * condition texts, so each letter of a route prints as its condition.
 */
package com.midadex.business.rules.logic.emitter.drl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.RuleCondition;
import com.midadex.framework.rules.RuleConditionAndBlock;
import com.midadex.framework.rules.RuleConditionItem;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DrlEmitterTest
{
	/**
	 * Formats an item as depth:lhs|op|rhs|negation, so one string shows both where the item sits
	 * and how it was parsed; absent parts print as null.
	 */
	private static String item(RuleConditionItem item)
	{
		return item.getDepth() + ":" + item.getLhs(false) + "|" + item.getOp() + "|" + item.getRhs(false) + "|" + item.getHasNot();
	}

	@Test
	void routesAreWrittenAsDrlAndReadBackAsRuleConditionsAndOutcomes()
	{
		SymbolicLogicMap symbols = new SymbolicLogicMap();
		// The tilde run in this value comes back as a single space once the rule is parsed.
		symbols.addSymbol("WS-A == 'Y~~~N'", "A");
		symbols.addSymbol("WS-B > 10", "B");
		symbols.addSymbol("WS-FLAG", "C");
		symbols.addSymbol("WS-C in ['1','2']", "D");
		SortedSetBoolRoute routes = new SortedSetBoolRoute();
		// AB is a route with two child routes, C and !D, which become alternatives under it.
		BoolRoute route = new BoolRoute("AB", null, symbols);
		route.addChild(new BoolRoute("C", route, symbols));
		route.addChild(new BoolRoute("!D", route, symbols));
		routes.add(route);
		// !B stands alone as a second top-level route.
		routes.add(new BoolRoute("!B", null, symbols));
		String xml = "<then><eq-assign><lhs><identifier text='WS-R'/></lhs><rhs><number text='1'/></rhs></eq-assign></then>";
		// Only the assignment elements of the then block make up the outcome.
		OutcomeBlock outcome = new OutcomeBlock(new ASTDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementList().retain("eq-assign"),
				new TreeResolverConfig(DisplayType.PROGRAM_TEXT), "outcome-list-1");

		String drl = new DrlEmitter(routes).getRoutesAsDrl(routes, outcome, symbols, null);
		// Top-level routes are joined by or, with !B printed first. A route's children form an or
		// group in parentheses one level deeper, and negation is written as not( ).
		assertEquals("when\n    not(WS-B > 10) or\n    WS-A == 'Y~~~N' and \n    WS-B > 10 and (\n        WS-FLAG or \n        not(WS-C in ['1','2'])\n    )\n"
				+ "then\n\n    WS-R = 1", drl);

		// a negated comparison reads with the opposite operator, a negated name as false
		RuleComposite rule = new RuleComposite(drl, false);
		Iterator<RuleCondition> conditions = rule.getConditionSet().getRuleConditions().iterator();
		RuleConditionAndBlock and = conditions.next().getRuleConditionOrBlock().getRuleConditionAndBlock().first();
		// The first and block holds the WS-A and WS-B comparisons at depth 0, with the tildes read
		// back as a space.
		assertEquals(List.of("0:WS-A|==|'Y N'|false", "0:WS-B|>|10|false"), and.getRuleConditionItemSet().stream().map(DrlEmitterTest::item).toList());
		// The nested or group sits at depth 1: the negated in is read as not in, and a bare name
		// has no operator or value.
		assertEquals(List.of("1:WS-FLAG|null|null|false", "1:WS-C|not in|['1','2']|false"),
				and.getRuleConditionOrBlock().getRuleConditionAndBlock().stream().map(b -> item(b.getRuleConditionItemSet().first())).toList());
		and = conditions.next().getRuleConditionOrBlock().getRuleConditionAndBlock().first();
		// not(WS-B > 10) comes back as WS-B <= 10 with no negation flag, and this block has no
		// nested group.
		assertEquals("0:WS-B|<=|10|false", item(and.getRuleConditionItemSet().first()));
		assertNull(and.getRuleConditionOrBlock());
		assertEquals(Set.of("WS-A", "WS-B", "WS-C", "WS-FLAG"), rule.getDependentVariables());
		assertEquals(Set.of("WS-R"), rule.getIndependentVariables());
		// The outcome's file name joins the variable, the value and the given suffix with
		// underscores.
		assertEquals("WS-R_1_program", rule.getOutcomeSet().getRuleOutcomes().first().getFileName("program"));
		// Parsing the rule's own text again gives the same text, so the text stays stable over a
		// second round trip.
		assertTrue(new RuleComposite(rule.getText(), false).getText().equals(rule.getText()) && rule.getText().endsWith("then\n\n    WS-R = 1"));
	}
}
