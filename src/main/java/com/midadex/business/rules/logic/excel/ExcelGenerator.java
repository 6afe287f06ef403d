/*
 * Builds one spreadsheet per rule composite and, at the same time, writes the same rule as
 * indented text through a BreTextWriter, counting what it emits in a RuleMetricsRow. generateExcel
 * drives the work: it keeps only variables the AST registry knows and tags the rule with traces.
 * It then walks each condition's nested or/and blocks recursively through walkAndProcessAndBlock,
 * renders outcomes, and lists linked rules found on graph edges before writing the workbook. The
 * display type chooses between raw program text with traces and business text translated through
 * TreeResolverConfig and the data division. Output paths are reserved in a static map shared by
 * every generator, so repeated rule file names get numbered suffixes.
 */
package com.midadex.business.rules.logic.excel;

import com.midadex.business.rules.logic.ASTRegistery;
import com.midadex.business.rules.logic.metrics.RuleMetrics;
import com.midadex.business.rules.logic.metrics.RuleMetricsRow;
import com.midadex.business.rules.logic.utils.RuleUtils;
import com.midadex.business.rules.trace.RuleTrace;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.bre.BreTextWriter;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.DataUsageDetails;
import com.midadex.framework.enumeration.DataUsageType;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.RuleCondition;
import com.midadex.framework.rules.RuleConditionAndBlock;
import com.midadex.framework.rules.RuleConditionBlock;
import com.midadex.framework.rules.RuleConditionItem;
import com.midadex.framework.rules.RuleConditionOrBlock;
import com.midadex.framework.rules.RuleOutcome;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.trace.TraceableStringSingleton;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the task support used for parameters, file naming and metrics output; the remaining state
 * is static or a singleton.
 */
public class ExcelGenerator implements CoreConstants {

	private static final String _ONE_OR_MORE_OF_THE_FOLLOWING_CONDITIONS_MUST_BE_TRUE = "One or more of the following conditions must be true :";
	private static final String _CONDITION = "Condition ";
	/**
	 * Its variable set filters the dependent and independent variables below, so linked-rule and
	 * variable sections only cover names the registry knows.
	 */
	private final ASTRegistery astRegeistry = ASTRegistery.getInstance();
	private final ITaskSupport support;
	/**
	 * Maps each workbook path already handed out to the set of rule texts written for it; static,
	 * so reservations persist across every ExcelGenerator instance.
	 */
	private final static Map<String, Set<String>> xlsxWrite = new HashMap<String, Set<String>>();
	/**
	 * Supplies the trace strings recorded for a name, used both to tag the rule and to fill the
	 * Traces column.
	 */
	final static TraceableStringSingleton stringTrace = TraceableStringSingleton.getInstance();

	public ExcelGenerator(final ITaskSupport support) {
		this.support = support;
	}

