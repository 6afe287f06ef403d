/*
 * Keeps one shared registry that wraps AST lists as named logic or outcome blocks and gathers
 * every identifier text seen in them into one sorted variable set. Each register call first
 * captures identifiers, then names the block from its map's current size, builds it, and stores it
 * only when no equal block is already a key; the new block is returned either way.
 */
package com.midadex.business.rules.logic;

import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.LogicBlock;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ASTRegistery implements CoreConstants
{
    /**
     * Created eagerly; getInstance always returns this one object, so all callers share the maps
     * and the variable set.
     */
    private final static ASTRegistery _this = new ASTRegistery();

    final Map<LogicBlock, String> mapLogic = new HashMap<LogicBlock, String>();
    final Map<OutcomeBlock, String> mapOutcome = new HashMap<OutcomeBlock, String>();

    private final SortedSet<String> variables = new TreeSet<String>();

    private final static String _OUTCOME_LIST = "outcome-list-";
    private final static String _LOGIC_LIST = "logic-list-";

    private ASTRegistery()
    {
    }

    public static ASTRegistery getInstance()
    {
        return _this;
    }

    public LogicBlock registerLogicBlock(ASTList logicBlock, TreeResolverConfig trc)
    {
        captureIdentifiers(logicBlock);

        // The number is the map size plus one: with two stored blocks this gives "logic-list-3";
        // if the new block matches an existing key it is not stored, so the next call reuses the
        // same number.
        String name = _LOGIC_LIST + (mapLogic.size() + 1);
        LogicBlock lb = new LogicBlock(logicBlock, trc, name);

        if (!mapLogic.containsKey(lb))
        {
            mapLogic.put(lb, name);
        }

        return lb;
    }

    private void captureIdentifiers(ASTList logicBlock)
    {
        variables.addAll(logicBlock.getDescendantsOrSelf("identifier").getAttribute("text"));
    }

    public OutcomeBlock registerOutcomeBlock(ASTList outcomeBlock, TreeResolverConfig trc)
    {
        captureIdentifiers(outcomeBlock);

        String name = _OUTCOME_LIST + (mapOutcome.size() + 1);

        OutcomeBlock ob = new OutcomeBlock(outcomeBlock, trc, name);

        if (!mapOutcome.containsKey(ob))
        {
            mapOutcome.put(ob, name);
        }

        return ob;
    }

    public SortedSet<String> getVariables()
    {
        // Returns the live set, not a copy, so changes made by a caller show up in the registry.
        return variables;
    }

    public void addVariables(List<String> variables)
    {
        this.variables.addAll(variables);
    }
}
