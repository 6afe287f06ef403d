package com.midadex.framework.ast;

/**
 * Work done on each element of an ASTList by ASTList.process.
 */
public interface ASTCustomProcessor
{
	void process(ASTElement elem);
}
