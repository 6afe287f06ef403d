/*
 * Builds a BusinessLogicNode tree that mirrors an ASTElement tree: under a root named
 * CoreConstants.ROOT with no text, each element becomes a node holding its name and text
 * attribute, added depth-first in child order.
 */
package com.midadex.business.rules.core;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;

public class WorkingMethod
	{
	@Expose
	final BusinessLogicNode root;

	public WorkingMethod(ASTElement elem)
		{
		root=new BusinessLogicNode(CoreConstants.ROOT,null);
		walkAndBuildTree(elem,root);
		}

	private void walkAndBuildTree(ASTElement elem,BusinessLogicNode bln)
		{
		for(ASTElement child:elem.getChildren())
			{
			BusinessLogicNode blnChild=new BusinessLogicNode(child.getName(),child.getAttribute("text"));
			bln.addChild(blnChild);
			walkAndBuildTree(child,blnChild);
			}
		}
	}
