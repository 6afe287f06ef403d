package com.midadex.framework.ast;

import com.midadex.framework.config.TreeResolverConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of logic elements. Blocks are equal when their elements render to the same program
 * text; the name only labels the block where it is registered.
 */
public class LogicBlock
{
	private final List<String> texts = new ArrayList<String>();

	public LogicBlock(ASTList logicBlock, TreeResolverConfig trc, String name)
	{
		for (ASTElement elem : logicBlock)
		{
			texts.add(elem.resolveBinaryTree(trc));
		}
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof LogicBlock && ((LogicBlock) o).texts.equals(texts);
	}

	@Override
	public int hashCode()
	{
		return texts.hashCode();
	}
}
