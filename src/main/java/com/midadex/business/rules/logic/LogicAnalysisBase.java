/*
 * Base for the analysis steps over boolean routes: it holds an initial state text fixed at
 * construction and a final state text set later, which callers read back to log a step's before
 * and after. It also gives helpers that print only when a writer is present, split expression text
 * into literal symbols (an optional "!", one capital letter, then digits), join sorted terms, and
 * render a route set as OR-joined text.
 */
package com.midadex.business.rules.logic;

import com.midadex.business.rules.logic.bool.algebra.BoolRoute;
import com.midadex.business.rules.logic.bool.algebra.BoolRouteItem;
import com.midadex.business.rules.logic.bool.algebra.SortedSetBoolRoute;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.framework.constants.CoreConstants;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogicAnalysisBase implements CoreConstants
{
    protected final String initialState;
    /**
     * Stays null until setFinalState is called.
     */
    protected String finalState;

    protected LogicAnalysisBase(String initialState)
    {
        this.initialState = initialState;
    }

    protected String getInitialState()
    {
        return initialState;
    }

    protected String getFinalState()
    {
        return finalState;
    }

    protected void setFinalState(String finalState)
    {
        this.finalState = finalState;
    }

    protected void println(PrintWriter out, String s)
    {
        // A null writer turns printing off; each line is flushed at once.
        if (out != null)
        {
            out.println(s);
            out.flush();
        }
    }

    /**
     * Combine
     * 
     * @param set
     * @return
     */
    protected String combineTerms(SortedSet<String> set)
    {
        StringBuffer result = new StringBuffer();

        for (String s : set)
        {
            // Terms are joined in the set's sort order with no separator: {"!A", "B2"} gives
            // "!AB2", and an empty set gives "".
            result.append(s);
        }

        return result.toString();
    }

    protected SortedSet<String> isolateTerms(String s, SymbolicLogicMap symbolicLogicMap)
    {
        SortedSet<String> result = new TreeSet<String>();

        // INCLUDES THE POSSIBILITY OF A NEGATION OF THE TERM
        Pattern pattern = Pattern.compile("([!]{0,1}[A-Z]\\d*)");
        Matcher matcher = pattern.matcher(s);

        while (matcher.find())
        {
            String symbol = matcher.group(1);
            symbolicLogicMap.addSymbol(symbol);
            // Every match, repeats included, goes to the map; the sorted set then drops repeats
            // and puts negated symbols first, since "!" sorts before capitals: "B!A1B" gives
            // {"!A1", "B"}.
            result.add(symbol);
        }

        return result;
    }

    protected List<String> isolateTermsAsList(String s)
    {
        List<String> result = new ArrayList<String>();

        // INCLUDES THE POSSIBILITY OF A NEGATION OF THE TERM
        Pattern pattern = Pattern.compile("([!]{0,1}[A-Z]\\d*)");
        Matcher matcher = pattern.matcher(s);

        while (matcher.find())
        {
            String symbol = matcher.group(1);
            // Unlike isolateTerms, keeps text order and repeats and registers nothing: "B!A1B"
            // gives [B, !A1, B].
            result.add(symbol);
        }

        return result;
    }

    public String getRoutesAsText(SortedSetBoolRoute listRoutes)
    {
        StringBuffer sb = new StringBuffer();

        for (BoolRoute termSet : listRoutes)
        {
            if (sb.length() != 0)
            {
                // The separator goes before every route but the first; an empty set yields "".
                sb.append(" || ");
            }

            sb.append(termSet.getRouteAsText());
        }

        return sb.toString();
    }

    protected void println(PrintWriter out)
    {
        if (out != null)
        {
            out.println();
            out.flush();
        }
    }

    /**
     * Get route names, no higher order brackets processing.
     * 
     * @param setRouteItems
     * @return
     */
    protected SortedSet<String> getRouteItemNames(SortedSet<BoolRouteItem> setRouteItems)
    {
        SortedSet<String> result = new TreeSet<String>();

        for (BoolRouteItem bri : setRouteItems)
        {
            result.add(bri.getName());
        }

        return result;
    }
}