	/**
	 * Renders one rule: condition rows, outcome rows, Uses Rules and Used By Rules links, and, for
	 * PROGRAM_TEXT only, variable and label sections. It writes the workbook and saves the
	 * metrics. ccRuleCount is advanced once per call and numbers the rule title.
	 */
	public void generateExcel(DisplayType displayType, String targetXlsx, TreeResolverConfig trc,
			RuleComposite ruleComposite, SortedMap<String, SortedSet<String>> mapLabels, RuleMetrics ruleMetrics,
			Graph graphRules, TraceLogger traceLogger, PrintWriter outBre, PrintWriter outBreWithTracing,
			ContentContainer<Integer> ccRuleCount, DataDivisionModelList ddml, RuleTrace ruleTrace) throws IOException {

		// Only the exact value "true" enables stripping of "[...]" subscripts from names in
		// conditions and outcomes.
		final boolean removeIndexes = support.getParameterValue("parameter-remove-indexes").equals("true");

		traceLogger.captureMethod();

		final RuleMetricsRow metrics = ruleMetrics.addMetric();
		metrics.setFileName(support.getFileName());

		final Set<String> dependentVariables = ruleComposite.getDependentVariables();

		// retainAll alters the set it was given, leaving only registry-known variables for the
		// link and variable sections.
		dependentVariables.retainAll(astRegeistry.getVariables());

		final Set<String> independentVariables = ruleComposite.getIndependentVariables();

		independentVariables.retainAll(astRegeistry.getVariables());

		final SortedSet<RuleOutcome> ruleOutcomes = ruleComposite.getOutcomeSet().getRuleOutcomes();

		// This name is reused for trace tagging, the output path, metrics, hyperlink depth and the
		// self-reference check on linked rules.
		final String ruleFileName = RuleUtils.getFileName(ruleOutcomes, support, displayType);

		// May return a suffixed variant if this path was already used by an earlier rule.
		final String pathXlsx = getFilePath(targetXlsx, ruleComposite, ruleFileName);

		final RuleConditionBlock ruleConditionBlock = ruleComposite.getConditionSet();

		final SortedSet<RuleCondition> ruleConditions = ruleConditionBlock.getRuleConditions();

		// The TreeSet de-duplicates and sorts traces gathered from every token of every top-level
		// condition, giving one stable tag list per rule.
		SortedSet<String> sortedTraces = new TreeSet<String>();

		for (RuleCondition ruleCondition : ruleConditions) {
			for (String var : ruleCondition.getTokens()) {
				final SortedSet<String> traces = stringTrace.getTracesFromName(var);
				if (traces != null) {
					sortedTraces.addAll(traces);
				}
			}
		}

		final BreTextWriter breTextWriter = new BreTextWriter(outBre, outBreWithTracing, ddml, support, null);
		breTextWriter.tagRuleWithTracing(ruleFileName, sortedTraces);

		metrics.setRuleFileName(ruleFileName);

		final XlsxContent csvContent = new XlsxContent();

		// The fourth header column matches the trace cells that walkAndProcessAndBlock appends
		// when it is not converting to business text.
		XlsxContentRow title = csvContent.addRow();

		title.add("Term");
		title.add("Operation");
		title.add("Value");

		if (displayType == DisplayType.PROGRAM_TEXT) {
			title.add("Traces");
		}
		// Incremented before titling, so the title and any later use see this rule's new number.
		ccRuleCount.increment();

		final String ruleName = breTextWriter.titleRule(ccRuleCount, "");

		ruleTrace.mapRuleFileName(ruleFileName, ruleName);

		// Shared by every recursive walk of this rule, so top-level conditions are numbered 1, 2,
		// 3 in order across all of them.
		ContentContainer<Integer> ccConditionCount = new ContentContainer<Integer>(0);

		metrics.setTopLevelConditions(ruleConditions.size());

		// Holds the connector to print before the next logic line. It starts null, so the very
		// first item gets none. It becomes "and" after each item and "or" when a new condition or
		// alternative branch starts.
		ContentContainer<String> ccOpState = new ContentContainer<String>(null);

		for (RuleCondition ruleCondition : ruleConditions) {

			final RuleConditionOrBlock ruleConditionOrBlock = ruleCondition.getRuleConditionOrBlock();

			walkAndProcessAndBlock(ruleConditionOrBlock, csvContent, ccConditionCount, displayType, trc, ccOpState,
					ddml, breTextWriter, removeIndexes);
		}

		// A blank row separates each section of the sheet; the same pattern precedes every later
		// header.
		csvContent.addRow();

		XlsxContentRow outcomeHeaderRow = csvContent.addRow();

		outcomeHeaderRow.addBold("Outcome");

		List<ASTElement> exclusions = new ArrayList<ASTElement>();

		breTextWriter.exclusionTitle(exclusions, trc, ruleName);

		metrics.setTotalOutcomes(ruleOutcomes.size());

		// Each outcome gets its own row after a blank spacer row; in convert mode every piece of
		// the text becomes another cell on that row.
		for (RuleOutcome ruleOutcome : ruleOutcomes) {

			csvContent.addRow();

			XlsxContentRow itemRow = csvContent.addRow();
			String text = ruleOutcome.getOutcomeText().trim();

			String outcomeText;

			// In convert mode each piece yielded by the FileWalker is rendered separately, and
			// assignments are turned into business text.
			if (displayType == DisplayType.PROGRAM_TEXT_CONVERT_ON_DEMAND) {
				StringBuffer sb = new StringBuffer();
				sb.append(text);

				final FileWalker fw = new FileWalker(sb);

				while (fw.hasNext()) {
					String outcome = fw.next().trim();

					// The split is on the first "=", so "A = B = C" gives lhs "A" and rhs "B = C".
					if (outcome.contains("=")) {
						String lhs = StringUtils.substringBefore(outcome, "=").trim();
						String rhs = StringUtils.substringAfter(outcome, "=").trim();

						String lhsText;
						String rhsText;

						if (removeIndexes) {
							// Cutting at the first bracket drops the whole subscript, e.g.
							// "TBL[IDX]" becomes "TBL".
							if (lhs.contains("[")) {
								lhsText = StringUtils.substringBefore(lhs, "[");
							} else {
								lhsText = lhs;
							}

							if (rhs.contains("[")) {
								rhsText = StringUtils.substringBefore(rhs, "[");
							} else {
								rhsText = rhs;
							}
						} else {
							lhsText = lhs;
							rhsText = rhs;
						}

						String rhsResult;

						// A name with a data model is shown by its business text. Otherwise
						// getDataUsageDetails takes its no-model-list path, which yields a
						// literal: quoted, or "empty" when resolved as an empty value.
						if (ddml.getModelList(rhsText) != null) {
							rhsResult = trc.getBusinessText(rhsText);
						} else {
							final DataUsageDetails ddRhs = getDataUsageDetails(ddml, rhsText, trc);

							if (ddRhs.getResolution() == DataUsageDetails.DataUsageTypeResolution.EMPTY_VALUE) {
								rhsResult = "empty";
							} else if (ddRhs.getDdt() == DataUsageType.LITERAL) {
								// Example: an rhs of 5 is written as "5" with surrounding double
								// quotes.
								rhsResult = "\"" + rhsText + "\"";
							} else {
								rhsResult = rhsText;
							}
						}

						String result = trc.getBusinessText(lhsText) + " = " + rhsResult;

						outcomeText = result;
						itemRow.add(outcomeText);
						breTextWriter.saveOutcome(outcomeText);
					} else {
						outcomeText = outcome;
						itemRow.add(outcomeText);
						breTextWriter.saveOutcome(outcomeText);
					}
				}
			} else {
				// Other display types keep the trimmed outcome text as a single cell.
				String outcome = ruleOutcome.getOutcomeText().trim();

				itemRow.add(outcome);
				breTextWriter.saveOutcome(outcome);
			}
		}
		// Three blank lines separate this rule from the next one in the text output.
		breTextWriter.println();
		breTextWriter.println();
		breTextWriter.println();

		csvContent.addRow();
		XlsxContentRow usesRulesRow = csvContent.addRow();
		usesRulesRow.addBold("Uses Rules");

		// For a variable with any USES edge to a PROCESS, every USES edge is listed and counted. A
		// row is added even when the target is skipped, leaving it empty.
		for (String dependency : dependentVariables) {

			Vertex v = graphRules.findVertex(OntClass.VARIABLE, dependency);

			if (v != null) {
				if (v.hasEdge(OntProperty.USES, OntClass.PROCESS)) {

					for (Edge e : v.getEdgeList(new OntProperty[] { OntProperty.USES })) {
						metrics.incrementDependentRules();
						XlsxContentRow itemRow = csvContent.addRow();

						String text = e.getTargetVertex().getBaseName();
						// A target whose base name occurs anywhere in this rule's file name is
						// treated as a self reference and logged instead of linked.
						if (!ruleFileName.contains(text)) {
							itemRow.add(text, getHRef(ruleFileName, text, displayType));
						} else {
							CoreLogger.showDebug("Recursive Call", ruleFileName);
						}
					}
				}
			}
		}

		csvContent.addRow();
		XlsxContentRow usedByRulesRow = csvContent.addRow();
		usedByRulesRow.addBold("Used By Rules");

		// Mirrors the Uses Rules section using USED_BY edges from the independent variables.
		for (String dependency : independentVariables) {

			Vertex v = graphRules.findVertex(OntClass.VARIABLE, dependency);

			if (v != null) {
				if (v.hasEdge(OntProperty.USED_BY, OntClass.PROCESS)) {

					for (Edge e : v.getEdgeList(new OntProperty[] { OntProperty.USED_BY })) {
						metrics.incrementRulesDependant();
						XlsxContentRow itemRow = csvContent.addRow();

						String text = e.getTargetVertex().getBaseName();
						if (!ruleFileName.contains(text)) {
							itemRow.add(text, getHRef(ruleFileName, text, displayType));
						} else {
							CoreLogger.showDebug("Recursive Call", ruleFileName);
						}
					}
				}
			}
		}

		// The variable and label sections are written only for PROGRAM_TEXT; the business view
		// stops after the rule links.
		if (displayType == DisplayType.PROGRAM_TEXT) {

			csvContent.addRow();
			XlsxContentRow sectionRow = csvContent.addRow();
			sectionRow.addBold("Dependent Variables");

			for (String dependency : dependentVariables) {
				XlsxContentRow itemRow = csvContent.addRow();
				itemRow.add(dependency);
				metrics.incrementDependantVariables();
			}
		}

		if (displayType == DisplayType.PROGRAM_TEXT) {

			csvContent.addRow();
			XlsxContentRow sectionRow = csvContent.addRow();
			sectionRow.addBold("Independent Variables");

			for (String dependency : independentVariables) {
				XlsxContentRow itemRow = csvContent.addRow();
				itemRow.add(dependency);
				metrics.incrementIndependantVariables();
			}
		}

		if (displayType == DisplayType.PROGRAM_TEXT) {

			csvContent.addRow();
			XlsxContentRow sectionRow = csvContent.addRow();
			sectionRow.addBold("Labels Involved (Test Only)");

			// Trailing digits are removed before braces, e.g. "rules/variables/CUST-AMT12" becomes
			// "rules/variables/CUST-AMT".
			final String baseRuleFileName = ruleFileName.replaceAll("\\d+$", "").replace("{", "").replace("}", "")
					.trim();

			// Only the labels of the first matching key are listed
			for (String key : mapLabels.keySet()) {
				String key2 = key.replaceAll("\\d+$", "").toLowerCase();
				String test = baseRuleFileName.toLowerCase();

				// Only the part after the last "/variables/" is matched, so the example above
				// tests "cust-amt" against a key such as "CUST-AMT-CHECK3", whose lowered,
				// digit-stripped form "cust-amt-check" contains it.
				if (test.contains("/variables/")) {
					test = StringUtils.substringAfterLast(test, "/variables/");
				}

				if (key2.contains(test)) {
					for (String label : mapLabels.get(key)) {
						XlsxContentRow itemRow = csvContent.addRow();
						itemRow.add(label);
						metrics.incrementLabelCount();
					}
					break;
				}
			}
		}

		final Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();

		// Everything collected in csvContent is written only here, as an XSSF workbook at the
		// reserved path.
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Business Rule"));

		// Metrics are saved after every rule, including the row added at the start of this call.
		ruleMetrics.saveResults("target-xlsx-5", support);
	}

