/*
 * Holds boolean routes in the routes' own sort order. Helpers collect the variable names used in
 * the routes and their child routes, fetch a route by its position, and report routes whose text
 * form repeats.
 */
package com.midadex.business.rules.logic.bool.algebra;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.trace.TraceLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class SortedSetBoolRoute extends TreeSet<BoolRoute> {

	private static final long serialVersionUID = 1L;
	
	public SortedSetBoolRoute(SortedSetBoolRoute set) {
		super(set);
	}
	
	public SortedSetBoolRoute() {
	}

	
	public void showRoutes(TraceLogger outDetails, String subTitle) {
		Set<String> set = new HashSet<>();
		for (final BoolRoute br: this) {
			String routeAsText = br.getRouteAsText();
			// Distinct members can render to the same text; later ones are reported.
			if (!set.add(routeAsText)) {
				CoreLogger.showStatus("Ignoring Duplicate Entry", routeAsText);
			}
		}
	}
	
	public SortedSet<String> getTerms() {
		SortedSet<String> result = new TreeSet<>();
		for (final BoolRoute br: this) {
			walkAndCaptureTerms(result, br);
		}
		return result;
	}

	private void walkAndCaptureTerms(SortedSet<String> result, BoolRoute br) {
		for (final BoolRouteItem bri: br.getRouteItems()) {
			String name = bri.getName();
			String var;
			// Only one leading "!" is dropped, so "!a" and "a" both give "a".
			if (name.startsWith("!")) {
				var = name.substring(1);
			} else {
				var = name;
			}
			result.add(var);
		}
		if (br.hasChildren()) {
			for (final BoolRoute brChild: br.getChildren()) {
				walkAndCaptureTerms(result, brChild);
			}
		}
		
	}
	
	/**
	 * Walks in sort order, so the cost grows with position; returns null for out-of-range
	 * positions.
	 */
	public BoolRoute get(int position) {
		int index = 0;
		for (final BoolRoute br: this) {
			if (position == index) {
				return br;
			}
			index++;
		}
		return null;
	}

	/**
	 * TreeSet decides membership by comparison, not equals.
	 */
	@Override
	public boolean contains(Object partial) {
		return super.contains(partial);
	}

	@Override
	public boolean remove(Object partial) {
		return super.remove(partial);
	}
}
