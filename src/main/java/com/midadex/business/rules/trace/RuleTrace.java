/*
 * Collects outcome vertices as a rule trace and, on close, writes a text report plus one GraphML
 * file per outcome. Callers register rule files with mapRuleFileName and add outcomes with
 * startTrace. Outcomes are keyed by the line number parsed from the vertex base name.
 * flushAndClose then visits them in ascending line order: it resolves a rule name, logs every
 * upstream vertex before the outcome, and dumps the owning graph. The trace writer is shared by
 * every method and is closed only at the end of flushAndClose.
 */
package com.midadex.business.rules.trace;

import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class RuleTrace {
	/**
	 * Output names already issued by getUniqueName, so two outcomes of the same rule get distinct
	 * GraphML files.
	 */
	private final Set<String> ruleNames = new HashSet<>();
	private final ITaskSupport support;
	private final PrintWriter outTraceText;
	private final HashSet<String> processedOutcomeLineNumber = new HashSet<>();
	private final SortedMap<Integer, Vertex> mapOutcome = new TreeMap<>();
	/**
	 * Maps a rule file path to a rule name; getRuleName only sees entries added before
	 * flushAndClose runs.
	 */
	private final Map<String,String> mapRuleFileName = new HashMap<>();
	private final TargetPaths targetPaths;

	public RuleTrace(ITaskSupport support, TargetPaths targetPaths) throws IOException {
		this.support = support;
		this.targetPaths = targetPaths;
		outTraceText = support.getNamedSupplementalPrintWriter(targetPaths.getText_14(), support.getFileName());
	}

	public void flushAndClose() throws IOException {
		for (Integer lineNumber : mapOutcome.keySet()) {
			Vertex vOutcome = mapOutcome.get(lineNumber);
	
			String ruleName = getRuleName(vOutcome);
			
			outTraceText.println("+++++++++++++++ Rule '"+ruleName +"' Found at Line " + lineNumber + " ++++++++++++");
	
			// Each outcome gets a fresh visited set, so vertices shared between rules appear in
			// every rule's trace.
			walkAndLogContent(OntProperty.NEXT_IN_SEQUENCE, vOutcome, new HashSet<>());
			
			// For file "in.txt" and rule "R", the first call yields "in.txt/R", the second
			// "in.txt/R_1".
			String targetName = getUniqueName(support.getFileName() + "/" + ruleName);
			
			PrintWriter outGraphml = support.getNamedSupplementalPrintWriter(targetPaths.getGraphml_10(), targetName);

			Graph graph = vOutcome.getOwnerGraph();
			
			GraphFilter filter = new GraphFilterDefault();

			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

			support.flushAndClose(outGraphml);
		}
		
		support.flushAndClose(outTraceText);
	
	}

	private String getUniqueName(String name0) { 
		
		if (!ruleNames.contains(name0)) {
			ruleNames.add(name0);
			return name0;
		}
			
		int count = 0;
		String name = name0;
		// The counter increments before each probe, so suffixes start at _1 and skip any names
		// already taken.
		while (ruleNames.contains(name)) {
			name = name0+"_" + ++count;
		}
		ruleNames.add(name);
		return name;
	}

	/**
	 * Takes the first line of the text after the last "--" in the base name. It returns the mapped
	 * rule name of the first key, in HashMap order, whose last path segment prefixes that text;
	 * otherwise it returns "UNKNOWN".
	 */
	private String getRuleName(Vertex vOutcome) {
		String ruleName = "UNKNOWN";
		
		for (String key : mapRuleFileName.keySet()) {
			String directive = StringUtils.substringAfterLast(vOutcome.getBaseName().trim(), "--");
			
			String outcome = directive.contains("\n") ? StringUtils.substringBefore(directive, "\n").trim() : directive;
			
			String ruleFileBase = StringUtils.substringAfterLast(key, "/");
			if (outcome.startsWith(ruleFileBase)) {
				ruleName = mapRuleFileName.get(key);
				break;
			}
		}
		return ruleName;
	}

	public void println(String s) {
		outTraceText.println(s);
	}

	public void println() {
		outTraceText.println();
	}

	public void startTrace(Vertex vOutcome) {
		String lineNumber = getLineNumber(vOutcome);
		
		// Only the first outcome per line number is kept. A non-numeric number is logged and still
		// marked as seen, so it is not reported again.
		if (!processedOutcomeLineNumber.contains(lineNumber)) {
			processedOutcomeLineNumber.add(lineNumber);
			if (StringUtils.isNumeric(lineNumber))
				mapOutcome.put(Integer.parseInt(lineNumber), vOutcome);
			else
				CoreLogger.showError("Integer Processing error", lineNumber);
		}
	}

	/**
	 * For "12: x" this gives "12". With no colon, the second space-separated token is used, so
	 * "Rule 12-3 x" gives "12-3", which is cut to "12".
	 */
	private String getLineNumber(Vertex vOutcome) {
		String name = StringUtils.normalizeSpace(vOutcome.getBaseName()).trim();
		String lineNumber = name.contains(":")  ? StringUtils.substringBefore(name, ":") :  
			StringUtils.substringBefore(StringUtils.substringAfter(name, " "), " ");
		
		return lineNumber.contains("-") ? StringUtils.substringBefore(lineNumber, "-") : lineNumber;
	}

	/**
	 * Depth-first over inverse edges, printing a vertex only after everything reachable from it.
	 * The shared visited set follows each edge once, which also stops cycles.
	 */
	private void walkAndLogContent(OntProperty prop, Vertex v, HashSet<Edge> visited) {
		for (Edge e : v.getInverseEdges()) {
				if (visited.contains(e))
					continue;
				
				visited.add(e);
	
				walkAndLogContent(e.getEdgeType() , e.getTargetVertex(), visited);
		}

		outTraceText.println();

		String directive = StringUtils.substringAfterLast(v.getBaseName(), "--");

		switch (v.getType()) {
		case TRANSFERTARGET: showTrace("Label", "", v.getBaseName());
		              break;
		case COMPUTATIONALLOGIC: showTrace("Logic", getLineNumber(v), directive);
		                   break;
		// A definition can hold several outcomes, one per line after "--", and each line gets its
		// own row.
		case COMPUTATIONALDEFINITION: for (String item : directive.split("\n")) {
										showTrace("Outcome",  getLineNumber(v), item);
								  		}
			              break;
		default: outTraceText.println(v.getName());
		         break;
		}
	}

	/**
	 * Fixed-width row, e.g. "| Logic     |     12| text".
	 */
	private void showTrace(String description, String lineNumber, String text) {
		outTraceText.print("| ");
		outTraceText.print(StringUtils.rightPad(description, 10));
		outTraceText.print("| ");
		outTraceText.print(StringUtils.leftPad(lineNumber, 6));
		outTraceText.print("| ");
		outTraceText.print(text.trim());
		outTraceText.println();
	}

	public void mapRuleFileName(String ruleFileName, String ruleName) {
		mapRuleFileName.put(ruleFileName, ruleName);
	}

}