	/**
	 * Returns the canonical path on its first request and records the rule text. A later request
	 * records the text under the original path and returns the first free variant with "_n" before
	 * ".xlsx", e.g. "R.xlsx" then "R_1.xlsx", then "R_2.xlsx". Variants are stored as keys so the
	 * loop skips them next time.
	 */
	private String getFilePath(String targetXlsx, RuleComposite ruleComposite, final String ruleFileName)
			throws IOException {
		final String pathXlsx = support.getNamedSupplementalFileCanonicalPath(targetXlsx,
				FileUtilities.makeValidUrl(ruleFileName));

		final String resultPath;

		if (!xlsxWrite.containsKey(pathXlsx)) {
			xlsxWrite.put(pathXlsx, new HashSet<String>());
			xlsxWrite.get(pathXlsx).add(ruleComposite.getText());
			resultPath = pathXlsx;
		} else {
			int count = 0;

			xlsxWrite.get(pathXlsx).add(ruleComposite.getText());

			String pathXlsxTest;

			do {
				pathXlsxTest = pathXlsx.replace(".xlsx", "_" + (++count) + ".xlsx");
			} while (xlsxWrite.containsKey(pathXlsxTest));

			xlsxWrite.put(pathXlsxTest, new HashSet<String>());

			resultPath = pathXlsxTest;
		}

		return resultPath;
	}

