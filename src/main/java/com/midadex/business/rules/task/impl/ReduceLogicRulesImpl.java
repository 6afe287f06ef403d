package com.midadex.business.rules.task.impl;

import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.consolidation.RuleConsolidation;
import com.midadex.business.rules.logic.excel.ExcelGenerator;
import com.midadex.business.rules.logic.graph.GraphBuilder;
import com.midadex.business.rules.logic.json.generation.RuleSummerization;
import com.midadex.business.rules.logic.metrics.RuleMetrics;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.business.rules.logic.outcome.OutcomeCaptureFromId;
import com.midadex.business.rules.logic.outcome.OutcomeCaptureFromVariable;
import com.midadex.business.rules.logic.utils.RuleUtils;
import com.midadex.business.rules.trace.RuleTrace;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Isolates the rules of the outcomes of a program AST, captured by the variables they assign or by
 * the ids of those variables (parameter-capture "variable" or "id", the names or ids in
 * parameter-list): a logic graph per outcome from the first label down, its conditions reduced to
 * routes and written as DRL in the trace, the rules consolidated by outcome and written as one
 * workbook each, with the metrics, the BRE text and the rule summary.
 */
public class ReduceLogicRulesImpl implements IStandaloneTask
{
	/**
	 * Kept for the run, so the metrics workbook lists the rules of every file so far.
	 */
	private final RuleMetrics ruleMetrics = new RuleMetrics();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		TreeResolverConfig trc = DataMapper.getInstance().loadDataMapping(support, "source-global-json-1", "source-global-json-2");
		DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource("source-json-5", DataDivisionModelList.class);
		ASTList initialList = new ASTDocument(support.getSource().getStream()).getElementList();
		ASTElement top = initialList.retain("label").getFirstElement();
		if (top == null)
		{
			CoreLogger.showError("No Labels Found - SKIPPING PROCESSING", support.getFileName());
			return new TaskStatus();
		}
		TargetPaths targetPaths = new TargetPaths(DisplayType.PROGRAM_TEXT);
		TraceLogger traceLogger = new TraceLogger(support.getSupplementalPrintWriter(targetPaths.getText_5()));

		List<String> list = support.getParameterValueAsCommaSeparatedList("parameter-list");
		Map<String, OutcomeBlock> mapOutcome = support.getParameterValue("parameter-capture").equals("id")
				? new OutcomeCaptureFromId(trc).captureOutcomeFromId(list, initialList, support)
				: new OutcomeCaptureFromVariable(trc).captureOutcomeFromVariable(list, initialList, support);

		// Each label with the statements that perform it, each with the ifs it sits in
		SortedMap<String, Map<ASTElement, ASTList>> mapMethods = new TreeMap<String, Map<ASTElement, ASTList>>();
		for (ASTElement call : initialList.retain("executable-identifier"))
		{
			mapMethods.computeIfAbsent(call.getAttribute("text"), k -> new TreeMap<ASTElement, ASTList>()).put(call, call.getAncestors("if"));
		}
		Graph graph = support.getLocalGraph("logic-model");
		Vertex vTreeTop = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, top.getAttribute("text"));
		Map<String, ASTElement> vertexElementMap = new HashMap<String, ASTElement>();
		GraphBuilder graphBuilder = new GraphBuilder(trc);
		Map<String, Graph> graphs = new TreeMap<String, Graph>(
				graphBuilder.buildGraphFromOutcome(graph, vTreeTop, initialList, mapMethods, vertexElementMap, mapOutcome, support, targetPaths));

		SortedRuleMap mapRules = new SortedRuleMap();
		for (Map.Entry<String, Graph> outcome : graphs.entrySet())
		{
			graphBuilder.buildSymbolicLogicFromCombinedOutcome(support, outcome.getValue(), vertexElementMap, initialList, mapOutcome.get(outcome.getKey()), trc,
					traceLogger, mapRules, outcome.getKey(), targetPaths);
		}

		// The labels each rule passes through, by the name of its workbook
		SortedMap<String, SortedSet<String>> mapLabels = new TreeMap<String, SortedSet<String>>();
		for (RuleComposite rule : mapRules.keySet())
		{
			SortedSet<String> labels = mapLabels.computeIfAbsent(RuleUtils.getFileName(rule.getOutcomeSet().getRuleOutcomes(), support,
					targetPaths.getDisplayType()), k -> new TreeSet<String>());
			for (String outcomeName : mapRules.get(rule))
			{
				graphs.get(outcomeName).getVertexList(OntClass.TRANSFERTARGET).forEach(v -> labels.add(v.getBaseName()));
			}
		}
		Graph graphRules = support.getLocalGraph("rules");
		SortedSet<RuleComposite> rules = new RuleConsolidation(mapRules, null, targetPaths, support).consolidateRules(graphRules, trc, mapLabels);

		PrintWriter outBre = support.getSupplementalPrintWriter(targetPaths.getText_10());
		PrintWriter outBreWithTracing = support.getSupplementalPrintWriter(targetPaths.getText_12());
		RuleTrace ruleTrace = new RuleTrace(support, targetPaths);
		ContentContainer<Integer> ccRuleCount = new ContentContainer<Integer>(0);
		ExcelGenerator excelGenerator = new ExcelGenerator(support);
		// The workbooks are named below target-xlsx-1, which the Excel step needs
		for (RuleComposite rule : support.hasParameter(targetPaths.getXlsx_1()) ? rules : new TreeSet<RuleComposite>())
		{
			excelGenerator.generateExcel(targetPaths.getDisplayType(), targetPaths.getXlsx_1(), trc, rule, mapLabels, ruleMetrics, graphRules, traceLogger, outBre,
					outBreWithTracing, ccRuleCount, ddml, ruleTrace);
		}
		ruleTrace.flushAndClose();
		new RuleSummerization().generateRuleSummary(support, targetPaths, mapRules, mapOutcome, trc, targetPaths.getJson_1(), graphRules, mapLabels,
				traceLogger);
		traceLogger.flush();
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
