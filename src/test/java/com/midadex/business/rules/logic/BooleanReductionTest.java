/*
 * Tests the boolean reduction steps on expressions over single-letter symbols. They cover
 * expanding a condition into sum-of-products routes, Quine-McCluskey prime implicants, symbol
 * generation, factorization, removal of covered routes and pushing negations inward. All routes
 * share one symbol map held by the test instance, and the trace logger writes to a writer that
 * discards its output. In the expected texts a route is a product of terms with ! marking a
 * negated term, and routes are joined by ||.
 */
package com.midadex.business.rules.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SymbolGenerator;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.business.rules.logic.factorization.Factorization;
import com.midadex.business.rules.logic.graph.GraphBuilder;
import com.midadex.business.rules.logic.quinemccluskey.QMMinTermLine;
import com.midadex.business.rules.logic.quinemccluskey.QMTableSet;
import com.midadex.business.rules.logic.redundants.RedundantRoute;
import com.midadex.business.rules.logic.restructure.Restructure;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.FactorizationMode;
import com.midadex.framework.trace.TraceLogger;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class BooleanReductionTest
{
	/**
	 * Writer.nullWriter discards everything written to it, so the reduction steps can log without
	 * producing output.
	 */
	private final TraceLogger log = new TraceLogger(new PrintWriter(Writer.nullWriter()));
	private final SymbolicLogicMap symbols = new SymbolicLogicMap();

	/**
	 * Builds a sorted route set from texts of concatenated symbols, each as a top-level route with
	 * no parent, over the shared symbol map.
	 */
	private SortedSetBoolRoute routes(String... texts)
	{
		SortedSetBoolRoute routes = new SortedSetBoolRoute();
		for (String text : texts)
		{
			routes.add(new BoolRoute(text, null, symbols));
		}
		return routes;
	}

	private String expand(String expression)
	{
		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		GraphBuilder builder = new GraphBuilder(trc);
		// Expands the expression into one logic expression, turns it into routes over the shared
		// symbols and prints them back as text.
		return BoolAlgebraUtilities.getRoutesAsText(builder.getSortedSetBoolRoute(builder.expandLogicExpression(trc, log, expression), symbols));
	}

	@Test
	void conditionsParseAndExpandIntoOneRoutePerProduct()
	{
		// a term left beside a group in a first pass is distributed in the next
		assertEquals("!E!FABD || !E!FACD", expand("((A && (B || C)) && (D && !E) && (!F))"));
		// terms beside a group under an or stay routes of their own
		assertEquals("!A || !B || C", expand("!(A && B) || C"));
		// Within a route the terms are reordered, negated ones first as in !E!FABD, so Y && P
		// prints as PY, while X under the top-level or stays alone.
		assertEquals("PY || QY || X", expand("X || (Y && (P || Q))"));
		// Groups are distributed at each depth: A goes over B and over C(D || E), which gives
		// three routes.
		assertEquals("AB || ACD || ACE", expand("(A && (B || (C && (D || E))))"));
		// negated parentheses around a single term
		assertEquals("!BA", expand("!(!(A)) && !((B))"));
	}

	private Set<String> primeImplicants(String... texts)
	{
		// The table set is built from one copy of the routes and reduced against a second fresh
		// copy over the same symbols.
		QMTableSet tables = new QMTableSet(routes(texts));
		tables.executeQMReduction(routes(texts), log);
		Set<String> expressions = new TreeSet<String>();
		for (QMMinTermLine line : tables.getPrimeImplicants())
		{
			// Collected into a TreeSet, so the result does not depend on the order in which the
			// tables hold the implicants.
			expressions.add(line.getExpression());
		}
		return expressions;
	}

	@Test
	void quineMcCluskeyKeepsThePrimeImplicantsCoveringTheMinterms()
	{
		// A!B with AB combines to A, and AB with !AB to B, so three minterms give two implicants.
		assertEquals(Set.of("A", "B"), primeImplicants("A!B", "AB", "!AB"));
		// the consensus BC is covered by the other two
		assertEquals(Set.of("!AB", "AC"), primeImplicants("AC", "!AB", "BC"));
		// ABC combines with each of the other three minterms, giving AB, AC and BC.
		assertEquals(Set.of("AB", "AC", "BC"), primeImplicants("ABC", "AB!C", "A!BC", "!ABC"));
		// every minterm covered by two implicants: the kept ones still cover them all
		String[] cyclic = { "!B!C", "!A!C", "A!B", "!AB", "AC", "BC" };
		QMTableSet tables = new QMTableSet(routes(cyclic));
		tables.executeQMReduction(routes(cyclic), log);
		Set<String> covered = new TreeSet<String>();
		// Coverage is checked on minterm numbers, so the test does not fix which implicants make
		// up the cover.
		tables.getPrimeImplicants().forEach(line -> covered.addAll(line.getMinTerms()));
		// The six two-term routes over three symbols cover six of the eight minterms.
		assertEquals(Set.of("0", "1", "2", "5", "6", "7"), covered);
	}

	@Test
	void aNewSymbolIsNoneAlreadyHeld()
	{
		// Adding B marks it as held, and the next two symbols handed out are C and D.
		SymbolGenerator generator = new SymbolGenerator();
		generator.addSymbol("B");
		assertEquals(List.of("C", "D"), List.of(generator.getSymbol(), generator.getSymbol()));
	}

	@Test
	void factorizationTakesOutTheCommonTermsOfTheMode()
	{
		SortedSetBoolRoute routes = routes("ABC", "ABD", "AE");
		// Under MAX_OCCURANCE, A, which is in all three routes, comes out first, then B, which is
		// shared by two of the rest.
		assertEquals("A(B(C || D) || E)", new Factorization(routes).factorize(null, routes, routes, log, FactorizationMode.MAX_OCCURANCE, symbols));
		// factorize changes the route set itself, which now prints as the same factored form.
		assertEquals("A(B(C || D) || E)", BoolAlgebraUtilities.getRoutesAsText(routes));
		// A fresh set is needed because factorizing changed the previous one.
		routes = routes("ABC", "ABD", "AE");
		// MAX_LENGTH takes out the longer common group AB, so AE stays a route of its own.
		assertEquals("AB(C || D) || AE", new Factorization(routes).factorize(null, routes, routes, log, FactorizationMode.MAX_LENGTH, symbols));
	}

	@Test
	void routesCoveredByAShorterRouteArePruned()
	{
		SortedSetBoolRoute routes = routes("A", "AB", "B!C", "B!CD");
		// AB is covered by A, and B!CD by B!C, so both longer routes are removed.
		new RedundantRoute(routes).removeRedundantRoutes(routes, log);
		// The remaining routes print with the negated term first, so B!C reads as !CB.
		assertEquals("!CB || A", BoolAlgebraUtilities.getRoutesAsText(routes));
	}

	@Test
	void restructuringPushesNegationsDownToTheTerms()
	{
		// The negation is pushed through each level: the and becomes or, the inner or becomes and,
		// and the double negation on C cancels.
		assertEquals("(!A || (!B && C))", new Restructure("").normalizeNegation("!(A && (B || !C))"));
		// The negation of a single parenthesised term stays inside its parentheses.
		assertEquals("A && (!B)", new Restructure("").normalizeNegation("A && !(B)"));
	}
}
