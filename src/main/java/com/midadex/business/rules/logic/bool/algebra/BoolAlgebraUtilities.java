/*
 * Static helpers for the boolean route algebra. getRoutes turns graph vertex paths into a route
 * set, one parentless route per path with an item per vertex base name; getBaseName and
 * getTargetVertex build a vertex name from tracing, prefix and name and find or create that
 * vertex; the rest render routes as text, pull literal symbols from text, and merge the symbols of
 * two texts into one sorted term string.
 */
package com.midadex.business.rules.logic.bool.algebra;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BoolAlgebraUtilities implements CoreConstants
{
    /**
     * Both flags are constant true, so getBaseName always writes the tracing text and the prefix.
     */
    private final static boolean _SHOW_TRACING_ = true;
    private final static boolean _SHOW_PREFIX_ = true;

    /**
     * GIVEN VERTEX PATH GENERATE BOOL_ALGEBRA representation.
     *
     * @param vertexPaths
     * @return
     */
    static SortedSetBoolRoute getRoutes(List<List<Vertex>> vertexPaths)
    {
        SortedSetBoolRoute listSortedSingleNames = new SortedSetBoolRoute();

        for (List<Vertex> list : vertexPaths)
        {
            BoolRoute singleNames = new BoolRoute(null);
            listSortedSingleNames.add(singleNames);

            for (Vertex s : list)
            {
                // Items go into the route's sorted set, so vertices sharing a base name collapse
                // to one item and item order follows the names, not the path.
                BoolRouteItem baseName = new BoolRouteItem(s.getBaseName());

                singleNames.getRouteItems().add(baseName);
            }
        }
        return listSortedSingleNames;
    }

    public static Vertex getTargetVertex(Graph graph, String tracing, String prefix, String name, OntClass occ)
    {
        String target =  getBaseName(tracing, prefix, name, occ);
        return graph.findOrCreateVertex(occ, target);
    }

    public static String getBaseName(String tracing, String prefix, String name, OntClass occ)
    {
        StringBuffer sb = new StringBuffer();
        if (_SHOW_TRACING_)
            sb.append(tracing);

        // Traced: tracing "T", prefix "P", name "N" gives "T--P--N" for COMPUTATIONALLOGIC, and
        // "T", a newline, then "P--N" for any other class.
        if (occ == OntClass.COMPUTATIONALLOGIC)
            sb.append("--");
        else
            sb.append("\n");


        if (_SHOW_PREFIX_)
        {
            sb.append(prefix);
            sb.append("--");
        }

        sb.append(name);

        return sb.toString();
    }
    public static String getRoutesAsText(SortedSetBoolRoute listSingleNames)
    {
        StringBuffer sb = new StringBuffer();

        // A null route set gives "" rather than failing.
        if (listSingleNames != null)
        {
            for (BoolRoute termSet : listSingleNames)
            {
                if (sb.length() != 0)
                {
                    sb.append(" || ");
                }

                sb.append(termSet.getRouteAsText());
            }
        }

        return sb.toString();
    }

    public static void println(PrintWriter out, String s)
    {
        if (out != null)
        {
            out.println(s);
            out.flush();
        }
    }

    public static SortedSet<String> isolateTerms(String s, SymbolicLogicMap mapSymbolicLogic)
    {
        SortedSet<String> result = new TreeSet<String>();

        // INCLUDES THE POSSIBILITY OF A NEGATION OF THE TERM
        Pattern pattern = Pattern.compile("([!]{0,1}[A-Z]\\d*)");
        Matcher matcher = pattern.matcher(s);

        while (matcher.find())
        {
            String symbol = matcher.group(1);
            // Every match, repeats included, is passed to the map before the sorted set drops
            // repeats.
            mapSymbolicLogic.addSymbol(symbol);
            result.add(symbol);
        }

        return result;
    }

    public static String combineNames(String text1, String text2, SymbolicLogicMap mapSymbolicLogic)
    {
        SortedSet<String> set1 = isolateTerms(text1, mapSymbolicLogic);
        // The union is sorted and repeats merge: "BA" and "A!C" give {"!C", "A", "B"}, joined as
        // "!CAB".
        set1.addAll(isolateTerms(text2, mapSymbolicLogic));

        return combineTerms(set1);
    }

    public static String combineTerms(SortedSet<String> set)
    {
        StringBuffer result = new StringBuffer();

        for (String s : set)
        {
            result.append(s);
        }

        return result.toString();
    }

    public static void println(PrintWriter out)
    {
        if (out != null)
        {
            out.println();
            out.flush();
        }
    }

}
