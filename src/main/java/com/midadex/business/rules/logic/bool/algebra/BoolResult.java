/*
 * Wraps one AST element; Expose lets Gson set to exposed fields only serialize it.
 */
package com.midadex.business.rules.logic.bool.algebra;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTElement;

public class BoolResult
{
	@Expose
	private ASTElement elem;

	public void setElem(ASTElement elem)
	{
		this.elem = elem;
	}

	public ASTElement getElem()
	{
		return elem;
	};

}
