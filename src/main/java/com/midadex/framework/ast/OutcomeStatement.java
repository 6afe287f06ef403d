package com.midadex.framework.ast;

import com.google.gson.annotations.Expose;
import com.midadex.framework.config.TreeResolverConfig;

/**
 * One statement of an outcome, with its program text and the tracing (id and line) of its
 * element. Statements are equal when their texts are.
 */
public class OutcomeStatement
{
	private final ASTElement elem;
	@Expose
	private final String outcomeText;
	@Expose
	private final String tracing;

	public OutcomeStatement(ASTElement elem, TreeResolverConfig trc)
	{
		this.elem = elem;
		this.outcomeText = elem.resolveBinaryTree(trc);
		this.tracing = elem.getTracing();
	}

	public ASTElement getElem()
	{
		return elem;
	}

	public String getOutcomeText()
	{
		return outcomeText;
	}

	public String getTracing()
	{
		return tracing;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof OutcomeStatement && ((OutcomeStatement) o).outcomeText.equals(outcomeText);
	}

	@Override
	public int hashCode()
	{
		return outcomeText.hashCode();
	}
}
