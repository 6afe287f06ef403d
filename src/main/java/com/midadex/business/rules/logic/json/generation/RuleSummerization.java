package com.midadex.business.rules.logic.json.generation;

import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.vertex.Graph;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes the rule summary text file; the operators table maps each comparison or assignment symbol
 * to a short name.
 */
public class RuleSummerization implements CoreConstants {
	static final Map<String, String> operators = new HashMap<>();
	static {
		// "=" and "==" get different names so assignment and comparison are never merged.
		operators.put("=", "eq-assign");
		operators.put("==", "eq-compare");
		operators.put("!=", "ne");
		operators.put(">", "gt");
		operators.put(">=", "ge");
		operators.put("<", "lt");
		operators.put("<=", "le");
	}

	/**
	 *
	 * generateRuleSummary - write each rule with the locations where it was found
	 *
	 * @param support the base task support
	 * @param targetPaths the target paths
	 * @param mapRules the map of rules to their source locations
	 * @param mapOutcome the map of outcome names (key) to the outcome block
	 * @param trc the tree resolver configuration
	 * @param targetJson the json target
	 * @param graphRules the graph rules
	 * @param mapLabels the list of labels
	 * @param traceLogger the trace logger
	 * @throws IOException if unable to open print writers
	 */
	public void generateRuleSummary(ITaskSupport support, TargetPaths targetPaths, SortedRuleMap mapRules,
								   Map<String, OutcomeBlock> mapOutcome, TreeResolverConfig trc,
								   String targetJson, Graph graphRules, SortedMap<String, SortedSet<String>> mapLabels,
								    TraceLogger traceLogger) throws IOException {
		
		traceLogger.captureMethod();
		
		PrintWriter outRule = support.getSupplementalPrintWriter(targetPaths.getText_9());

		// One block per rule, in the key order of mapRules: a 100-character "+" banner, its
		// locations, another banner, then the rule text.
		for(RuleComposite rule : mapRules.keySet()) {
			String trace = getTrace(mapRules, rule);

			outRule.println("+".repeat(100));
			outRule.print(" Rule Found at (Program Name:Line Number) : ");
			// normalizeSpace trims and collapses whitespace runs so the location list prints on
			// one line.
			outRule.println(StringUtils.normalizeSpace(trace));
			outRule.println("+".repeat(100));
			outRule.println(rule);
		}

		// The writer comes from support, so it is closed through support after all rules are
		// written.
		support.flushAndClose(outRule);
	}

	/**
	 * Builds a comma-separated list of "file:line" entries for a rule, without repeats and in
	 * first-seen order; an empty location set gives "".
	 */
	private String getTrace(SortedRuleMap mapRules, RuleComposite rule) {
		Set<String> set = new HashSet<>();
		StringBuffer sb = new StringBuffer();

		for(String location : mapRules.get(rule)) {
			// Text from "--" onward is dropped; with no "--" the whole location is kept.
			String head = StringUtils.substringBefore(location, "--");
			// Splits at the first space, so "PGM1 120--x" gives "PGM1:120"; with no space the
			// result is "PGM1:".
			String fileName = StringUtils.substringBefore(head, " ");
			String lineNumber = StringUtils.substringAfter(head, " ");
			String trace = fileName + ":" + lineNumber;
			if(!set.contains(trace)) {
				if(sb.length() != 0) {
					sb.append(", ");
				}

				set.add(trace);
				sb.append(trace);
			}
		}

		return sb.toString();
	}
}
