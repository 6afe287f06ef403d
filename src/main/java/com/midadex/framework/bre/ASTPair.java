package com.midadex.framework.bre;

import com.midadex.framework.ast.ASTElement;

/**
 * An element of the program and one deep copy of it, which can be edited without touching the
 * program. The copy is made at the first getClone, and every getClone gives that same copy.
 */
public class ASTPair
{
	private final ASTElement original;
	private ASTElement clone;

	public ASTPair(ASTElement original)
	{
		this.original = original;
	}

	ASTElement getOriginal()
	{
		return original;
	}

	public ASTElement getClone()
	{
		if (clone == null)
		{
			clone = original.clone(true);
		}
		return clone;
	}
}
