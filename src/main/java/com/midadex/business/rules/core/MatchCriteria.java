package com.midadex.business.rules.core;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;

/**
 * @Description: Class for building abstract match logic conditions for decision series.
 *               Holds the top of Business Logic Tree.
 * 
*/
public class MatchCriteria
{
    /**
     * Children of elem are mirrored under root; elem itself gets no node.
     */
    public MatchCriteria(ASTElement elem)
    {
        walkAndBuildTree(elem, root);
    }
    private void walkAndBuildTree(ASTElement elem, BusinessLogicNode bln)
    {
        for (ASTElement child : elem.getChildren())
        {
            BusinessLogicNode blnChild = new BusinessLogicNode(child.getName(), child.getAttribute("text"));
            bln.addChild(blnChild);
            walkAndBuildTree(child, blnChild);
        }
    }
    /**
     * Field initializers run before the constructor body, so root already exists when
     * walkAndBuildTree uses it.
     */
    @Expose
    final BusinessLogicNode root = new BusinessLogicNode(CoreConstants.ROOT, null);
}
