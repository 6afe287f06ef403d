/*
 * Gives short symbols to resolved logic conditions and keeps the symbol, the element and the
 * condition text mapped to one another, so conditions can be written as compact boolean
 * expressions. A caller builds a vertex's expression with startExpression, then append calls into
 * the shared buffer, then endExpression for the same vertex, which prints and returns the text and
 * resets the buffer. Expressions gathered per vertex by addCombinedExpression are joined with "||"
 * by getCombinedExpression.
 */
package com.midadex.business.rules.logic.bool.algebra;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.trace.TraceableStringSingleton;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class SymbolicLogicMap implements CoreConstants {
	
	static final TraceableStringSingleton stringTrace = TraceableStringSingleton.getInstance();

	private final SymbolGenerator symbolGenerator;
	final SortedMap<String, ASTElement> mapSymbol2Element;
	final SortedMap<ASTElement, String> mapElement2Symbol;
	final SortedMap<String, TraceableStringSingleton.TraceableString> tracingMap;
	@Expose
	final SortedMap<String, String> mapLogic2Symbol;
	final SortedMap<Vertex, SortedSet<String>> mapCondition2Expression;
	final SortedMap<String, String> mapOutcome2CombinedExpression;
	StringBuffer sb;
	private Vertex v;
	
	public SymbolicLogicMap() {
		this.sb = new StringBuffer();
		this.tracingMap = new TreeMap<>();
		this.symbolGenerator = new SymbolGenerator();
		this.mapSymbol2Element = new TreeMap<>();
		this.mapElement2Symbol = new TreeMap<>();
		this.mapLogic2Symbol = new TreeMap<>();
		this.mapCondition2Expression = new TreeMap<>();
		this.mapOutcome2CombinedExpression = new TreeMap<>();
	}
	
	public SortedMap<String, TraceableStringSingleton.TraceableString> getConditionSet() {
		return tracingMap;
	}
	
	public String addLogicElement(ASTElement elem, TreeResolverConfig trc) {
		
		if (elem.hasChild("single-quoted-string")) {
			ASTElement sqs = elem.getFirstChild("single-quoted-string");
			// Spaces in the quoted string are replaced with "~~~" on the element itself before
			// resolution, so the change persists on the element.
			sqs.setAttribute("text", sqs.getAttribute("text").replace(" ", "~~~")); // protect spaces after processing
		}
		
		TraceableStringSingleton.TraceableString resolvedLogicTrace = elem.resolveBinaryTreeAsTraceableString(trc);
		String resolvedLogic = resolvedLogicTrace.asString();
		// Equal resolved text reuses the existing symbol; only the first element with that text is
		// recorded in both element maps, so later elements get no entry in mapElement2Symbol.
		if (!mapLogic2Symbol.containsKey(resolvedLogic)) {
			String c = symbolGenerator.getSymbol();
			mapLogic2Symbol.put(resolvedLogic, c);
			mapSymbol2Element.put(c, elem);
			mapElement2Symbol.put(elem, c);
			return c;
		}
		return mapLogic2Symbol.get(resolvedLogic);
	}

	public void append(String s) {
		sb.append(s);
	}

	public void append(Character s) {
		sb.append(s);
	}
	
	public void startExpression(Vertex v) {
		this.v = v;
	}
	
	public String endExpression(Vertex v, PrintWriter outSymbolDetails) {
		// Vertices are compared by identity; on a mismatch the error is logged, "" is returned and
		// the buffer is kept, so its text carries into the next expression.
		if (v == this.v) {
			String expression = sb.toString();
			outSymbolDetails.println("Vertex : " + v.getBaseName());
			outSymbolDetails.println("Expression : " + expression);
			sb = new StringBuffer();
			return expression;
		} else {
			CoreLogger.showError("Vertexes do not match", v);
		}
		return "";
	}

	/**
	 * Inverts the logic-to-symbol map; if two conditions share a symbol, which addSymbol(term1,
	 * term2) allows, the later key wins. A fresh map is built each call, whereas getMapLogic
	 * returns the live internal map.
	 */
	public Map<String, String> getSymbolMap() {
		SortedMap<String, String> map;
		map = new TreeMap<>();
		for (String key: mapLogic2Symbol.keySet()) {
			map.put(mapLogic2Symbol.get(key), key);
		}
		return map;
	}
	
	public Map<String, ASTElement> getMapLogic() {
		return mapSymbol2Element;
	}

	public SortedMap<String, String> getMapLogic2Symbol() {
		SortedMap<String, String> map;
		map = new TreeMap<>();
		for (String key: mapLogic2Symbol.keySet()) {
			map.put(key, mapLogic2Symbol.get(key));
		}
		return map;
	}

	public void setCombinedExpression(String topLogic, String combinedExpression) {
		mapOutcome2CombinedExpression.put(topLogic, combinedExpression);
	}

	public void addCombinedExpression(Vertex v, String expression) {
		if (!mapCondition2Expression.containsKey(v))
		{
			mapCondition2Expression.put(v, new TreeSet<>());
		}
		mapCondition2Expression.get(v).add(expression);
	}
	
	/**
	 * Expressions come out sorted and deduplicated: {"C", "A && B"} yields "A && B || C". A vertex
	 * that never received one yields "UNKNOWN".
	 */
	public String getCombinedExpression(Vertex v) {
		SortedSet<String> set = mapCondition2Expression.get(v);
		if (set != null) {
			StringBuffer sb = new StringBuffer();
			for (String expression: set) {
				if (sb.length() != 0) {
					sb.append(" || ");
				}
				sb.append(expression);
			}
			return sb.toString();
		}
		return "UNKNOWN";
	}

	public void addSymbol(String term1, String term2) {
		// substringAfter drops everything up to the first "!", so "!A" gives "A"; the pair is
		// stored directly, and term2 is not reserved in the generator.
		if (term1.contains("!")) {
			term1 = StringUtils.substringAfter(term1, "!");
		}
		if (term2.contains("!")) {
			term2 = StringUtils.substringAfter(term2, "!");
		}
		mapLogic2Symbol.put(term1, term2);
	}

	/**
	 * Reserves a symbol so getSymbol skips it: reserving "A" on an empty generator makes the first
	 * generated symbol "B".
	 */
	public void addSymbol(String symbol) {
		symbolGenerator.addSymbol(symbol);
	}
}
