package com.midadex.business.rules.logic.emitter.drl;

import com.midadex.business.rules.logic.LogicAnalysisBase;
import com.midadex.business.rules.logic.bool.algebra.BoolAlgebraUtilities;
import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.framework.ast.OutcomeStatement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.trace.TraceLogger;

/**
 * Manufactures what often but probably not exclusively are delivered rule for an inference engine;
 * a rule is built from a conditional test, a.k.a. "when", and a consequent action, a.k.a. "then".
 */
public class DrlEmitter extends LogicAnalysisBase implements CoreConstants {
	
	/**
	 * @param listRoutes to create DRLs from
	 */
	public DrlEmitter(SortedSetBoolRoute listRoutes) {
		// The routes are handed to the base class as text, so the emitter keeps its own textual
		// copy of the routes.
		super(BoolAlgebraUtilities.getRoutesAsText(listRoutes));
	}

	/**
	 * Create an emittable DRL from a list of routes and the route's outcome and inclusive of the ORing
	 * of each route with an OR
	 * 
	 * @param listSingleNames to use - each being an ANDed set of single names
	 * @param outcome to emit
	 * @param mapSymbolicLogic codes to text
	 * @param outLog to emit logs 
	 * @return the DRL as Emittable (could be multi. line) 
	 */
	public String getRoutesAsDrl(
			final SortedSetBoolRoute listSingleNames, 
			final OutcomeBlock outcome, 
			final SymbolicLogicMap mapSymbolicLogic,
			final TraceLogger outLog) {
		
		// For each route, build a rule
        StringBuffer sb = new StringBuffer();
        
        // An empty route set leaves the "when" section with no condition lines.
        for (final BoolRoute termSet : listSingleNames) {
            
        	// Convert each route to text, joining routes with "or"
            if (sb.length() != 0) {
                sb.append(" or\n");
            }
            String routeAsText = termSet.getRouteAsText(mapSymbolicLogic, 0);
            sb.append(routeAsText);
        }
        
        // Build outcome from additive outcome statements on each line
        StringBuffer sbOutcome = new StringBuffer();
        // Each outcome statement goes on its own indented line. An empty list leaves "then" with
        // nothing after it.
        for (OutcomeStatement outcomeStatement : outcome.getOutcomeStatementList()) {
        	sbOutcome.append("\n    ");
        	sbOutcome.append(outcomeStatement.getOutcomeText());
        }
        String outcomeText = sbOutcome.toString();
        
        String rule = sb.toString();
        // For example, routes R1 and R2 with one statement S give "when\nR1 or\nR2\nthen\n    S".
        return "when\n" + rule + "\nthen\n" + outcomeText;
	}
}