	/**
	 * Builds a link relative to the source rule's folder: one "../" per slash in the source name,
	 * then the target name with "_program.xlsx" or "_business.xlsx" chosen by display type.
	 * Example: source "a/b/R" gives "../../" plus that name.
	 */
	private String getHRef(String source, String target, DisplayType displayType) {
		int depthSource = getStructureDepth(source);

		final String name;
		if (displayType == DisplayType.PROGRAM_TEXT) {
			name = FileUtilities.makeValidUrl(target + "_program.xlsx");
		} else {
			name = FileUtilities.makeValidUrl(target + "_business.xlsx");
		}

		if (depthSource > 0) {
			return "../".repeat(depthSource) + name;
		} else {
			return name;
		}
	}

	/**
	 * Counts slashes by length difference: "a/b/c" has length 5, without slashes 3, giving depth
	 * 2.
	 */
	private int getStructureDepth(String source) {
		return source.length() - source.replace("/", "").length();
	}

	/**
	 * Recursively renders an or-block. Each non-empty and-block writes a header row, then one row
	 * and one logic line per item. Nested or-blocks are visited after the block's own items.
	 * Counters and the connector state are shared across calls, but depth tracking is local to
	 * each call.
	 */
	private void walkAndProcessAndBlock(RuleConditionOrBlock ruleConditionOrBlock, XlsxContent csvContent,
			ContentContainer<Integer> ccConditionCount, DisplayType displayType, TreeResolverConfig trc,
			ContentContainer<String> ccOpState, DataDivisionModelList ddml, BreTextWriter breTextWriter,
			boolean removeIndexes) {

		// A null or-block ends the recursion.
		if (ruleConditionOrBlock != null) {

			// Local to this or-block: its first nested and-block gets the "one or more" header,
			// later ones get "Or".
			ContentContainer<Boolean> ccPass1Complete = new ContentContainer<Boolean>(false);

			final SortedSet<RuleConditionAndBlock> ruleConditionAndBlock = ruleConditionOrBlock
					.getRuleConditionAndBlock();

			ContentContainer<Boolean> ccDepthDecreased = new ContentContainer<Boolean>(false);
			ContentContainer<Boolean> ccDepthIncreased = new ContentContainer<Boolean>(false);
			// Depth starts at 0 per call, so a first block at depth 2 counts as an increase and
			// opens a parenthesis.
			ContentContainer<Integer> ccDepth = new ContentContainer<Integer>(0);

			if (!ruleConditionAndBlock.isEmpty()) {

				ccPass1Complete.setValue(false);

				for (RuleConditionAndBlock andBlock : ruleConditionAndBlock) {

					SortedSet<RuleConditionItem> andItems = andBlock.getRuleConditionItemSet();

					if (!andItems.isEmpty())
					{
						// The block's depth is taken from its first item and compared with the
						// previous block's depth in this call.
						int currentDepth = andItems.first().getDepth();

						ccDepthIncreased.setValue(currentDepth > ccDepth.getCount());
						ccDepthDecreased.setValue(currentDepth < ccDepth.getCount());

						ccDepth.setValue(currentDepth);

						if (!andBlock.getRuleConditionItemSet().isEmpty()) {
							final int depth = ccDepth.getCount();

							// Four spaces per depth level; indentPrev is one level shallower, so a
							// connector preceding an opening parenthesis sits outside it.
							final String indent = "    ".repeat(depth);
							final String indentPrev;

							if (depth > 0) {
								indentPrev = "    ".repeat((depth - 1));
							} else {
								indentPrev = "";
							}

							// Depth 0 starts a new numbered condition; deeper blocks are
							// alternatives within the current condition.
							if (depth == 0) {
								csvContent.addRow();

								XlsxContentRow conditionRow = csvContent.addRow();

								ccConditionCount.increment();

								String conditionHeader = _CONDITION + ccConditionCount.getCount();
								conditionRow.addBold(conditionHeader);

								// From the second top-level condition on, the text output joins
								// conditions with OR.
								if (ccConditionCount.getCount() > 1) {
									ccOpState.setValue("or");
								}
							} else {
								XlsxContentRow row = csvContent.addRow();

								if (ccPass1Complete.getValue()) {
									final String orText = "    ".repeat(depth) + "Or";
									row.addBold(orText);
									ccOpState.setValue("or");
								} else {
									final String multiSelectText = "    ".repeat(depth)
											+ _ONE_OR_MORE_OF_THE_FOLLOWING_CONDITIONS_MUST_BE_TRUE;
									row.addBold(multiSelectText);

									ccPass1Complete.setValue(true);
								}
							}

							final SortedSet<RuleConditionItem> ruleConditionItemSet = andBlock
									.getRuleConditionItemSet();
							for (RuleConditionItem item : ruleConditionItemSet) {

								XlsxContentRow row = csvContent.addRow();

								final String lhs;
								final String lhsText;
								final SortedSet<String> traces;

								// Convert mode shows the left side as business text without
								// traces; other modes show the raw name with its traces.
								if (displayType == DisplayType.PROGRAM_TEXT_CONVERT_ON_DEMAND) {
									lhs = item.getLhs(removeIndexes);
									lhsText = trc.getBusinessText(lhs);
									traces = null;
								} else {
									lhs = item.getLhs(removeIndexes);
									lhsText = lhs;

									traces = stringTrace.getTracesFromName(lhs);
								}

								final String op = item.getOp();

								// Indent before text

								row.add("    ".repeat(depth) + lhsText);

								final String rhsText;
								final String opText;

								// With no operator the item is a boolean test, written as "is
								// equal to" with green true, or red false when the item is
								// negated.
								if (op != null) {
									if (displayType == DisplayType.PROGRAM_TEXT_CONVERT_ON_DEMAND) {
										final String rhsValue = item.getRhs(removeIndexes);
										DataUsageDetails ddRhs = getDataUsageDetails(ddml, rhsValue, trc);

										// An empty value is shown as "EMPTY"; a literal shows its
										// value, or its business name when it has no value.
										if (ddRhs.getResolution() == DataUsageDetails.DataUsageTypeResolution.EMPTY_VALUE) {
											rhsText = "empty".toUpperCase();
										} else {
											switch (ddRhs.getDdt()) {
											case LITERAL: {
												final String rhs;
												if (ddRhs.getValue() != null) {
													rhs = ddRhs.getValue();
												} else {
													rhs = ddRhs.getBusinessName();
												}
												rhsText = rhs;
												break;
											}
											default: {
												final String rhs = trc.getBusinessText(item.getRhs(removeIndexes));
												rhsText = rhs;
												break;
											}
											}
										}
									} else {
										final String rhs = item.getRhs(removeIndexes);
										rhsText = rhs;
									}

									// Known operators become English phrases, e.g. "==" becomes
									// "IS EQUAL TO"; any other operator is shown as given.
									switch (op) {
									case "in":
									case "is_in":
										opText = "IN";
										break;
									case "not in":
									case "is_not_in":
										opText = "NOT IN";
										break;
									case "==":
										opText = "IS EQUAL TO";
										break;
									case "!=":
										opText = "IS NOT EQUAL TO";
										break;
									case "<":
										opText = "IS LESS THAN";
										break;
									case "<=":
										opText = "IS LESS THAN OR EQUAL TO";
										break;
									case ">":
										opText = "IS GREATER THAN";
										break;
									case ">=":
										opText = "IS GREATER THAN OR EQUAL TO";
										break;
									default:
										opText = op;
										break;
									}

									row.add(opText);
									row.add(rhsText);

								} else {

									opText = "is equal to";
									row.add(opText);

									if (item.getHasNot()) {

										rhsText = "false";

										row.addColor(rhsText, "red");
									} else {
										rhsText = "true";
										row.addColor(rhsText, "green");
									}
								}

								// On the first item after the depth increased, the connector is
								// printed one level out and "(" at the current level. The flag is
								// then cleared so later items print only the connector.
								final String opState = ccOpState.getValue();

								if (opState != null) {
									switch (opState) {
									case "and":
									case "or":
										if (ccDepthIncreased.getValue()) {
											breTextWriter.println(indentPrev
													+ opState.toUpperCase().trim());
											breTextWriter.println(indent + "(");
											ccDepthIncreased.setValue(false);
										} else {
											breTextWriter.println(indent + opState.toUpperCase().trim());
										}
										break;
									}
								}

								// Normalises quotes and braces to double quotes and shortens
								// equality, e.g. "A IS EQUAL TO 'X'" becomes "A IS" followed by
								// "X" in double quotes, and "FLAG is equal to true" becomes "FLAG
								// IS true".
								final String expression = lhsText + " " + opText + " " + rhsText;

								final String logic = expression.replace("'", "\"").replace("{", "\"").replace("}", "\"")
										.replace(" ,", ",").replace("IS EQUAL TO", "IS").replace("is equal to", "IS");

								// Text starting with "or" is printed after its first "or" with a
								// plain println instead of writeLogic.
								if (logic.trim().startsWith("or")) {
									breTextWriter.println(indent + StringUtils.substringAfter(logic, "or").trim());
								} else {
									breTextWriter.writeLogic(indent, logic.trim());
								}

								// After each item the connector becomes "and", so items inside one
								// block are joined with AND.
								ccOpState.setValue("and");

								if (traces != null && !traces.isEmpty()) {
									row.add(traces);
								}
							}

							// A block shallower than the previous one closes one parenthesis after
							// its items.
							if (ccDepthDecreased.getValue()) {
								breTextWriter.println(indent + ")");
							}
						}

						// The nested or-block is walked after this block's items, so its rows and
						// logic follow them.
						walkAndProcessAndBlock(andBlock.getRuleConditionOrBlock(), csvContent, ccConditionCount,
								displayType, trc, ccOpState, ddml, breTextWriter, removeIndexes);
					}
				}
			}

			// Closes any parentheses still open at this call's final depth, one per level with
			// shrinking indent: depth 2 prints ")" at eight spaces, then at four.
			while (ccDepth.getCount() > 0) {
				breTextWriter.println(("    ".repeat(ccDepth.getCount())) + ")");
				ccDepth.decrement();
			}
		}
	}

