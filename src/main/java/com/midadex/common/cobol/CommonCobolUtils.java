package com.midadex.common.cobol;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Rewrites of program ASTs that need the program's data division.
 */
public class CommonCobolUtils
{
	private CommonCobolUtils()
	{
	}

	/**
	 * Each condition name (a level-88 item) used outside an lhs becomes, in place, a comparison of
	 * its parent field with its value, or with the group of its values: "IF WS-ADULT" reads "IF
	 * WS-AGE-CODE = 'A'". The condition name is kept as "original-text".
	 */
	public static void processLevel88(DataDivisionModelList ddml, ASTList elements)
	{
		for (ASTElement elem : elements.retain("identifier"))
		{
			String name = elem.getAttribute("text");
			List<DataDivisionModel> models = ddml.getModelList(name);
			if (models == null || models.get(0).getLevel() != 88 || elem.hasAncestor("lhs"))
			{
				continue;
			}
			DataDivisionModel ddm = models.get(0);
			elem.renameElement("eq-compare").setAttribute("text", "=").setAttribute("original-text", name);
			elem.createAndAppend("identifier").setAttribute("text", ddm.getParent());
			ASTElement values = ddm.getValues().size() == 1 ? elem : elem.createAndAppend("group");
			for (String value : ddm.getValues())
			{
				boolean number = StringUtils.isNumeric(value);
				values.createAndAppend(number ? "number" : "single-quoted-string").setAttribute("text", number ? value : "'" + value + "'");
			}
		}
	}
}
