/*
 * Turns one parsed program into business-rule text, one rule per outcome statement (an assignment,
 * fetch or call). For each outcome it builds a graph upward through the enclosing then/else
 * branches and labels, and onward to each place that calls those labels. It then splits that graph
 * into single paths, each of which becomes a rule variant. Along the way it writes rule text,
 * GraphML, RDF, a line trace and per-rule timings through the task support object. In label-based
 * mode it instead writes one rule per nested label, named by how deep that label sits in a calls
 * graph. All work runs in the constructor: the label call-site map and the outcome list must be
 * built before any graph walk starts.
 */
package com.midadex.business.rules.core;

import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.common.cobol.CommonCobolUtils;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ChangeMap;
import com.midadex.framework.ast.LiteralMap;
import com.midadex.framework.ast.utils.ASTUtilities;
import com.midadex.framework.bre.ASTPair;
import com.midadex.framework.bre.BreTextWriter;
import com.midadex.framework.bre.RuleContaner;
import com.midadex.framework.bre.SuffixCounter;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.BreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class BasicRuleProcessor implements BreConstants {
	TimingUtilities tuPath = new TimingUtilities(false);
	final TimingUtilities tu = new TimingUtilities(true);
	/**
	 * Path-graph counter shared by every outcome this object handles and never reset, so path
	 * graphs get distinct names such as "path1" and "path2".
	 */
	final ContentContainer<Integer> ccID = new ContentContainer<Integer>(0);

	/**
	 * Upper bound on the number of single-path graphs that isolateSinglePaths starts for one
	 * outcome.
	 */
	final int maxPaths;

	/**
	 * Element tags counted as rule outcomes; they are used both to pick candidates and to group
	 * neighbouring outcomes into one rule.
	 */
	static final String[] _OUTCOME_TAGS = new String[] {
			"sql-fetch", 
			"eq-assign",
			"minus-equals",
			"plus-equals",
			"multiply-equals",
			"divide-equals",
			"modula-equals",
			"call"
	};
	
	public BasicRuleProcessor(
			ITaskSupport support,
			DataDivisionModelList ddml, 
			TreeResolverConfig trc, 
			boolean useBusinessNames,
			ChangeMap changeMap) throws Exception {
		PrintWriter outPerformance = support.getSupplementalPrintWriter("target-csv-1");
		// Every return path below closes this CSV writer, so the header is always flushed even
		// when no rule is produced.
		outPerformance.println("Rule Name, Execution Time(ms)");
		
		String maxPathsValue = support.getParameterValue("parameter-max-paths");
		// StringUtils.isNumeric is false for null, for an empty value and for signs or decimal
		// points, so "-5" or "2.5" falls back to 25 paths.
		if(StringUtils.isNumeric(maxPathsValue)) {
			this.maxPaths = IntegerUtilities.getValue(maxPathsValue);
		}else {
			this.maxPaths = 25;
		}
		// The comparison is case-sensitive, unlike the label-based flag below, which uses
		// equalsIgnoreCase.
		final boolean useOriginalFileName = support.getParameterValue("parameter-use-original-filename").equals("true");
		final String fileName = support.getFileName();
		
		InputStream stream = support.getSource().getStream();
		ASTDocument ast = new ASTDocument(stream);

		// Clean up Lookup Variables
		final Map<String, Set<String>> mapParameterDependencies;
		ASTList initialList0 = ast.getElementList();
		mapParameterDependencies = CommonCobolUtils.extractCallParameterDependencies(support, ddml, initialList0);
		// Marks each identifier that appears as a key of the call-parameter dependency map, using
		// the camel-cased first entry its set's iterator returns; identifiers whose set is empty
		// are left unmarked.
		initialList0.retain("identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				if(mapParameterDependencies.containsKey(name)) {
					Set<String> container = mapParameterDependencies.get(name);
					if(container.size() != 0) {
						String ccName = StringUtilities.getCamelCase(container.iterator().next());
						elem.setAttribute("comment", "Lookup Variable Contained in "+ccName);
					}
				}
			}
		});
		
		LiteralMap mapLiterals  = support.getOrCreateSupplementalJsonSource("source-json-8", LiteralMap.class);
		SortedMap<String, Integer> mapDimension = new TreeMap<String, Integer>();

		// mapDimension is still empty here, so this JSON output holds an empty map.
		PrintWriter outJson = support.getSupplementalPrintWriter("source-json-7");
		outJson.print(GsonHelper.toJsonFormatted(mapDimension));
		support.flushAndClose(outJson);

		trc.addLiteralMap(mapLiterals);

		ASTList initialList = ast.getElementList();
		final Map<String, ASTList> mapLabelCalls = new HashMap<String, ASTList>();
		// Groups call sites by target text so that walkAndCapturePath can jump from a label to
		// every element that names it; this map must be complete before any outcome is walked.
		initialList.retain("executable-identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				if(!mapLabelCalls.containsKey(name)) {
					mapLabelCalls.put(name, new ASTList());
				}
				mapLabelCalls.get(name).add(elem);
			}
		});
		
		
		TargetPaths targetPaths = new TargetPaths(DisplayType.PROGRAM_TEXT);
		final String editCodeVariable = support.getParameterValue("parameter-selection-variable");
		final List<String> editCodeList = support.getParameterValueAsCommaSeparatedList("parameter-selection-list");
		final ASTList outcomeCandidates = new ASTList();
		// With a selection variable set, only eq-assign elements qualify. The lhs text must
		// contain the variable as a substring, and the trimmed rhs must be in the list. For
		// example, with variable "CODE" and list "A1,B2", an lhs of "WS-CODE-1" with rhs " A1 " is
		// kept. Indexed fields are only logged. With no variable set, every outcome-tag element
		// qualifies.
		initialList.retain(_OUTCOME_TAGS).process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if(!editCodeVariable.isEmpty()) {
					if(elem.testName(new String[] {"eq-assign"})){
						if(elem.hasChild(new String[] {"lhs"})) {
							String indexName = elem.getFirstChild(new String[] {"lhs"}).getFirstChildText();
							String value = elem.getFirstChild(new String[] {"rhs"}).getFirstChildText();
							if(indexName.contains(editCodeVariable)) {
								if(editCodeList.contains(value.trim())) {
									System.out.println(value);
									if(ddml.getIndexedField(indexName) != null) {
										CoreLogger.showDebug("Indexed Variable Found", indexName);
									}else {
										outcomeCandidates.add(elem);
									}
								}
							}
						}
					}

				}else {
					outcomeCandidates.add(elem);
				}
			}
		});
		
		// With no candidates, only the performance writer has been opened, so it is the only one
		// closed here.
		if(outcomeCandidates.isEmpty()) {
			support.flushAndClose(outPerformance);
			return;
		}
		
		final PrintWriter outBre;
		final PrintWriter outBreWithTracing;
		if(support.hasParameter("parameter-selection-list")) {
			// The writer name joins the selection list with underscores and appends the file name:
			// list "A1,B2" and file "PROG" give "A1_B2_PROG".
			String targetName = support.getParameterValue("parameter-selection-list").replace(",", "_")+"_"
				+ support.getFileName();
			if(useBusinessNames) {
				outBre = support.getNamedSupplementalPrintWriter(targetPaths.getText_11(), targetName);
				outBreWithTracing = support.getNamedSupplementalPrintWriter(targetPaths.getText_13(), targetName);
			}else{
				outBre = support.getNamedSupplementalPrintWriter(targetPaths.getText_10(), targetName);
				outBreWithTracing = support.getNamedSupplementalPrintWriter(targetPaths.getText_12(), targetName);
			}
		}else {
			if(useBusinessNames) {
				outBre = support.getSupplementalPrintWriter(targetPaths.getText_11());
				outBreWithTracing = support.getSupplementalPrintWriter(targetPaths.getText_13());
			}else{
				outBre = support.getSupplementalPrintWriter(targetPaths.getText_10());
				outBreWithTracing = support.getSupplementalPrintWriter(targetPaths.getText_12());
			}
		}
		final PrintWriter outTraceText = support.getNamedSupplementalPrintWriter(targetPaths.getText_14(), support.getFileName());
		// Every rule in the main output goes through this shared writer; per-rule single-file
		// writers are swapped in later with setSingleFileWriter.
		final BreTextWriter breTextWriter = new BreTextWriter(outBre, outBreWithTracing, ddml, support, changeMap);
		// Label-based mode skips the outcome graphs entirely, but it still writes the AST and
		// closes the same writers as the normal path.
		if(support.getParameterValue("parameter-label-based").equalsIgnoreCase("true")) {
			// extract rules on Labels Only
			processLabelBasedExtraction(support, trc, fileName, initialList, breTextWriter);
			
			PrintWriter outAst = support.getSupplementalPrintWriter("target-ast");
			outAst.print(ast.serialize(true));
			support.flushAndClose(outAst);
			
			support.flushAndClose(outBre);
			support.flushAndClose(outBreWithTracing);
			support.flushAndClose(outTraceText);
			support.flushAndClose(outPerformance);
			return;
		}

		// Shared across all outcomes and incremented first in each one, so the first rule is
		// counted as 1.
		final ContentContainer<Integer> ccRuleCount = new ContentContainer<Integer>(0);
		final ASTList outcomeList = outcomeCandidates.getLastPreviousOrSelf(_OUTCOME_TAGS);

		
		ASTElement firstLabel = initialList.retain("label").getFirstElement();
		if(firstLabel == null) {
			CoreLogger.showError("No Labels Found - SKIPPING PROCESSING", fileName);
		}else {
			// Built with the same line prefix as walk-created label vertices, so the lookup at the
			// tree top finds the vertex the walk made for this label.
			final String topLabel = getVertexPrefix(firstLabel)+firstLabel.getAttribute("text");
			
			outcomeList.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					ccRuleCount.increment();
					// Expands the chosen element into the run of outcome elements written together
					// as one rule.
					ASTList outcomeList = elem.getNextElementsAndSelf(_OUTCOME_TAGS);

					String ruleName0 = getRuleName(useOriginalFileName, breTextWriter, ccRuleCount);
					ASTList currentOutcome = new ASTList(outcomeList);
					// Elements carrying an "option" attribute are set aside. If every element is
					// one, and the writer reports them as already processed, they are removed from
					// the working list, and the rule is skipped below as optimized away.
					ASTList dropList = currentOutcome.retainWithAttribute("option");
					
					// check that the list can be mapped otherwise include
					currentOutcome.removeAll(dropList);
					if(currentOutcome.isEmpty()) {
						if(breTextWriter.processedDropListContains(dropList, trc)) {
							outcomeList.removeAll(dropList);
						}
					}
					
					if(outcomeList.isEmpty()) {
						CoreLogger.showStatus("Skipping Optimized Rule", ruleName0);
					}else{
						tu.printElapsedTime("Start Rule "+ruleName0);
						try {
							// A fresh logic graph per outcome; it is removed at the end of this
							// block so vertices from one rule do not leak into the next.
							Graph graph = support.getLocalGraph("logic-model");

							final StringBuffer sbOutcome = new StringBuffer();
							// Joins the resolved text of each outcome with newlines: "A = 1" and
							// "B = 2" give "A = 1\nB = 2", and the vertex name becomes, for
							// example, "120:A = 1\nB = 2".
							outcomeList.process(new ASTCustomProcessor() {
								@Override
								public void process(ASTElement elem) {
									String outcomeText = elem.resolveBinaryTree(trc);
									if(sbOutcome.length() != 0) {
										sbOutcome.append("\n");
									}
									sbOutcome.append(outcomeText);
								}
							});

							String lineNumber = elem.getAttribute("line-count");
							// Mark the outcome
							Vertex vOutcome = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, getVertexPrefix(elem)+sbOutcome.toString());
							// Holds the vertex that the next ancestor vertex links down to; the
							// walk moves it upward as it adds condition and label vertices.
							final ContentContainer<Vertex> ccFollowing = new ContentContainer<Vertex>(vOutcome);
							Map<String, ASTPair> mapVertexElement = new HashMap<String, ASTPair>();
							walkAndCapturePath(elem, vOutcome, ccFollowing, mapVertexElement, ccRuleCount, new Stack<String>());
							tu.printElapsedTime("Walk And Capture Path "+ruleName0);
							
							GraphFilter filter = new GraphFilterDefault();
							
							List<Graph> listPaths = new ArrayList<Graph>();
							// capture the rule
							Map<String, RuleContaner> mapRuleContainer = new HashMap<String, RuleContaner>();
							
							//need top of the tree
							{
								Graph graphFull = vOutcome.getOwnerGraph();
								Vertex vTreeTop = graphFull.findOrCreateVertex(OntClass.TRANSFERTARGET, topLabel);
								String ruleName = breTextWriter.getRuleName(ccRuleCount);
								
								// Save Full Rule
								PrintWriter outGraphFull = support.getNamedSupplementalPrintWriter("target-graphml-11", fileName+"/"+ruleName);
								PrintWriter outRdfFull = support.getNamedSupplementalPrintWriter("target-rdf-11", fileName+"/"+ruleName);
								GraphmlUtils.buildGraphmlForwardFromGraph(graphFull, outGraphFull, filter);
								graphFull.toRDF(outRdfFull);
									
								if(vTreeTop != null) {
									// Changes the AST, not the graph, turning backward jumps found
									// in the graph into do-while elements before the AST is
									// serialized at the end.
									convertGoto2DoWhile(vTreeTop, initialList, new Stack<Vertex>());
									if(GraphUtils.removeRecursions(graphFull, vTreeTop, vOutcome)) {
										PrintWriter outGraphNoLoops = support.getNamedSupplementalPrintWriter("target-graphml-12", fileName+"/"+ruleName);
										GraphmlUtils.buildGraphmlForwardFromGraph(graphFull, outGraphNoLoops, filter);
										support.flushAndClose(outGraphNoLoops);
									}
									GraphUtils.removeDuplicateLogic(graphFull, vTreeTop, vOutcome);
								}else {
									CoreLogger.showError("No Tree Top Found", graphFull);
								}
								
								// Save Full Rule
								support.flushAndClose(outRdfFull);
								support.flushAndClose(outGraphFull);
							}

							isolateSinglePaths(listPaths, vOutcome, mapRuleContainer, mapVertexElement, new Stack<Vertex>());
							tu.printElapsedTime("Isolate Single Paths "+ruleName0);
							// make sure exclusions are captured
							if(listPaths.size() > 1) {
								int suffixIndex = 0;
								for(Graph graphPath: listPaths) {
									String suffix = SuffixCounter.toAlphabeticRadix(suffixIndex).toUpperCase();
									String ruleName = breTextWriter.titleRule(ccRuleCount, "_"+suffix);
									String fName = fileName+"/"+ruleName;
									String key = graphPath.getFieldID();
									RuleContaner rc = mapRuleContainer.get(key);
									// print tree for debugging purposes
									PrintWriter outGraphml = support.getNamedSupplementalPrintWriter(targetPaths.getGraphml_10(), fName);
									
									// look at optimized outcome
									PrintWriter outBreSingle;
									if(useBusinessNames) {
										outBreSingle = support.getNamedSupplementalPrintWriter(targetPaths.getText_15(), fName);
									}else {
										outBreSingle = support.getNamedSupplementalPrintWriter(targetPaths.getText_16(), fName);
									}
									breTextWriter.setSingleFileWriter(outBreSingle);
									List<ASTElement> exclusions = breTextWriter.saveMatchCriteria(rc, trc, ruleName, vOutcome);
									breTextWriter.exclusionTitle(exclusions, trc, ruleName);
									
									GraphmlUtils.buildGraphmlForwardFromGraph(graphPath, outGraphml, filter);
									
									breTextWriter.saveOutcome(outcomeList, trc, ruleName, outPerformance);
									breTextWriter.saveOutcomeOptimized(rc, outcomeList, trc, ruleName, outPerformance);
									breTextWriter.println();
									breTextWriter.println();
									
									support.flushAndClose(outGraphml);
									support.flushAndClose(outBreSingle);

									// Traces the outcome's copy inside this path graph, so only
									// that path's lines are listed.
									markLogEntry(outTraceText, ruleName, lineNumber, graphPath.findVertex(vOutcome));

									suffixIndex++;
								}
							}else if (listPaths.size() == 1){
								tu.printElapsedTime("Start Rule "+ruleName0);
								PrintWriter outBreSingle;
								if(useBusinessNames) {
									outBreSingle = support.getNamedSupplementalPrintWriter(targetPaths.getText_15(), fileName+"/"+ruleName0);
								}else {
									outBreSingle = support.getNamedSupplementalPrintWriter(targetPaths.getText_16(), fileName+"/"+ruleName0);
								}
								breTextWriter.setSingleFileWriter(outBreSingle);
								breTextWriter.titleRule(ccRuleCount, "");
								
								// print tree for debugging purposes
								{
									
									Graph graphSinglePath = listPaths.get(0);
									RuleContaner rc = mapRuleContainer.get(graphSinglePath.getFieldID());
									List<ASTElement> exclusions = breTextWriter.saveMatchCriteria(rc, trc, ruleName0, graphSinglePath.findVertex(vOutcome));
									tu.printElapsedTime("Save Match Criteria "+ruleName0);
									breTextWriter.exclusionTitle(exclusions, trc, ruleName0);
									
									PrintWriter outGraphml = support.getNamedSupplementalPrintWriter(targetPaths.getGraphml_10(), fileName+"/"+ruleName0);
									GraphmlUtils.buildGraphmlForwardFromGraph(graphSinglePath, outGraphml, filter);
									tu.printElapsedTime("Build Graph "+ruleName0);
									
									breTextWriter.saveOutcome(outcomeList, trc, ruleName0, outPerformance);
									breTextWriter.saveOutcomeOptimized(rc, outcomeList, trc, ruleName0, outPerformance);
									breTextWriter.println();
									tu.printElapsedTime("Save Outcome "+ruleName0);

									markLogEntry(outTraceText, ruleName0, lineNumber, vOutcome);

									support.flushAndClose(outGraphml);
									support.flushAndClose(outBreSingle);

								}

							}else {
								// Reached when no path was isolated, for example when
								// parameter-max-paths is "0", because the cap check then fails on
								// the first call.
								CoreLogger.showError("Rule Path Expected", ruleName0);
							}

							// clean up graphs
							for(Graph g: listPaths) {
								support.removeGraph(g);
							}
							support.removeGraph(graph);
							CoreLogger.showStatus("Remove Graphs", ruleName0);
						
						}catch(Exception e) {
							e.printStackTrace();
							CoreLogger.showError("Unable to Write File", e);
						}
					}
				}

				// Depth-first walk over forward edges, where visited holds the vertices on the
				// current path. A target already on that path is a back-edge. When that edge runs
				// from a condition vertex to a label vertex, the AST lines taken from the two
				// vertex name prefixes are looked up. An if containing a goto call is then turned
				// into a do-while under that label.
				private void convertGoto2DoWhile(Vertex v, ASTList initialList, Stack<Vertex> visited) {
					for(Edge e: v.getForwardEdges()) {
						Vertex vTarget = e.getTargetVertex();
						if(visited.contains(vTarget) == false) {
							visited.push(vTarget);
							convertGoto2DoWhile(vTarget, initialList, visited);
							visited.pop();
						}else {
							// match
							if(v.getType() == OntClass.COMPUTATIONALLOGIC && vTarget.getType() == OntClass.TRANSFERTARGET) {
								// A base name like "42:..." yields 42 here. Integer.toString
								// then gives "42", the form that the line-count attribute
								// is matched against.
								int lineSource = IntegerUtilities.getValue(StringUtils.substringBefore(v.getBaseName(), ":"));
								int lineTarget = IntegerUtilities.getValue(StringUtils.substringBefore(vTarget.getBaseName(), ":"));
								ASTList astSource = initialList.retainWithAttributes("line-count", new String[] {
										Integer.toString(lineSource)
								}).retain(new String[] { "if" });
								ASTList astTarget = initialList.retainWithAttributes("line-count", new String[] {
										Integer.toString(lineTarget)
								}).retain(new String[] { "label" });
								// Works only when exactly one if and exactly one label sit on
								// those lines; any other match count leaves the AST unchanged.
								if((astSource.size() == 1) && (astTarget.size() == 1)) {
									ASTElement elem = astSource.getFirstElement();
									ASTElement label = astTarget.getFirstElement();
									ASTList listGoTo = elem.getDescendants(new String[] { "executable-identifier" })
											.retainWithAttributes("original-name", new String[] { "goto" });
									if (!listGoTo.isEmpty()) {
										ASTElement firstAncestor = elem.getFirstAncestorOrSelf(new String[] { "if" });
										ASTElement lastAncestor = elem.getLastAncestorOrSelf(new String[] { "if" });

										ASTElement condition = firstAncestor.getFirstChild(new String[] { "condition" });
										if (condition != null) {
											ASTElement clone = condition.clone(true);
											// A goto inside an else branch loops when the
											// condition is false, so the copied condition is
											// negated for the loop test.
											if (listGoTo.getFirstElement().getFirstAncestor("then", "else").testName("else")) {
												ASTUtilities.negateCondition(clone);
											}
											// The rewrite is applied only when the outer if hangs
											// directly under a label. The do-while becomes that
											// label's first child and takes its other content
											// wrapped in "then", with the condition ahead of it,
											// and the goto elements are detached.
											if(lastAncestor.hasParent("label")) {
												ASTElement doWhile = label.createAndAppendAsFirstChild("do-while");
												doWhile.adoptFollowingSiblings(new String[] { });
												doWhile.wrapAllChildren("then");
												doWhile.appendAsFirstChild(clone);
												listGoTo.detachFromParent();
											}
										}else {
											CoreLogger.showError("Condition expeected", firstAncestor.getElementLocator());
										}
									}
								}
							}
						}
					}
				}

				private void markLogEntry(PrintWriter outTraceText, String ruleName, String lineNumber,
						Vertex vOutcome) {
					// Writes a header with the outcome's line, then one trace row for each vertex
					// reached from the outcome.
					outTraceText.println("+++++++++++++++ Rule '" + ruleName + "' Found at Line " + lineNumber
							+ " ++++++++++++");
					walkAndTraceGraph(vOutcome, new HashSet<Edge>());
				}

				// Recurses along CALLED_BY edges before printing the current vertex, so rows come
				// out from the outermost caller down to the outcome. Visited tracks edges rather
				// than vertices, so a vertex reached by two edges is printed twice.
				private void walkAndTraceGraph(Vertex v, HashSet<Edge> visited) {
					for(Edge e: v.getEdgeList(new OntProperty[] { OntProperty.CALLED_BY })) {
						if(visited.contains(e) == false) {
							visited.add(e);
							walkAndTraceGraph(e.getTargetVertex(), visited);
						}
					}
					
					// Splits the name at the first colon: "120:A = 1" gives line "120" and text "A
					// = 1". Unrecognized types print the whole name.
					String text = v.getBaseName();
					String lineNumber = StringUtils.substringBefore(text, ":");
					String description =  StringUtils.substringAfter(text, ":");
					switch(v.getType()) {
					case TRANSFERTARGET:
						showTrace("Label", lineNumber, description);
						break;
					case COMPUTATIONALLOGIC:
						showTrace("Logic", lineNumber, description);
						break;
					case COMPUTATIONALDIRECTIVE:
						showTrace("Outcome", lineNumber, description);
						break;
					default:
						showTrace("Unknown", lineNumber, text);
						break;
					}
				}

				// Fixed-width row: ("Label", "35", "MAIN") prints "| Label     |     35| MAIN".
				private void showTrace(String description, String lineNumber, String text) {
					outTraceText.print("| ");
					outTraceText.print(StringUtils.rightPad(description, 10));
					outTraceText.print("| ");
					outTraceText.print(StringUtils.leftPad(lineNumber, 6));
					outTraceText.print("| ");
					outTraceText.print(text.trim());						
					outTraceText.println();
				}

				// Depth-first search along CALLED_BY edges from the outcome, where stack holds the
				// current path. A vertex with no such edges ends a path, and an edge back onto the
				// stack ends one too; either way the stack is copied into a new path graph. The
				// cap is checked only on entry, so one call can still add several paths through
				// back-edges in its loop.
				private void isolateSinglePaths(
						List<Graph> listPaths,
						Vertex v,
						Map<String, RuleContaner> mapRuleContainer, 
						Map<String, ASTPair> mapVertexElement, 
						Stack<Vertex> stack) {
					if(listPaths.size() < maxPaths) {
						stack.push(v);
						Edge[] edgeList = v.getEdgeList(new OntProperty[] {OntProperty.CALLED_BY});
						if(edgeList.length == 0) {
							// end of path
							copyStack(support, listPaths, mapRuleContainer, mapVertexElement, stack);
						}else {
							for(Edge e: edgeList) {
								Vertex targetVertex = e.getTargetVertex();
								if(!stack.contains(targetVertex)) {
									isolateSinglePaths(listPaths, targetVertex, mapRuleContainer, mapVertexElement, stack);
								}else {
									// recursion
									copyStack(support, listPaths, mapRuleContainer, mapVertexElement, stack);
								}
							}
						}
						stack.pop();
					}else {
						CoreLogger.showFixMe("Path Isolation Stopped at ", listPaths.size());
					}
				}
	
				// Builds one path graph from the stack. Vertices are added in stack order, outcome
				// first, and the matching condition or label pairs go into a new RuleContaner
				// filed under the graph's field ID. Only CALLED_BY edges whose targets are also on
				// the path are copied.
				private void copyStack(ITaskSupport support, List<Graph> listPaths, Map<String, RuleContaner> mapRuleContainer, Map<String, ASTPair> mapVertexElement,
						Stack<Vertex> stack) {
					// Copy Vertexes
					ccID.increment();
					Graph graph = support.getLocalGraph("path"+ccID.getCount());
					listPaths.add(graph);
					RuleContaner rc = new RuleContaner();
					String fieldID = graph.getFieldID();
					mapRuleContainer.put(fieldID, rc);
	
					for(Vertex v1: stack) {
						String name = v1.getName();
						ASTPair pair = mapVertexElement.get(name);
						if(pair != null) {
							rc.addPair(pair);
						}
						graph.findOrCreateVertex(v1);
					}
	
					// copy edges
					for(Vertex v1: stack) {
						Vertex v1Path = graph.findVertex(v1);
						for(Edge e: v1.getEdgeList(new OntProperty[] {OntProperty.CALLED_BY})) {
							Vertex v2Path = graph.findVertex(e.getTargetVertex());
							// only edges whose target is on the path
							if(v2Path != null) {
								v1Path.addEdge(OntProperty.CALLED_BY, v2Path);
							}
						}
					}
				}

				// For each then, else or label ancestor of elem, adds a vertex linked by a CALLS
				// edge to the vertex in ccFollowing, then moves ccFollowing up to it. Label names
				// are pushed onto visited and never popped. As a result, within one outcome's walk
				// a label's callers are expanded only once, and later visits only add the edge.
				final void walkAndCapturePath(ASTElement elem, Vertex v, final ContentContainer<Vertex> ccFollowing, final Map<String, ASTPair> mapVertexElement, final ContentContainer<Integer> ccRuleCount, final Stack<String> visited) {

					ASTList ancestors = elem.getAncestors(new String[] { "then", "else", "label" });
					ancestors.process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							String name = elem.getName();
							tuPath.print("walkAndCapturePath Start/" + name);
							switch (name) {

							// Each call site of the label is walked in turn. ccFollowing is reset
							// to the label vertex before each walk, so every caller chain hangs
							// off the same label vertex.
							case "label": {
								final String labelName = elem.getAttribute("text");
								// create a CALLS operator
								Vertex vLabel = v.getOwnerGraph().findOrCreateVertex(OntClass.TRANSFERTARGET,
										getVertexPrefix(elem) + labelName);

								// do not repeat label recursion
								if (!visited.contains(labelName)) {
									visited.push(labelName);
									tuPath.printElapsedTime("walkAndCapturePath Push");
									mapVertexElement.put(vLabel.getName(), new ASTPair(elem));
									Vertex vFollowing = ccFollowing.getValue();
									vLabel.addEdge(OntProperty.CALLS, vFollowing);

									ccFollowing.setValue(vLabel);
									ASTList calls = mapLabelCalls.get(labelName);
									if (calls != null) {
										for (ASTElement call : calls) {
											walkAndCapturePath(call, v, ccFollowing, mapVertexElement,
													ccRuleCount, visited);
											ccFollowing.setValue(vLabel);
										}
									}
									tuPath.print("walkAndCapturePath Pop");
								} else {
									Vertex vFollowing = ccFollowing.getValue();
									vLabel.addEdge(OntProperty.CALLS, vFollowing);
								}

							}
								break;
							case "then":
							// Each branch becomes a condition vertex named by the parent's line
							// plus the resolved condition text, so the then and else of one if get
							// distinct vertices, while a revisited branch reuses its vertex.
							case "else": {
								ASTElement parent = elem.getParent();
								ASTElement condition = parent.getFirstChild(new String[] { "condition" });
								ASTPair conditionState;
								if (condition != null) {
									if (name.equals("else")) {
										// When else-if siblings exist, the else state is built
										// from the negated if condition. Each element taken from
										// the else-if chain is cloned, negated and appended after
										// an "and", and the "and" children are then grouped.
										if (parent.hasChild(new String[] { "else-if" })) {
											final ASTPair pair = new ASTPair(condition);
											ASTElement clone = pair.getClone();
											clone.wrapAllChildren("not").wrapAllChildren("left-parens");

											parent.getChildren(new String[] { "else-if" })
											.getFirstChild(new String[] { "condition" })
											.getFirstChild(new String[] { }).process(new ASTCustomProcessor() {
												@Override
												public void process(ASTElement elem) {
													clone.createAndAppend("and");
													clone.appendChild(elem.clone(true).wrap("left-parens").wrap("not"));
												}
												
											});
											clone.getChildren("and").groupOperator("and");
											conditionState = pair;
										} else {
											// A plain else is the inverted if condition; a then
											// keeps the condition unchanged.
											conditionState = invertLogic(condition);
										}
									}else {
										conditionState = new ASTPair(condition);
									}
									
									Vertex vCurrent = v.getOwnerGraph().findOrCreateVertex(OntClass.COMPUTATIONALLOGIC,
											getVertexPrefix(parent) + conditionState.getClone().resolveBinaryTree(trc));

									mapVertexElement.put(vCurrent.getName(), conditionState);
									Vertex vFollowing = ccFollowing.getValue();
									// Skips the edge when the condition vertex is the current
									// following vertex, which avoids a self-loop.
									if(vFollowing.equals(vCurrent) == false) {
	
										vCurrent.addEdge(OntProperty.CALLS,  vFollowing);
										// vertex may be new - so add
										ccFollowing.setValue(vCurrent);
									}									
								} else {
									CoreLogger.showError("CONDITION Expected", elem.getElementLocator());
								}
							}
							default:
								break;
							}
							tuPath.printElapsedTime("walkAndCapturePath Exit/" + name);
						}

						// Inverts a copied condition. If the copy already has a "not" child, that
						// wrapper is removed and its children are kept. Otherwise an unmarked copy
						// is flagged "inverse" and wrapped in not and left-parens. A copy that is
						// already flagged and has no "not" child is returned as it is.
						private ASTPair invertLogic(ASTElement elem) {
							final ASTPair pair = new ASTPair(elem);
							ASTElement clone = pair.getClone();
							if (clone.hasChild(new String[] { "not" })) {
								clone.getFirstChild(new String[] { "not" }).removeElementPreserveChildren();
							} else if (!clone.hasAttribute("inverse")) {
								clone.setAttribute("inverse", "true");
								clone.wrapAllChildren("not").wrapAllChildren("left-parens");
							}
							return pair;
						}
					});
				}
			});
		}
		
		PrintWriter outAst = support.getSupplementalPrintWriter("target-ast");
		outAst.print(ast.serialize(true));
		support.flushAndClose(outAst);
		
		support.flushAndClose(outBre);
		support.flushAndClose(outBreWithTracing);
		support.flushAndClose(outTraceText);
		support.flushAndClose(outPerformance);
	}

	/**
	 * Writes a fixed rule template for each label that has a parent: match on the label equal to
	 * "Y", and set it to "N" as the working method. The optimized outcome comes from a copy of the
	 * label's subtree with every element marked option "if-then-else". The calls graph it loads is
	 * removed once all labels are written.
	 */
	private void processLabelBasedExtraction(ITaskSupport support, TreeResolverConfig trc,
			String fileName, ASTList initialList, BreTextWriter breTextWriter) throws Exception {
		Graph graphCalls = support.getSource().loadAsGraph("calls", support.getNamedSupplementalFileInputStream("source-rdf-2", fileName+"/"+fileName));
		final ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);
		final PrintWriter outClient = breTextWriter.getOutClient();
		final Set<String> ruleNames = new TreeSet<>();
		
		initialList.retain("label").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if(elem.hasParent()) {
					String labelName = elem.getAttribute("text");
					Vertex vLabel = graphCalls.findVertex(OntClass.TRANSFERTARGET, labelName);
					int depth = findDepth(vLabel);
					String ruleName = getRuleName(depth, ruleNames);
					ccCount.increment();
					outClient.println("Name: "+ruleName);
					outClient.println("Category:  Eligibility_"+support.getFileName());
					outClient.println("Use Case:");
					outClient.println("Description:");
					outClient.println("Notes:");
					outClient.println("");
					outClient.println("Match Criteria:");
					outClient.println("");
					outClient.println("    "+labelName+" = \"Y\"");
					outClient.println("");
					outClient.println("Exclusion:");
					outClient.println("");
					outClient.println("Working Method:");
					outClient.println("    SET "+labelName+" = \"N\"");
					
					ASTDocument astLabel = new ASTDocument("result");
					ASTElement documentElement = astLabel.getDocumentElement();
					ASTElement root = documentElement.importElement(elem, true);
					documentElement.appendChild(root);
					documentElement.getDescendantsOrSelf().setAttribute("option", "if-then-else");
					breTextWriter.optimizedOutcome(outClient, documentElement.getFirstChild(), trc, ruleName, "    ");
					outClient.println("");
				}
			}

			// The name is the last five characters of the file name, then the depth and a sibling
			// number. For example, file "PAYROLL1" at depth 3 gives "ROLL1_L3R1", then
			// "ROLL1_L3R2" if that is taken. The ruleNames set is shared across all labels.
			private String getRuleName(int depth, Set<String> ruleNames) {
				ContentContainer<Integer> ccSiblings = new ContentContainer<Integer>(0);
				String name;
				do {
					ccSiblings.increment();
					String fileName = support.getFileName();
					String rulePrefix;
					if(fileName.length() > 5) {
						rulePrefix = fileName.substring(fileName.length() - 5, fileName.length());
					}else {
						rulePrefix = fileName;
					}
					name = rulePrefix + "_L" + depth + "R" + ccSiblings.getCount();
				}while(ruleNames.contains(name));
				ruleNames.add(name);
				return name;
			}

			// Depth is the vertex count of the longest CALLED_BY chain from the label. A label
			// with no callers has depth 1, and one called from such a label has depth 2. A label
			// not found in the calls graph gets 0.
			private int findDepth(Vertex v) {
				ContentContainer<Integer> ccDepth = new ContentContainer<Integer>(0);
				ContentContainer<Integer> ccDepthFinal = new ContentContainer<Integer>(0);
				walkAndFindDepth(v, ccDepth, ccDepthFinal, new HashSet<Edge>());
				return ccDepthFinal.getCount();
			}
	
			// ccDepth rises on entry and falls on exit, so it always equals the current chain
			// length. Only vertices with no CALLED_BY edges record a maximum, and visited edges
			// are not followed twice.
			private void walkAndFindDepth(Vertex v, ContentContainer<Integer> ccDepth, ContentContainer<Integer> ccDepthFinal, HashSet<Edge> visited) {
				if(v != null) {
					ccDepth.increment();
					Edge[] edgeList = v.getEdgeList(new OntProperty[] {OntProperty.CALLED_BY});
					if(edgeList.length == 0) {
						Integer finalDepth = ccDepthFinal.getCount();
						Integer depth = ccDepth.getCount();
						if(finalDepth < depth) {
							ccDepthFinal.setValue(depth);
						}
					}
			
					for(Edge e: edgeList) {
						if(visited.contains(e) == false) {
							visited.add(e);
							walkAndFindDepth(e.getTargetVertex(), ccDepth, ccDepthFinal, visited);
						}
					}
					
					ccDepth.decrement();
				}
			}
		});
		support.removeGraph(graphCalls);
	}

	/**
	 * Vertex names start with the element's line-count as written, then a colon, so "42" gives
	 * "42:". Other code splits names at the first colon to get the
	 * line back, so this format must stay in step with it.
	 */
	final String getVertexPrefix(ASTElement parent) {
		return parent.getAttribute("line-count")+":";
	}
	
	/**
	 * With original file names, a letter taken from the rule count is appended: count 1 gives "_A"
	 * and count 3 gives "_C".
	 */
	final String getRuleName(boolean useOriginalFileName, BreTextWriter breTextWriter, ContentContainer<Integer> ccRuleCount) {
		String ruleName;
		if(useOriginalFileName) {
			ruleName = (breTextWriter.getRuleName(ccRuleCount)+"_"+(char)('A' + ccRuleCount.getCount() - 1));
		}else {
			ruleName = breTextWriter.getRuleName(ccRuleCount);
		}
		return ruleName;
	}

	
}
