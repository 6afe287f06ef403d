/*
 * Removes redundant boolean routes from the caller's modifiable sorted set. It first drops exact
 * duplicates by route text, then drops any route whose item names include every name of a shorter
 * route, so the shorter route covers it. The constructor records the starting route text through
 * the base class, and removeRedundantRoutes records the remaining text with setFinalState once
 * both passes are done.
 */
package com.midadex.business.rules.logic.redundants;

import com.midadex.business.rules.logic.LogicAnalysisBase;
import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.framework.trace.TraceLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class RedundantRoute extends LogicAnalysisBase
{

	public RedundantRoute(SortedSetBoolRoute listRoutes)
	{
		super(BoolAlgebraUtilities.getRoutesAsText(listRoutes));
	}

	/**
	 * Remove Redundent Routes in Modifyable Reference listRoutes
	 * 
	 * @param listRoutes
	 * @param traceLogger
	 * @return
	 */
	public int removeRedundantRoutes(SortedSetBoolRoute listRoutes, TraceLogger traceLogger)
	{
		traceLogger.captureMethod();

		// Remove exact duplicates
		removeDuplicatePaths(listRoutes, traceLogger);

		// Remove longer subsets
		SortedSetBoolRoute listRoutesLocal = new SortedSetBoolRoute(listRoutes);

		// The size is taken after duplicates are gone. The pairs are read from the local copy, so
		// removing routes from listRoutes does not shift the indices being compared.
		int size = listRoutes.size();
		for (int p = 0; p < size - 1; p++)
		{
			for (int r = p + 1; r < size; r++)
			{
				BoolRoute br1 = listRoutesLocal.get(p);

				SortedSet<String> text1 = getRouteItemNames(br1.getRouteItems());

				// Check Against These
				BoolRoute br2 = listRoutesLocal.get(r);

				SortedSet<String> text2 = getRouteItemNames(br2.getRouteItems());

				// Only the longer route of a pair can be removed, and pairs of equal size are
				// never compared. Example: {A,B} against {A} leaves {A} minus {A,B} empty, so
				// {A,B} is removed.
				if (text1.size() > text2.size())
				{
					text2.removeAll(text1); // Test 2 in 1

					if (text2.isEmpty())
					{
						listRoutes.remove(br1);
						traceLogger.println("Removing Redundent Route : " + br1 + " Covered By " + br2);
					}
				}
				else if (text2.size() > text1.size())
				{
					text1.removeAll(text2); // Test 1 in 2

					if (text1.isEmpty())
					{
						traceLogger.println("Removing Redundent Route : " + br2 + " Covered By " + br1);
						listRoutes.remove(br2);
					}
				}
			}
		}
		setFinalState(BoolAlgebraUtilities.getRoutesAsText(listRoutes)); // Save of final State
		// This returns the count after duplicate removal and before any covered route is removed,
		// not the final size of listRoutes.
		return size;
	}

	/**
	 * Removes routes whose text duplicates an earlier route
	 * 
	 * @param listRoutes
	 * @param outDetails
	 */
	private void removeDuplicatePaths(SortedSetBoolRoute listRoutes, TraceLogger outDetails)
	{
		List<BoolRoute> dropSet = new ArrayList<>();
		Set<String> set = new HashSet<>();
		for (int p = 0; p < listRoutes.size(); p++)
		{
			BoolRoute route = listRoutes.get(p);
			// Set.add returns false for text already seen, so the first route with a given text is
			// kept and each later copy is queued for removal.
			if (!set.add(route.getRouteAsText()))
			{
				outDetails.println("Removing Duplicate Route : " + listRoutes.get(p));
				dropSet.add(route);
			}
		}
		// remove in reverse order
		Collections.reverse(dropSet);
		// Removal is by route object, not by index, so the indices scanned above are not
		// disturbed.
		for (int p = 0; p < dropSet.size(); p++)
		{
			listRoutes.remove(dropSet.get(p));
		}
	}

}
