/*
 * Models one route as an AND of literal items, kept as a sorted set of names where a leading "!"
 * marks negation, with an optional set of child routes read as an OR beneath it, a references set
 * and a fixed parent link. The plain text form, items joined and then children in brackets, drives
 * equals, compareTo and toString, while hashCode uses only the items. A second renderer turns each
 * symbol into condition text through a SymbolicLogicMap, and evaluate checks the items against a
 * boolean assignment.
 */
package com.midadex.business.rules.logic.bool.algebra;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BoolRoute implements Comparable<BoolRoute>, CoreConstants
{
    /**
     * Set once at construction and may be null for a top-level route.
     */
    private final BoolRoute parent;

    @Expose
    private final SortedSet<BoolRouteItem> routeItems = new TreeSet<BoolRouteItem>();

    @Expose
    private SortedSetBoolRoute children;

    @Expose
    private SortedSetBoolRoute references;

    /**
     * COPY CONSTRUCTOR.
     * <p>
     * USED TO CREATE A NEW BOOLROUTE BY COPYING AN OTHER, POSSIBLY TO ADD CHILDREN.
     *
     * @param path
     * @param parent
     */
    public BoolRoute(BoolRoute path, BoolRoute parent)
    {
        this.parent = parent;

        // Items are shared with the source, not rebuilt; the children and references sets are new
        // but hold the same route objects.
        for (BoolRouteItem bri : path.getRouteItems())
        {
            this.routeItems.add(bri);
        }

        // This route's children is still null here, so a new set is made exactly when the source
        // has one.
        if (this.children == null && path.children != null)
        {
            this.children = new SortedSetBoolRoute();
        }

        if (this.references == null && path.references != null)
        {
            this.references = new SortedSetBoolRoute();
        }

        if (path.children != null)
            this.children.addAll(path.children);
        if (path.references != null)
            this.references.addAll(path.references);
    }

    /**
     * Take a route path as a string, ignore arguments behind a paren, and create a bool route. USED TO ENABLE OPERATION OVER DROOLS STYLE ROUTES.
     *
     * @param textRoute
     * @param parent
     * @param mapSymbolicLogic
     */
    public BoolRoute(String textRoute, BoolRoute parent, SymbolicLogicMap mapSymbolicLogic)
    {
        this.parent = parent;

        String nameRoot;

        // Only text before the first "(" is read: "A!B(x, y)" keeps "A!B", which gives items "!B"
        // and "A" and registers both symbols in the map.
        if (textRoute.contains("("))
            nameRoot = StringUtils.substringBefore(textRoute, "(");
        else
            nameRoot = textRoute;

        if (this.routeItems == null && nameRoot.length() != 0)
        {
            this.routeItems.clear();
        }

        for (String route : BoolAlgebraUtilities.isolateTerms(nameRoot, mapSymbolicLogic))
        {
            routeItems.add(new BoolRouteItem(route));
        }
    }

    /**
     * Constructor.
     *
     * @param parent
     */
    public BoolRoute(BoolRoute parent)
    {
        this.parent = parent;
    }

    /**
     * Getter.
     *
     * @return
     */
    public BoolRoute getParent()
    {
        return parent;
    }

    /**
     * Getter
     *
     * @return
     */
    public SortedSet<BoolRouteItem> getRouteItems()
    {
        return routeItems;
    }

    /**
     * Setter.
     *
     * @param setItems
     */
    public void setSetItems(SortedSet<BoolRouteItem> setItems)
    {
        // Replaces the items but keeps the same set object, so anything holding getRouteItems sees
        // the new items.
        this.routeItems.clear();

        this.routeItems.addAll(setItems);
    }

    public String getRouteAsText()
    {
        // Traced: items "A" and "!B" with children "C" and "D2" give "!BA(C || D2)"; child texts
        // pass through a sorted set, so equal child texts appear once.
        StringBuffer sb = new StringBuffer();

        if (routeItems != null)
        {
            for (BoolRouteItem term : routeItems)
            {
                sb.append(term.getName());
            }
        }

        if (this.hasChildren())
        {
            StringBuffer sb2 = new StringBuffer();
            SortedSet<String> set = new TreeSet<String>();

            for (BoolRoute br : this.getChildren())
            {
                set.add(br.getRouteAsText());
            }

            for (String term : set)
            {
                if (sb2.length() != 0)
                {
                    sb2.append(" || ");
                }

                sb2.append(term);
            }

            sb.append("(");
            sb.append(sb2);
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * RECURSIVE!
     *
     * @param mapSymbolicLogic
     * @param depth            HOW DEEP TO INDENT
     *
     * @return String
     */
    public String getRouteAsText(SymbolicLogicMap mapSymbolicLogic, int depth)
    {
        StringBuffer sb = new StringBuffer();

        if (routeItems != null)
        {
            for (BoolRouteItem term : routeItems)
            {
                Map<String, String> symbolMap = mapSymbolicLogic.getSymbolMap();

                // Items after the first are joined by " and " plus a newline, and each item is
                // indented four spaces per level, one level more than depth, so depth 0 gives four
                // spaces.
                if (sb.length() != 0)
                {
                    sb.append(" and \n");
                }

                // INDENT BASED ON DEPTH
                sb.append("    ".repeat((depth + 1)));

                String termName = term.getName();

                String name;
                Boolean isNegated;

                if (termName.startsWith("!"))
                {
                    name = StringUtils.substringAfter(termName, "!");
                    isNegated = true;
                }
                else
                {
                    name = termName;
                    isNegated = false;
                }

                String text;

                if (isNegated)
                {
                    // With A mapped to "x > 1", item "!A" at depth 0 renders as four spaces then
                    // "not(x > 1)".
                    text = "not(" + symbolMap.get(name) + ")";
                }
                else
                {
                    text = symbolMap.get(name);
                }

                // A missing symbol gives null, or "not(null)" when negated. The lookup is checked
                // itself, so a condition text holding "null" is no error; output then continues.
                if (symbolMap.get(name) == null)
                {
                    CoreLogger.showError("Unable to lookup symbol", name);
                }

                sb.append(text);
            }
        }

        if (this.hasChildren())
        {
            StringBuffer sb2 = new StringBuffer();
            SortedSet<String> set = new TreeSet<String>();

            for (BoolRoute br : this.getChildren())
            {
                // Children render one level deeper and, after sorting and merging equal texts, are
                // joined by " or " plus a newline.
                set.add(br.getRouteAsText(mapSymbolicLogic, depth + 1));
            }

            for (String term : set)
            {
                if (sb2.length() != 0)
                {
                    sb2.append(" or \n");
                }

                sb2.append(term);
            }

            // IF THERE IS A BREAKDOWN ( A )(B)(C)
            if (routeItems != null && routeItems.size() != 0)
            {
                sb.append(" and (\n");
                sb.append(sb2);
                sb.append("\n" + "    ".repeat(depth + 1) + ")");
            }
            else
            {
                // With no items the children stand alone, without the wrapping " and (" and
                // closing bracket.
                sb.append(sb2);
            }
        }

        return sb.toString();
    }

    public void addPath(BoolRoute path)
    {
        // Requires children to exist; a route whose children were never created fails here.
        children.add(path);
    }

    public void addReference(BoolRoute reference)
    {
        this.references.add(reference);
    }

    public SortedSetBoolRoute getChildren()
    {
        return children;
    }

    public SortedSetBoolRoute getReferences()
    {
        return references;
    }

    public String getBulkName()
    {
        // Joins only the item names; children are left out, unlike getRouteAsText.
        StringBuffer sb = new StringBuffer();

        if (routeItems != null)
        {
            for (BoolRouteItem boolRoute : routeItems)
            {
                sb.append(boolRoute.getName());
            }
        }

        return sb.toString();
    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder builder = new HashCodeBuilder();

        for (BoolRouteItem bst : routeItems)
        {
            // Only items feed the hash, in sorted order; children, references and parent do not.
            builder.append(bst);
        }

        return builder.toHashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof BoolRoute)
        {
            BoolRoute item = (BoolRoute) obj;

            // Equality compares the full text, children included; parent and references are
            // ignored.
            String itemText = item.getRouteAsText();
            String thisText = this.getRouteAsText();

            return itemText.equals(thisText);
        }
        else
        {
            // Any non-route object falls back to identity, so it is never equal.
            return super.equals(obj);
        }
    }

    /**
     * ADD SIBLING NODES TO THIS ROUTE
     *
     * @param children
     *
     * @return
     */
    public boolean addChildren(SortedSetBoolRoute children)
    {
        if (this.children == null)
        {
            this.children = new SortedSetBoolRoute();
        }

        // Clears first, so the given set replaces any existing children rather than adding to
        // them; the result is that of addAll.
        this.children.clear();

        // ADD CHILD COLLECTIONS
        return this.children.addAll(children);
    }

    public boolean hasChildren()
    {
        if (this.children == null)
            return false;
        else
            return !this.children.isEmpty();
    }

    @Override
    public String toString()
    {
        return this.getRouteAsText();
    }

    @Override
    public int compareTo(BoolRoute o)
    {
        // Ordering follows the same text as equals, so a route starting "!B" sorts before one
        // starting "A".
        String text1 = this.getRouteAsText();
        String text2 = o.getRouteAsText();

        return text1.compareTo(text2);
    }

    /**
     * Get the individual terms of the route.
     *
     * @return
     */
    public SortedSet<String> getTerms()
    {
        SortedSet<String> result = new TreeSet<String>();

        for (BoolRouteItem bri : this.routeItems)
        {
            result.add(bri.getName());
        }

        return result;
    }

    public boolean addChild(BoolRoute childRoute)
    {
        // Creates the children set on first use, unlike addPath.
        if (this.children == null)
            this.children = new SortedSetBoolRoute();

        return this.children.add(childRoute);
    }

    /**
     * TEST EVALUATION ROUTINE
     *
     * @param bs
     * @param variableList
     *
     * @return
     */
    public boolean evaluate(boolean[] bs, List<String> variableList)
    {
        // Starts true and ANDs each item, so a route with no items evaluates true; children are
        // not evaluated.
        boolean result = true;

        for (BoolRouteItem bri : this.getRouteItems())
        {
            String var = bri.getName();
            boolean negate;
            String name;

            if (var.startsWith("!"))
            {
                negate = true;
                name = var.substring(1);
            }
            else
            {
                negate = false;
                name = var;
            }

            // A name missing from variableList gives index -1 and the array access throws.
            int index = variableList.indexOf(name);

            boolean value;

            if (negate)
            {
                value = !bs[index];
            }
            else
            {
                // With variableList [A, B] and bs {true, false}, items "A" and "!B" give true &
                // !false, which is true.
                value = bs[index];
            }

            result = result & value;
        }

        return result;
    }
}
