/*
 * Turns the logic graph of an outcome into a boolean rule. It finds the top logic vertex by
 * walking inverse edges, then writes each forward path's conditions as a symbolic expression in a
 * SymbolicLogicMap. It parses the combined expression and rewrites the tree into an OR of sorted
 * product terms, one BoolRoute per term. LogicRouteProcessor reduces these routes and renders them
 * as a DRL RuleComposite, and the outcome name is recorded under that rule in a SortedRuleMap. A
 * separate entry point builds one graph per outcome block.
 */
package com.midadex.business.rules.logic.graph;

import com.midadex.business.rules.logic.LogicRouteProcessor;
import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.BooleanAlgebraParser;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.code.LoopControl;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.enumeration.FactorizationMode;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class GraphBuilder implements CoreConstants
{
	/**
	 * Passed to each outcome's getLogicBlock in buildGraphFromOutcome; the symbolic methods take
	 * their own TreeResolverConfig argument, which shadows this field.
	 */
	private final TreeResolverConfig trc;

	public GraphBuilder(TreeResolverConfig trc)
	{
		super();
		this.trc = trc;
	}

	/**
	 * Builds one graph per entry of mapOutcome and keys each result by that entry's key. Each
	 * outcome's tracing, name suffix and display text locate its target vertex, and getLogicBlock
	 * builds the graph from there.
	 */
	public Map<String, Graph> buildGraphFromOutcome(Graph graph, Vertex vTreeTop, ASTList initialList,
			SortedMap<String, Map<ASTElement, ASTList>> mapMethods, Map<String, ASTElement> vertexElementMap,
			Map<String, OutcomeBlock> mapOutcome, ITaskSupport support, TargetPaths targetPaths) throws Exception
	{
		Map<String, Graph> results = new HashMap<>();

		try
		{
			for (String key : mapOutcome.keySet())
			{
				OutcomeBlock outcome = mapOutcome.get(key);
				// The suffix after the last hyphen is the prefix, so a name such as "price-rule-B"
				// gives "B".
				String prefix = StringUtils.substringAfterLast(outcome.getName(), "-");

				String tracing = outcome.getTracing();
				String displayText = outcome.getOutcomeText();
				Vertex vOutcomeBlock = BoolAlgebraUtilities.getTargetVertex(graph, tracing, prefix, displayText,
						OntClass.COMPUTATIONALDEFINITION);
				Graph graphSingle = outcome.getLogicBlock(vOutcomeBlock, vTreeTop, initialList, mapMethods, support, key, prefix,
						vertexElementMap, targetPaths, trc);
				// The graph is stored in results before support.removeGraph is called, so the
				// returned map still holds it.
				results.put(key, graphSingle);
				support.removeGraph(graphSingle);
			}
		} catch (Throwable e)
		{
			// Any Throwable ends the loop and is logged, not rethrown, so the returned map holds
			// only the outcomes handled before the failure.
			CoreLogger.captureException(e);
			CoreLogger.captureException(e);
		}

		return results;
	}

	/**
	 * Runs the symbolic pipeline for one outcome. It captures the conditions, combines them into
	 * one expression and expands that to an OR of product terms. It then reduces the routes,
	 * renders them as DRL into mapRules, and finally stores the combined expression under
	 * outcomeName.
	 */
	public void buildSymbolicLogicFromCombinedOutcome(ITaskSupport support, Graph graph, Map<String, ASTElement> vertexElementMap,
			ASTList initialList, OutcomeBlock outcome, TreeResolverConfig trc, TraceLogger traceLogger, SortedRuleMap mapRules, String outcomeName,
			TargetPaths targetPaths) throws IOException
	{
		traceLogger.captureMethod();

		// The walk starts at the first computational definition and climbs inverse edges; ccTop
		// receives a vertex that has no inverse edge.
		Vertex vOutcomeBlock = graph.findFirstVertex(OntClass.COMPUTATIONALDEFINITION);
		ContentContainer<Vertex> ccTop = new ContentContainer<Vertex>(null);
		walkAndFindTopLogic(vOutcomeBlock, ccTop, new HashSet<>());
		Vertex v = ccTop.getValue();

		// Nothing is produced when no such top vertex is reachable, for example when there is no
		// computational definition.
		if (v == null)
			return;
		if (v.hasInverseEdge())
		{
			return;
		}

		showStart(traceLogger, outcomeName, v);

		SymbolicLogicMap mapSymbolicLogic = new SymbolicLogicMap();

		captureConditionalStatements(vertexElementMap, initialList, trc, traceLogger, v, mapSymbolicLogic);

		// Reads back the expression that captureConditionalStatements stored for the outcome
		// vertex.
		String combinedExpression = mapSymbolicLogic.getCombinedExpression(vOutcomeBlock);
		showCombinedExpression(traceLogger, combinedExpression);

		// The tree returned here is already flattened to variables joined by or, which
		// getSortedSetBoolRoute relies on.
		ASTElement root = expandLogicExpression(trc, traceLogger.getOutTraceDetail(), combinedExpression);

		// Construct list of routes
		SortedSetBoolRoute listRoutes = getSortedSetBoolRoute(root, mapSymbolicLogic);

		// The unreduced route text is taken before reduceRoutes runs, because reduceRoutes
		// modifies listRoutes.
		String initialRoute = BoolAlgebraUtilities.getRoutesAsText(listRoutes);

		LogicRouteProcessor routeReduction = new LogicRouteProcessor(initialRoute);

		// fName is the outcome name reformatted as a rule path and is handed to the reducer with
		// the routes.
		String fName = FileUtilities.reformatRulePath(outcomeName);

		routeReduction.reduceRoutes(listRoutes, listRoutes, outcome, mapSymbolicLogic, traceLogger,
				FactorizationMode.MAX_OCCURANCE, fName, support);

		traceLogger.flush();

		showFinalRoute(routeReduction, traceLogger, listRoutes, listRoutes, outcome, mapSymbolicLogic, outcomeName, mapRules);

		showFinalRoute(routeReduction, traceLogger, listRoutes, listRoutes, outcome, mapSymbolicLogic, outcomeName, mapRules);

		mapSymbolicLogic.setCombinedExpression(outcomeName, combinedExpression);
	}

	/**
	 * Creates one BoolRoute from the text of each variable in the tree. After expansion each
	 * variable is a whole product term, so "!BA || C" yields routes for "!BA" and "C".
	 */
	public SortedSetBoolRoute getSortedSetBoolRoute(ASTElement root, SymbolicLogicMap mapSymbolicLogic)
	{

		SortedSetBoolRoute listRoutes = new SortedSetBoolRoute();

		for (String term : root.getDescendants("variable").getAttribute("text"))
		{
			BoolRoute boolRoute = new BoolRoute(term, null, mapSymbolicLogic);

			listRoutes.add(boolRoute);
		}
		return listRoutes;
	}

	/**
	 * Parses the expression, folds NOT into variable names, then distributes until the tree is a
	 * flat OR of product terms. Each stage is written to outSymbolDetails.
	 */
	public ASTElement expandLogicExpression(TreeResolverConfig trc, PrintWriter outSymbolDetails, String combinedExpression)
	{
		ASTDocument dom = parseExpression(combinedExpression);

		ASTElement root = dom.getDocumentElement();
		outSymbolDetails.println("Expression : " + combinedExpression);
		outSymbolDetails.flush();

		showChange(root, "Parsed Result");

		ContentContainer<Boolean> ccChangedOverall = new ContentContainer<>(false);
		ContentContainer<Boolean> ccChanged = new ContentContainer<>(false);

		simplifyParseTree(trc, outSymbolDetails, root, ccChanged);

		expandLogicTree(trc, outSymbolDetails, root, ccChangedOverall, ccChanged);

		// Remove (
		if (!root.hasDescendant("and"))
		{

			// With no conjunction left, any parentheses element is only a wrapper, so it is
			// removed and its children lifted into its parent.
			root.getDescendants("left-parens").removeElementPreserveChildren();

		}
		outSymbolDetails.println();

		ccChangedOverall.setValue(false);
		showStatus(trc, outSymbolDetails, root, ccChangedOverall);
		outSymbolDetails.println();
		outSymbolDetails.flush();

		return root;
	}

	/**
	 * Folds each not whose first child is a variable into that variable's text and then drops the
	 * not. For example, not(A) becomes "!A", and not("!A") becomes "A".
	 */
	private void simplifyParseTree(TreeResolverConfig trc, PrintWriter outSymbolDetails, ASTElement root,
			ContentContainer<Boolean> ccChanged)
	{
		showStatus(trc, outSymbolDetails, root, ccChanged);

		// Replace NOT(VARIABLE) with !VARIABLE

		root.getDescendants("not").getFirstChild("variable").process(new ASTCustomProcessor()
		{

			@Override
			public void process(ASTElement elem)
			{
				if (elem.getAttribute("text").startsWith("!"))
					elem.setAttribute("text", StringUtils.substringAfterLast(elem.getAttribute("text"), "!"));
				else
					elem.setAttribute("text", "!" + elem.getAttribute("text"));

				// The not element is removed only after the text changes, keeping the variable in
				// its place.
				elem.getParent().removeElementPreserveChildren();
			}

		});

	}

	/**
	 * Uses a fresh parser for each call and returns the DOM it built.
	 */
	private ASTDocument parseExpression(String combinedExpression)
	{
		BooleanAlgebraParser parser = new BooleanAlgebraParser();
		parser.parse(combinedExpression);

		return parser.getDom();
	}

	/**
	 * Repeats rounds of rewrites until a whole round leaves the serialized tree unchanged. Each
	 * round distributes variables into groups, merges adjacent variables, and expands and(or, or)
	 * into cross products. Afterwards each term's tokens are sorted and deduplicated, and the root
	 * is rebuilt as an OR of the distinct terms.
	 */
	private void expandLogicTree(TreeResolverConfig trc, PrintWriter outSymbolDetails, ASTElement root,
			ContentContainer<Boolean> ccChangedOverall, ContentContainer<Boolean> ccChanged)
	{
		SortedSet<String> finalResult = new TreeSet<>();
		do
		{
			// This snapshot is compared with the tree at the end of the round to decide whether
			// another round is needed.
			String before = root.serialize(false);
			// Targets a parentheses group beside a variable under the root or an and; and(A, (B ||
			// C)) becomes (AB || AC) with A detached.
			root.getDescendants("variable").getParent(ROOT, "and").getFirstChild("left-parens").process(new ASTCustomProcessor()
			{
				@Override
				public void process(ASTElement elem)
				{
					ASTElement var = elem.getParent().getFirstChild("variable");
					// Groups that still contain an and are left alone, since prefixing only their
					// outer variables would lose the nesting; later rounds and the cross product
					// handle them.
					if (!elem.hasDescendant("and"))
					{
						String varText = var.getAttribute("text");

						elem.getDescendants("variable").process(new ASTCustomProcessor()
						{

							@Override
							public void process(ASTElement elem)
							{

								elem.setAttribute("text", varText + elem.getAttribute("text"));
							}
						});

						var.detachFromParent();
					}
				}
			});

			showChange(root, "A(B || C) ==> (AB || BC)");

			// A group with one child holds no operator, so it is unwrapped.
			root.getDescendants("left-parens").process(new ASTCustomProcessor()
			{
				@Override
				public void process(ASTElement elem)
				{
					if (elem.getChildren().size() == 1)
						elem.removeElementPreserveChildren();
				}
			});
			showChange(root, "(AB || AC) ==> AB || BC");
			// Repeats until a pass merges nothing, because merging an inner and(B, C) into "BC"
			// can leave its parent as and(A, BC), which needs another merge.
			do
			{
				ccChanged.setValue(false);
				root.getDescendants("variable").getParent("and").reverseOrder().process(new ASTCustomProcessor()
				{
					@Override
					public void process(ASTElement elem)
					{
						int size = elem.getChildren().size();
						if (size == 2 && size == elem.getChildren("variable").size())
						{
							String var1 = elem.getFirstChild("variable").getAttribute("text");
							String var2 = elem.getLastChild("variable").getAttribute("text");
							// The and element itself becomes the variable, so and("A", "B") turns
							// into variable "AB" in the same position.
							elem.renameElement("variable").setAttribute("text", var1 + var2).removeChildElements();
							ccChanged.setValue(true);
						}
					}
				});
			} while (ccChanged.getValue());

			showChange(root, "Variable Consolidation");
			// This distributes a variable over a sibling "or" under the root or an "and", only if
			// the "or" holds no "and".
			root.getDescendants("variable").getParent(ROOT, "and").getFirstChild("or").process(new ASTCustomProcessor()
			{
				@Override
				public void process(ASTElement elem)
				{
					// For example, and(A, or(B, C)) becomes and(or(AB, AC)), and the single-and
					// step below then unwraps the lone or.
					ASTElement var = elem.getParent().getFirstChild("variable");
					if (!elem.hasDescendant("and"))
					{
						String varText = var.getAttribute("text");

						elem.getDescendants("variable").process(new ASTCustomProcessor()
						{

							@Override
							public void process(ASTElement elem)
							{

								elem.setAttribute("text", varText + elem.getAttribute("text"));
							}
						});
						var.detachFromParent();
					}
				}
			});

			showChange(root, "OR Distrubition");
			// Prefixes every variable in a sibling and, so and(A, and(B, or(C, D))) gives and(AB,
			// or(AC, AD)). Repeated letters such as in "AAB" are removed later, when tokens are
			// deduplicated.
			root.getDescendants("variable").getParent(ROOT, "and").getFirstChild("and").process(new ASTCustomProcessor()
			{
				@Override
				public void process(ASTElement elem)
				{
					ASTElement var = elem.getParent().getFirstChild("variable");
					if (!elem.hasDescendant("and"))
					{
						String varText = var.getAttribute("text");

						elem.getDescendants("variable").process(new ASTCustomProcessor()
						{

							@Override
							public void process(ASTElement elem)
							{

								elem.setAttribute("text", varText + elem.getAttribute("text"));
							}
						});

						var.detachFromParent();
					}
				}
			});
			showChange(root, "AND Distrubition");
			// An and left with one child after a variable was detached no longer joins anything,
			// so it is unwrapped.
			root.getDescendants("and").process(new ASTCustomProcessor()
			{
				@Override
				public void process(ASTElement elem)
				{
					if (elem.getChildren().size() == 1)
						elem.removeElementPreserveChildren();
				}
			});

			showChange(root, "Single And");
			// Expands and(or, or) into every pairing of their variables, so and(or(A, B), or(C,
			// D)) gives the four terms AC, AD, BC and BD. These are grouped under or, and the and
			// element is replaced by its children.
			root.getDescendants("and").process(new ASTCustomProcessor()
			{
				@Override
				public void process(ASTElement elem)
				{
					int size = elem.getChildren().size();
					if (size == 2 && size == elem.getChildren("or").size())
					{
						ASTList orList1 = elem.getFirstChild().getDescendants("variable");
						ASTList orList2 = elem.getLastChild().getDescendants("variable");
						List<String> orListText1 = orList1.getAttribute("text");
						List<String> orListText2 = orList2.getAttribute("text");

						elem.removeChildElements();

						for (String varName1 : orListText1)
						{
							for (String varName2 : orListText2)
							{
								String combinedName = varName1 + varName2;
								// An or separator goes only before the second and later terms, so
								// the terms alternate with operators.
								if (elem.hasChild())
									elem.createAndAppend("or");
								elem.createAndAppend("variable").setAttribute("text", combinedName);
							}
						}
						elem.getChildren().groupOperator("or");

						elem.removeElementPreserveChildren();

					}

				}
			});

			showChange(root, "Cross Product");
			// The outer loop ends when the serialized tree matches the snapshot taken at the start
			// of the round.
			ccChangedOverall.setValue(!root.serialize(false).equals(before));

		} while (ccChangedOverall.getValue());

		// Splits each term into tokens made of an optional "!" and one uppercase letter, and joins
		// them back sorted and without duplicates. For example, "A!BA" gives the tokens A, !B and
		// A, which become "!BA", since "!" sorts before letters.
		root.getDescendants("variable").process(new ASTCustomProcessor()
		{
			@Override
			public void process(ASTElement elem)
			{
				String text = elem.getAttribute("text");
				Pattern pattern = Pattern.compile("[!]{0,1}[A-Z][0-9]{0}");
				Matcher matcher = pattern.matcher(text);

				SortedSet<String> set = new TreeSet<>();
				while (matcher.find())
				{
					set.add(matcher.group());
				}

				StringBuffer sb = new StringBuffer();
				for (String item : set)
					sb.append(item);
				finalResult.add(sb.toString());

				elem.setAttribute("original-text", elem.getAttribute("text"));
				elem.setAttribute("text", sb.toString());
			}
		});

		// The tree is rebuilt from finalResult, so terms that normalize alike collapse: "AB || BA"
		// becomes the single term "AB".
		root.removeChildElements();

		for (String term : finalResult)
		{
			if (root.hasChild())
				root.createAndAppend("or");
			root.createAndAppend("variable").setAttribute("text", term);
		}
		root.getChildren().groupOperator("or");

		showChange(root, "Sorted Result");

		showStatus(trc, outSymbolDetails, root, ccChanged);
	}

	private void showChange(ASTElement root, String text)
	{
	}

	/**
	 * Prints the symbolic routes and copies them into a new set, skipping any already contained.
	 * It renders that set as a DRL RuleComposite and records outcomeName in mapRules under the
	 * rule, then prints the routes and the DRL.
	 */
	private void showFinalRoute(LogicRouteProcessor routeReduction, TraceLogger traceLogger, SortedSetBoolRoute overallRoutes,
			SortedSetBoolRoute listRoutes, OutcomeBlock outcome, SymbolicLogicMap mapSymbolicLogic, String outcomeName,
			SortedRuleMap mapRules)
	{
		traceLogger.captureMethod();

		String finalRoute = BoolAlgebraUtilities.getRoutesAsText(listRoutes);

		traceLogger.println();
		traceLogger.println("Final Symbolic Rule");
		traceLogger.println(finalRoute);
		traceLogger.flush();

		SortedSetBoolRoute listRoutesFinal = new SortedSetBoolRoute();

		for (BoolRoute br : listRoutes)
		{
			if (!listRoutesFinal.contains(br))
				listRoutesFinal.add(br);
		}

		RuleComposite finalRouteExpanded = routeReduction.getRoutesAsDrl(listRoutesFinal, outcome, mapSymbolicLogic, traceLogger);

		// An empty set is put first, so several outcomes that render to the same rule collect
		// under one key.
		if (!mapRules.containsKey(finalRouteExpanded))
			mapRules.putAndMerge(finalRouteExpanded, new TreeSet<>());
		mapRules.get(finalRouteExpanded).add(outcomeName);

		listRoutes.showRoutes(traceLogger, "(Focus)");
		overallRoutes.showRoutes(traceLogger, "(Overall)");

		traceLogger.println();
		traceLogger.println("Final Business Rule (DRL)");
		traceLogger.println();
		traceLogger.println(finalRouteExpanded);
		traceLogger.flush();
	}

	/**
	 * Prints each symbol next to the description held for it in the symbol map, one row per entry.
	 */
	private void showMappingTable(TraceLogger traceLogger, SymbolicLogicMap mapSymbolicLogic)
	{
		traceLogger.captureMethod();

		traceLogger.println();
		traceLogger.println("Mapping Table");
		traceLogger.println();
		Map<String, String> symbolMap = mapSymbolicLogic.getSymbolMap();

		traceLogger.println("Symbol        Description");
		traceLogger.println("------  ----------------------------");

		for (String key : symbolMap.keySet())
		{
			String value = symbolMap.get(key);
			traceLogger.print("  ");
			traceLogger.print(key);
			traceLogger.print("     ");
			traceLogger.println(value);
		}
		traceLogger.flush();
	}

	/**
	 * A depth-first walk over inverse edges, following each edge at most once so that cycles end.
	 * Every vertex reached without inverse edges overwrites ccTop, so with several such vertices
	 * the last one reached wins.
	 */
	private void walkAndFindTopLogic(Vertex v, ContentContainer<Vertex> ccTop, HashSet<Edge> visited)
	{
		if (v != null)
		{
			if (!v.hasInverseEdge())
			{
				ccTop.setValue(v);
				return;
			}

			for (Edge e : v.getInverseEdges())
			{
				if (!visited.contains(e))
				{
					visited.add(e);
					walkAndFindTopLogic(e.getTargetVertex(), ccTop, visited);
				}
			}
		}

	}

	private void showCombinedExpression(TraceLogger outSymbolDetails, String combinedExpression)
	{
		outSymbolDetails.println();
		outSymbolDetails.println("Combined Rule");
		outSymbolDetails.println(combinedExpression);
		outSymbolDetails.println();
	}

	private void setChanged(LoopControl ccChangedOverall, LoopControl ccChanged)
	{
		ccChanged.setChanged();
		ccChangedOverall.setChanged();
	}

	/**
	 * Writes the binary-tree view of root only while the flag in ccChanged is true.
	 */
	private void showStatus(TreeResolverConfig trc, PrintWriter outSymbolDetails, ASTElement root, ContentContainer<Boolean> ccChanged)
	{
		if (ccChanged.getValue())
		{

			outSymbolDetails.println("Show Status");
			outSymbolDetails.println(root.resolveBinaryTree(trc));

			outSymbolDetails.flush();
		}
	}

	/**
	 * Logs a title built from the outcome name before its last "--", with runs of whitespace
	 * collapsed; "Price  Rule--7" gives "Price Rule". Then lists the rule's logic vertices.
	 */
	void showStart(TraceLogger traceLogger, String outcomeName, Vertex v)
	{
		traceLogger.logLocation();
		traceLogger.println();
		traceLogger.adMainTitleToLog(" ++++++++++++++ > START Top Logic " + StringUtils.normalizeSpace(StringUtils.substringBeforeLast(outcomeName,
				"--")));

		traceLogger.addTitleToLog("Show Rule Start");
		walkAndShowRule(v, traceLogger, new HashSet<>());
		traceLogger.addTitleToLog("Show Rule End");
	}

	/**
	 * A depth-first walk over forward edges that prints the base name of each computational logic
	 * vertex. Edges, not vertices, are marked visited, so a vertex reached by two edges is printed
	 * twice.
	 */
	private void walkAndShowRule(Vertex v, TraceLogger out, HashSet<Edge> visited)
	{
		if (v.getType() == OntClass.COMPUTATIONALLOGIC)
			out.println(v.getBaseName());
		for (Edge e : v.getForwardEdges())
		{
			if (!visited.contains(e))
			{
				visited.add(e);
				walkAndShowRule(e.getTargetVertex(), out, visited);
			}
		}
	}

	/**
	 * For each single forward path from v, ANDs together the captured expression of every logic
	 * vertex on it, wraps the result in parentheses and stores it under the path's last vertex.
	 * The symbol table is printed at the end.
	 */
	public void captureConditionalStatements(Map<String, ASTElement> vertexElementMap, ASTList initialList, TreeResolverConfig trc,
			TraceLogger traceLogger, Vertex v, SymbolicLogicMap mapSymbolicLogic) throws IOException
	{
		// This occurs for each path, there may be more than one on the graph

		List<List<Vertex>> singlePaths = GraphUtils.getAllSingleForwardPathsFromEdge(v);

		PrintWriter outSymbolDetails = traceLogger.getOutTraceDetail();

		for (List<Vertex> path : singlePaths)
		{
			traceLogger.addTitleToLog("Define New Path");

			StringBuffer sb = new StringBuffer();

			for (Vertex vCondition : path)
			{

				if (vCondition.getType() == OntClass.COMPUTATIONALLOGIC)
				{
					captureBooleanLogic(vCondition, initialList, mapSymbolicLogic, vertexElementMap, trc, sb, outSymbolDetails);

				}
			}

			String conditionExpression = "(" + sb.toString() + ")";
			// The last vertex of a path is its outcome, and it keys the expression so that
			// getCombinedExpression can find it.
			Vertex vOutcome = path.get(path.size() - 1);

			mapSymbolicLogic.addCombinedExpression(vOutcome, conditionExpression);

			outSymbolDetails.print("Combined :");
			outSymbolDetails.println(conditionExpression);
			outSymbolDetails.flush();

		}

		showMappingTable(traceLogger, mapSymbolicLogic);

	}

	// ***************************************************************************
	// ***************************************************************************
	// *** Begin convert condition into a String literal to be analyzed
	// ***************************************************************************
	// ***************************************************************************

	private void captureBooleanLogic(Vertex v, ASTList initialList, SymbolicLogicMap mapSymbolicLogic,
			Map<String, ASTElement> vertexElementMap, TreeResolverConfig trc, StringBuffer sb, PrintWriter outSymbolDetails) throws IOException
	{
		// Conditions are looked up by the vertex base name. A missing one is logged and adds
		// nothing, so the path's conjunction omits it.
		ASTElement condition = vertexElementMap.get(v.getBaseName());
		if (condition != null)
		{
			// startExpression and endExpression bracket the walk; the text appended in between
			// becomes the returned expression.
			mapSymbolicLogic.startExpression(v);

			walkAndCaptureLogic(condition.getFirstChild(), mapSymbolicLogic, trc, outSymbolDetails);
			String expression = mapSymbolicLogic.endExpression(v, outSymbolDetails);

			// The " && " joiner goes only between conditions, giving "(e1) && (e2)" for two of
			// them.
			if (sb.length() != 0)
				sb.append(" && ");
			sb.append("(");
			sb.append(expression);
			sb.append(")");

		} else
		{
			CoreLogger.showError("Unable to find condition in vertexElementMap", v.getBaseName());
		}

	}

	private void walkAndCaptureLogic(ASTElement elem, SymbolicLogicMap mapSymbolicLogic, TreeResolverConfig trc,
			PrintWriter outSymbolDetails)
	{

		String c;
		// Recursively writes a condition tree as boolean text through mapSymbolicLogic.append.
		// Comparisons and identifiers are replaced by the symbol that addLogicElement returns, so
		// or(gt, not(identifier)) gives "s1 || !(s2)" for symbols s1 and s2.
		switch (elem.getName())
		{

		case "and":
			// An "and" or "or" must have exactly two children. Otherwise an error is logged and
			// nothing is appended for that node. One under the other operator is written in
			// parentheses, since the parser groups "&&" and "||" left to right: or(A, and(B, C))
			// gives "A || (B && C)".
			if (elem.getChildren().size() == 2)
			{
				mapSymbolicLogic.append(elem.hasParent("or") ? "(" : "");
				walkAndCaptureLogic(elem.getFirstChild(), mapSymbolicLogic, trc, outSymbolDetails);
				mapSymbolicLogic.append(" && ");
				walkAndCaptureLogic(elem.getLastChild(), mapSymbolicLogic, trc, outSymbolDetails);
				mapSymbolicLogic.append(elem.hasParent("or") ? ")" : "");
			} else
				CoreLogger.showError("Invalid Structure", elem.getElementLocator());
			break;
		case "or":
			if (elem.getChildren().size() == 2)
			{
				mapSymbolicLogic.append(elem.hasParent("and") ? "(" : "");
				walkAndCaptureLogic(elem.getFirstChild(), mapSymbolicLogic, trc, outSymbolDetails);

				mapSymbolicLogic.append(" || ");

				walkAndCaptureLogic(elem.getLastChild(), mapSymbolicLogic, trc, outSymbolDetails);
				mapSymbolicLogic.append(elem.hasParent("and") ? ")" : "");

			} else
				CoreLogger.showError("Invalid Structure", elem.getElementLocator());

			break;

		case "gt":
		case "ge":
		case "le":
		case "lt":
		case "ne":
		case "eq-compare":
		case "identifier":
		case "executable-identifier":

			// The returned symbol stands for the whole comparison or identifier, so operands
			// inside it are never walked.
			c = mapSymbolicLogic.addLogicElement(elem, trc);
			mapSymbolicLogic.append(c);
			break;

		// Left brackets add no text to the expression.
		case "left-bracket":
			break;

		case "left-parens":
			// A parentheses element must wrap exactly one child, which is written between literal
			// parentheses.
			if (elem.getChildren().size() == 1)
			{
				mapSymbolicLogic.append("(");
				walkAndCaptureLogic(elem.getFirstChild(), mapSymbolicLogic, trc, outSymbolDetails);
				mapSymbolicLogic.append(")");
			} else
				CoreLogger.showError("Invalid Structure", elem.getElementLocator());
			break;

		case "not":
			// The child goes in parentheses, so the parser reads the "!" as a not element, and a
			// not of a not cancels. "!()" is appended even when the child is missing, in which
			// case the error is added too.
			mapSymbolicLogic.append("!(");
			if (elem.hasChild())
				walkAndCaptureLogic(elem.getFirstChild(), mapSymbolicLogic, trc, outSymbolDetails);
			else
				CoreLogger.showError("Child Expected", elem.getElementLocator());
			mapSymbolicLogic.append(")");

			break;

		default:
			CoreLogger.showError("Unknown Logic Element", elem.getElementLocator());

		}

		// ***************************************************************************
		// ***************************************************************************
		// *** End convert condition into a String literal to be analyzed
		// ***************************************************************************
		// ***************************************************************************

	}

}
