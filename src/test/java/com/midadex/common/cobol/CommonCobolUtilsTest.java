/*
 * Checks that processLevel88 turns each condition that names a level-88 item into a test on that
 * item's parent field. The items come from a data-division model list parsed from JSON, and the
 * result is read back as text through resolveBinaryTree.
 */
package com.midadex.common.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.utilities.StreamUtilities;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class CommonCobolUtilsTest
{
	@Test
	void conditionNamesBecomeComparisonsOfTheirField()
	{
		ASTDocument ast = new ASTDocument(StreamUtilities.stringToInputStream("<p><condition><identifier text='ADULT'/></condition>"
				+ "<condition><not><identifier text='CODES'/></not></condition><lhs><identifier text='ADULT'/></lhs></p>"));
		DataDivisionModelList ddml = GsonHelper.fromJson(new StringReader("{\"list\":[{\"name\":\"ADULT\",\"level\":88,\"parent\":\"AGE-CODE\","
				+ "\"values\":[\"A\"]},{\"name\":\"CODES\",\"level\":88,\"parent\":\"CODE\",\"values\":[\"1\",\"X\"]}]}"), DataDivisionModelList.class);
		// ADULT, with one value, becomes an equality on AGE-CODE. CODES, with two values, becomes
		// an in-list on CODE and stays under its not, with 1 written bare and X quoted. The ADULT
		// inside lhs is left as it was.
		CommonCobolUtils.processLevel88(ddml, ast.getElementList());
		assertEquals("AGE-CODE == 'A' !(CODE in [1,'X']) ADULT", ast.getDocumentElement().resolveBinaryTree(null));
	}
}
