/*
 * Checks that negateCondition rewrites a condition tree in place into its logical negation, read
 * back as text through resolveBinaryTree.
 */
package com.midadex.framework.ast.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.utilities.StreamUtilities;

import org.junit.jupiter.api.Test;

class ASTUtilitiesTest
{
	@Test
	void aNegatedConditionSwapsAndAndOrAndComparisonsDropsANotAndWrapsAPlainOperand()
	{
		ASTElement condition = new ASTDocument(StreamUtilities.stringToInputStream("<condition><and><gt><identifier text='A'/><number text='1'/></gt>"
				+ "<left-parens><or><identifier text='B'/><not><eq-compare><identifier text='C'/><number text='2'/></eq-compare></not></or></left-parens>"
				+ "</and></condition>")).getDocumentElement();
		// A > 1 becomes A <= 1 and the outer and becomes ||. Inside the parens the or becomes &&,
		// plain B is wrapped as !(B), and the not over C == 2 is dropped.
		ASTUtilities.negateCondition(condition);
		assertEquals("A <= 1 || (!(B) && C == 2)", condition.resolveBinaryTree(null));
	}
}