	/**
	 * Resolves a name against the data division. With no model list it is treated as a literal
	 * whose value is the name itself. With zero or several models an error is logged and the name
	 * is taken as a variable.
	 */
	private DataUsageDetails getDataUsageDetails(DataDivisionModelList listModels, String originalName,
			TreeResolverConfig trc) {

		List<DataDivisionModel> modelList = listModels.getModelList(originalName);

		final DataUsageDetails dd;

		if (modelList == null) {
			dd = new DataUsageDetails(DataUsageType.LITERAL, null, originalName, originalName);

			// The error is skipped for names containing "{" and for names resolved as an empty
			// value.
			if (!originalName.contains("{")
					&& dd.getResolution() != DataUsageDetails.DataUsageTypeResolution.EMPTY_VALUE) {
				CoreLogger.showError("Data Definition Expected", originalName);
			}
		} else if (modelList.size() == 1) {
			// Exactly one model lets its initial value and the dictionary decide the
			// classification.
			dd = getDataUsageType(modelList, originalName, trc);
		} else if (modelList.size() == 0) {
			CoreLogger.showError("Data Definition Expected", originalName);
			dd = new DataUsageDetails(DataUsageType.VARIABLE, null, originalName, originalName);
		} else {
			CoreLogger.showError("Only One Data Definition Expected", originalName);
			dd = new DataUsageDetails(DataUsageType.VARIABLE, null, originalName, originalName);
		}

		return dd;
	}

	/**
	 * Uses the first model: one with an initial value becomes a literal carrying that value,
	 * otherwise a variable with no values. The business name comes from the dictionary when it has
	 * the name, else the name itself.
	 */
	private DataUsageDetails getDataUsageType(List<DataDivisionModel> modelList, String originalName,
			TreeResolverConfig trc) {
		final DataUsageDetails dd;
		DataDivisionModel ddm = modelList.get(0);

		final String varName;
		final DataUsageType ddt;
		final List<String> values;

		if (ddm.hasInitialValue()) {
			varName = originalName;
			ddt = DataUsageType.LITERAL;
			values = new ArrayList<String>();
			values.add(ddm.getInitialValue());
		} else {

			varName = originalName;
			ddt = DataUsageType.VARIABLE;
			values = null;
		}

		final String businessName;

		if (trc.containsDictionaryKey(originalName)) {
			businessName = trc.getDictionaryValue(originalName);
		} else {
			businessName = originalName;
		}

		dd = new DataUsageDetails(ddt, values, varName, businessName);

		return dd;
	}
}
