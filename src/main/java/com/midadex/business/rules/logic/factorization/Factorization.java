/*
 * Factors a disjunction of boolean routes by pulling out terms that several routes share.
 * factorize hands the route list to refactorList, which rewrites it in place, then joins the
 * resulting routes with " || " and records that text as the final state. refactorList uses
 * getFrequencyGroupMap to rank the term sets shared by pairs of routes. It then builds a common
 * route for each top-ranked set, whose children are each matching route's leftover terms. It also
 * drops duplicate routes that carry children, folds single-child routes back into one, and
 * recurses according to the FactorizationMode. One LoopControl is passed through every recursion
 * to record whether anything changed, and in MAX_LENGTH mode it gates the reruns.
 */
package com.midadex.business.rules.logic.factorization;

import com.midadex.business.rules.logic.LogicAnalysisBase;
import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.BoolRouteItem;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.business.rules.logic.restructure.Restructure;
import com.midadex.framework.code.LoopControl;
import com.midadex.framework.enumeration.FactorizationMode;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.exception.FatalTaskException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class Factorization extends LogicAnalysisBase
{	
	/**
	 * The base class receives the starting routes rendered as text; factorize later supplies the
	 * factored text through setFinalState.
	 */
	public Factorization(SortedSetBoolRoute listRoutes)
	{
		super(BoolAlgebraUtilities.getRoutesAsText(listRoutes));
	}

	public String factorize(Restructure restructure, SortedSetBoolRoute overallRoutes, SortedSetBoolRoute listRoutes, TraceLogger traceLogger, FactorizationMode factorizationMode, SymbolicLogicMap mapSymbolicLogic)
	{
		traceLogger.captureMethod();
		LoopControl mainLoop = new LoopControl(5);
		// The same list is passed as both the overall and the focus routes, so top-level rewrites
		// land in the caller's list, and listRoutes holds the factored routes once this returns.
		refactorList(listRoutes, listRoutes, traceLogger, null, mainLoop, factorizationMode, mapSymbolicLogic);
		
		StringBuffer sb = new StringBuffer();
		for (BoolRoute route : listRoutes)
		{
			if (sb.length() != 0)
				sb.append(" || ");
			sb.append(route.getRouteAsText());
		}

		String result = sb.toString();
		super.setFinalState(result);

		return result;
	}

	/**
	 * Check for unresolved substitutions in the term list
	 */
	private boolean hasUnresolvedSubs(Set<String> substitutionSet, SortedSetBoolRoute listRoutesDenormalized)
	{
		ContentContainer<Boolean> ccUnresolved = new ContentContainer<>(false);
		// Each top-level route's children are searched first, returning true at the first hit; a
		// route with no children ends the scan with false at once, without looking at later
		// routes.
		for (BoolRoute br : listRoutesDenormalized)
		{
			if (br.hasChildren())
			{
				for (BoolRoute brc : br.getChildren())
				{
					hasUnresolved(substitutionSet, brc, ccUnresolved);
					if (ccUnresolved.getValue())
						return true;
				}

				hasUnresolved(substitutionSet, br, ccUnresolved);
			}
			else
			{
				return false;
			}
		}

		return ccUnresolved.getValue();
	}

	/**
	 * Check for an unresolved substitution in the current branch
	 */
	private void hasUnresolved(Set<String> substitutionSet, BoolRoute br, ContentContainer<Boolean> ccUnresolved)
	{
		if (br.hasChildren())
		{
			for (BoolRoute brc : br.getChildren())
				hasUnresolved(substitutionSet, brc, ccUnresolved);
		}

		for (BoolRouteItem bri : br.getRouteItems())
		{
			String name;
			// The text after the first "!" is used, so a negated item such as !x matches the
			// substitution name x.
			if (bri.getName().contains("!"))
				name = StringUtils.substringAfter(bri.getName(), "!");
			else
				name = bri.getName();

			// The flag is only ever set to true here, never reset, so one match anywhere in the
			// branch sticks for the caller.
			if (substitutionSet.contains(name))
				ccUnresolved.setValue(true);
		}
	}

	/**
	 * Group routes by the text of their children, deepest levels first
	 */
	private void walkAndCreateSubstitutionGroups(SortedSetBoolRoute listRoutes, SortedMap<String, List<BoolRoute>> substitutionFrequency)
	{
		if (listRoutes != null)
		{
			// Children are walked before their parents are grouped, so deeper routes are appended
			// to each list ahead of shallower ones.
			for (BoolRoute br : listRoutes)
			{
				if (br.hasChildren())
					walkAndCreateSubstitutionGroups(br.getChildren(), substitutionFrequency);
			}

			for (BoolRoute br : listRoutes)
			{
				if (br.hasChildren())
				{
					// Routes whose children render to the same text share one key, e.g. two
					// parents that both have children x and y end up in the same list.
					String path = getRoutesAsText(br.getChildren());
					if (!substitutionFrequency.containsKey(path))
						substitutionFrequency.put(path, new ArrayList<>());

					substitutionFrequency.get(path).add(br);
				}
			}
		}
	}

	/**
	 * Refactor a boolean list of routes
	 */
	private void refactorList(SortedSetBoolRoute overallRoutes, SortedSetBoolRoute listRoutes, TraceLogger traceLogger, BoolRoute parent, LoopControl ccChanged, FactorizationMode factorizationMode, SymbolicLogicMap mapSymbolicLogic)
	{
		traceLogger.captureMethod();
		
		traceLogger.addTitleToLog("Starting Refactor Pass");
		listRoutes.showRoutes(traceLogger, "(Focus)");
		overallRoutes.showRoutes(traceLogger, "(Overall)");

		// All rewrites go into newListRoutes; listRoutes is iterated below and is only replaced at
		// the end of the pass.
		SortedSetBoolRoute newListRoutes = new SortedSetBoolRoute(listRoutes);

		SortedSet<String> routeBulkNamesSet = new TreeSet<>();
		SortedMap<String, BoolRoute> mapBulkNames = new TreeMap<>();
		List<String> allTerms = new ArrayList<>();
		for (BoolRoute route : listRoutes)
		{
			String bulkName = route.getBulkName();
			routeBulkNamesSet.add(bulkName);
			mapBulkNames.put(bulkName, route);
			allTerms.addAll(route.getTerms());
		}

		SortedMap<Integer, SortedSet<String>> frequencyGroupMap = getFrequencyGroupMap(listRoutes, traceLogger, routeBulkNamesSet, factorizationMode, mapSymbolicLogic);

		// Create refactored routes for only the highest frequency
		if (!frequencyGroupMap.isEmpty())
		{
			traceLogger.logLocation();
			traceLogger.addTitleToLog("Begin Factorization");
			// lastKey is the largest key: the longest shared term string in MAX_LENGTH mode, or
			// the most often shared one in MAX_OCCURANCE mode.
			SortedSet<String> highestFrequencyGroup = frequencyGroupMap.get(frequencyGroupMap.lastKey());
			for (String route : highestFrequencyGroup)
			{
				ContentContainer<Boolean> ccRedundantRoute = new ContentContainer<>(false);
				// The candidate text is split into terms and recombined, so commonBr's name takes
				// the same form as the per-route intersections below.
				SortedSet<String> commonTerms = isolateTerms(route, mapSymbolicLogic);
				String commonTerm = combineTerms(commonTerms);
				BoolRoute commonBr = new BoolRoute(commonTerm, parent, mapSymbolicLogic);
				int commonSize = commonTerms.size();

				Set<BoolRoute> processedRoutes = new HashSet<>();
				for (BoolRoute br : listRoutes)
				{
					String bulkName = br.getBulkName();
					SortedSet<String> routeTermsCommon = isolateTerms(bulkName, mapSymbolicLogic);
					SortedSet<String> routeTermsRemainder = isolateTerms(bulkName, mapSymbolicLogic);

					// Get intersection
					routeTermsCommon.retainAll(commonTerms);

					// Get differences
					routeTermsRemainder.removeAll(commonTerms);

					// A route qualifies only when it contains every common term; e.g. with common
					// {a,b}, route {a,b,c} qualifies with remainder {c}, while {a,c} does not.
					if (routeTermsCommon.size() == commonSize)
					{
						String remainder = combineTerms(routeTermsRemainder);
						// A route made only of the common terms has no remainder, so it is skipped
						// and left in newListRoutes unchanged; only the ccRedundantRoute flag
						// notes it.
						if (remainder.isEmpty())
						{
							ccRedundantRoute.setValue(true);
							continue;
						}

						BoolRoute remainderRoute = new BoolRoute(remainder, parent, mapSymbolicLogic);

						// The source route is treated as factored, and the pass marked changed,
						// only when addChild accepts the remainder.
						if (commonBr.addChild(remainderRoute))
						{
							removeBoolRoute(newListRoutes, traceLogger, br);
							traceLogger.println("Adding Route : " + commonBr);
							ccChanged.setChanged();

							// A route with children hands them to its remainder route and is not
							// added to processedRoutes, so this loop leaves it in newListRoutes.
							if (br.hasChildren())
								remainderRoute.addChildren(br.getChildren());
							else
								processedRoutes.add(br);
						}
					}
				}
				
				// Removal waits until the scan of listRoutes is done; commonBr is then added, and
				// the whole working set is merged into overallRoutes.
				newListRoutes.removeAll(processedRoutes);
				newListRoutes.add(commonBr);
				overallRoutes.addAll(newListRoutes);
			}
		}

		Set<BoolRoute> dropSet = new HashSet<>();

		// Look for dual matches
		Map<BoolRoute, BoolRoute> replacementMap = new HashMap<>();
		List<BoolRoute> list = new ArrayList<>(newListRoutes);
		int size2 = newListRoutes.size();
		// Each unordered pair is compared once. Any member of a same-named pair that has children
		// is dropped, and if both have children an error is logged and both are dropped.
		for (int p = 0; p < size2 - 1; p++)
		{
			for (int r = p + 1; r < size2; r++)
			{
				BoolRoute route1 = list.get(p);
				BoolRoute route2 = list.get(r);
				if (route1.getBulkName().equals(route2.getBulkName()))
				{
					// If one of the two identical routes has children, it needs to go away and be substituted for.
					if (route1.hasChildren())
					{
						dropSet.add(route1);
						if (route2.hasChildren())
							CoreLogger.showError("Only one term with children expected", route1 + " : " + route2);
					}
					if (route2.hasChildren())
					{
						dropSet.add(route2);
						if (route1.hasChildren())
							CoreLogger.showError("Only one term with children expected", route1 + " : " + route2);
					}
				}
			}
		}
		for (BoolRoute route : dropSet)
		{
			newListRoutes.remove(route);
		}

		// Remove single entries
		int size = newListRoutes.size();
		for (BoolRoute br : newListRoutes)
		{
			SortedSetBoolRoute children = br.getChildren();
			if (children != null)
			{
				int size1 = children.size();
				// A route with exactly one child collapses into a childless route named by joining
				// the two bulk names under the same parent, e.g. route "a" with only child "b"
				// becomes "ab".
				if (size1 == 1)
				{
					BoolRoute onlyChild = children.first();
					String combinedName = br.getBulkName() + onlyChild.getBulkName();

					BoolRoute childlessRoute = new BoolRoute(combinedName, br.getParent(), mapSymbolicLogic);
					replacementMap.put(br, childlessRoute);
				}
				else
				{
					if (size != 0)
					{
						// MAX_LENGTH reruns the whole overall list, and only while the LoopControl
						// reports a change, calling beginLoop before each rerun; other modes
						// descend into this route's children with it as parent.
						if (factorizationMode == FactorizationMode.MAX_LENGTH)
						{
							// Rerun the pass over all routes while changes are still being made
							if (ccChanged.isChanged())
							{
								ccChanged.beginLoop();
								refactorList(overallRoutes, overallRoutes, traceLogger, br, ccChanged, factorizationMode, mapSymbolicLogic);
							}
						}
						else
						{
							refactorList(overallRoutes, children, traceLogger, br, ccChanged, factorizationMode, mapSymbolicLogic);
						}
					}
				}
			}
		}

		// Replacements are applied after the loop so that newListRoutes is not modified while it
		// is being iterated.
		for (BoolRoute oldRoute : replacementMap.keySet())
		{
			BoolRoute newRoute = replacementMap.get(oldRoute);
			newListRoutes.remove(oldRoute);
			newListRoutes.add(newRoute);
		}

		// List the resulting route, for debugging
		newListRoutes.showRoutes(traceLogger, "(Focus)");
		overallRoutes.showRoutes(traceLogger, "(Overall)");

		// The result is written back into the caller's set rather than returned; factorize reads
		// listRoutes after this call.
		listRoutes.clear();
		listRoutes.addAll(newListRoutes);

		return;
	}

	/**
	 * Get a frequency group map
	 */
	private SortedMap<Integer, SortedSet<String>> getFrequencyGroupMap(SortedSetBoolRoute listRoutes, TraceLogger outDetails, SortedSet<String> routeBulkNamesSet, FactorizationMode factorizationMode, SymbolicLogicMap mapSymbolicLogic)
	{
		SortedMap<String, Integer> frequencyMap = new TreeMap<>();
		SortedMap<Integer, SortedSet<String>> frequencyGroupMap = new TreeMap<>();

		List<String> routeBulkNames = new ArrayList<>(routeBulkNamesSet);
		int rows = routeBulkNames.size();
		// Every pair of distinct bulk names is intersected term by term; the names come from a
		// set, so each appears only once.
		for (int row1 = 0; row1 < rows - 1; row1++)
		{
			String routeName1 = routeBulkNames.get(row1);
			SortedSet<String> setRoute1 = isolateTerms(routeName1, mapSymbolicLogic);
			for (int row2 = row1 + 1; row2 < rows; row2++)
			{
				String routeName2 = routeBulkNames.get(row2);
				SortedSet<String> setRoute2 = isolateTerms(routeName2, mapSymbolicLogic);
				setRoute2.retainAll(setRoute1);
				
				String common = combineTerms(setRoute2);
				if (!common.isEmpty())
				{
					// A string seen for the first time is stored as 1 and then incremented, so its
					// count is one more than the number of pairs sharing it. Three names that
					// share only x form three pairs, giving x a count of 4.
					if (!frequencyMap.containsKey(common))
						frequencyMap.put(common, 1);
					frequencyMap.put(common, frequencyMap.get(common) + 1);
				}
			}
		}

		// Split into frequency groups
		switch (factorizationMode)
		{
			case MAX_LENGTH:
			{
				for (String key : frequencyMap.keySet())
				{
					Integer value = frequencyMap.get(key);
					if (value > 1)
					{
						// Groups are keyed by the character length of the shared string, not by
						// its number of terms.
						int keyLength = key.length();
						if (!frequencyGroupMap.containsKey(keyLength))
							frequencyGroupMap.put(keyLength, new TreeSet<>());
	
						frequencyGroupMap.get(keyLength).add(key);
					}
				}
			}
				break;

			case MAX_OCCURANCE:
			{
				for (String key : frequencyMap.keySet())
				{
					Integer value = frequencyMap.get(key);
					if (!frequencyGroupMap.containsKey(value))
						frequencyGroupMap.put(value, new TreeSet<>());

					frequencyGroupMap.get(value).add(key);
				}
			}
			break;
		
			default:
				// Any mode other than these two stops the task with FatalTaskException.
				throw new FatalTaskException("UNKNOWN FACTORIZATION METHOD: " + factorizationMode);
		}

		return frequencyGroupMap;
	}

	/**
	 * refactorList removes factored routes through processedRoutes and dropSet, so this call
	 * leaves newListRoutes as it is.
	 */
	private void removeBoolRoute(SortedSetBoolRoute listRoutes, TraceLogger outDetails, BoolRoute br)
	{
		// Intentionally does nothing
	}
}
