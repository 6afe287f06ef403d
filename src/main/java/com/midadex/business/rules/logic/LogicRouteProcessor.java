/*
 * Runs the reduction of a set of boolean routes and logs each step. With routes present, it sets
 * up restructure, redundant-route and graph helpers over the set, runs redundant-route removal,
 * then factorizes and returns the factorized text; the restructure object built first is handed to
 * the factorization. With an empty set, it only builds and logs DRL text and returns "". The other
 * methods are thin wrappers that build a QM table set, a restructure or a DRL emitter for a single
 * call.
 */
package com.midadex.business.rules.logic;

import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.business.rules.logic.emitter.drl.DrlEmitter;
import com.midadex.business.rules.logic.emitter.graph.GraphEmitter;
import com.midadex.business.rules.logic.factorization.Factorization;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.business.rules.logic.quinemccluskey.QMTableSet;
import com.midadex.business.rules.logic.redundants.RedundantRoute;
import com.midadex.business.rules.logic.restructure.Restructure;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.FactorizationMode;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.trace.TraceLogger;

import java.io.IOException;

public class LogicRouteProcessor extends LogicAnalysisBase implements CoreConstants
{
    public LogicRouteProcessor(String initialRoute)
    {
        super(initialRoute);
    }

    /**
     * @param overallRoutes
     * @param listRoutes
     * @param outcome
     * @param mapSymbolicLogic
     * @param traceLogger
     * @param factorizationMode
     * @param fName
     * @param support
     *
     * @return
     *
     * @throws IOException
     */
    public String reduceRoutes(SortedSetBoolRoute overallRoutes, SortedSetBoolRoute listRoutes, OutcomeBlock outcome, SymbolicLogicMap mapSymbolicLogic, TraceLogger traceLogger, FactorizationMode factorizationMode, String fName,
            ITaskSupport support) throws IOException
    {
        traceLogger.captureMethod();

        if (listRoutes.size() != 0)
        {
            Restructure restructure = new Restructure(listRoutes);
            RedundantRoute redundantRoutes = new RedundantRoute(listRoutes);
            new GraphEmitter(listRoutes);

            // Redundancy removal runs before factorization, and each step is logged right after it
            // runs, reading the state it left.
            traceLogger.addTitleToLog("Begin Reduction Details");
            redundantRoutes.removeRedundantRoutes(listRoutes, traceLogger);
            logChange(redundantRoutes, traceLogger);

            // Factorization is built from the list only after redundancy removal has run on it.
            Factorization factorization = new Factorization(listRoutes);
            String factorize = factorization.factorize(restructure, overallRoutes, listRoutes, traceLogger, factorizationMode, mapSymbolicLogic);
            logChange(factorization, traceLogger);

            return factorize;
        }
        else
        {
            DrlEmitter drlEmitter = new DrlEmitter(listRoutes);
            // The DRL text, prefixed with a newline, is kept only as the emitter's final state for
            // the log below; the method still returns "".
            drlEmitter.setFinalState("\n" + drlEmitter.getRoutesAsDrl(listRoutes, outcome, mapSymbolicLogic, traceLogger));
            logChange(drlEmitter, traceLogger);
        }
        return "";
    }

    private void logChange(LogicAnalysisBase logicAnalysis, TraceLogger traceLogger)
    {
        // The title is the step's simple class name, such as "Factorization"; a final state never
        // set prints as "null" through string joining.
        traceLogger.addTitleToLog(logicAnalysis.getClass().getSimpleName());

        traceLogger.println("Initial State : " + logicAnalysis.getInitialState());
        traceLogger.println("Final   State : " + logicAnalysis.getFinalState());
    }

    public int generateAnalysis(SortedSetBoolRoute listRoute, TraceLogger outDetails)
    {
        QMTableSet qmTableSet = new QMTableSet(listRoute);

        // Returns the int result of the QM table set's analysis over the same routes.
        return qmTableSet.generateAnalysis(listRoute, outDetails);
    }

    public String normalizeNegation(String sourceExpression)
    {
        Restructure restructure = new Restructure(sourceExpression);
        return restructure.normalizeNegation(sourceExpression);
    }

    /**
     * @param listRoutesFinal
     * @param outcome
     * @param mapSymbolicLogic
     * @param outLog
     *
     * @return
     */
    public RuleComposite getRoutesAsDrl(SortedSetBoolRoute listRoutesFinal, OutcomeBlock outcome, SymbolicLogicMap mapSymbolicLogic, TraceLogger outLog)
    {
        DrlEmitter drlEmitter = new DrlEmitter(listRoutesFinal);
        String routesAsDrl = drlEmitter.getRoutesAsDrl(listRoutesFinal, outcome, mapSymbolicLogic, outLog);

        return new RuleComposite(routesAsDrl, false);
    }
}
