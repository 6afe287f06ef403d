package com.midadex.common.cobol;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.metrics.ITaskSupport;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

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

	/**
	 * For each data item inside a group passed to a CALL (an executable-identifier whose
	 * original-name is "call"), the names of those groups, sorted: the called program fills them,
	 * so their items are looked up.
	 */
	public static Map<String, Set<String>> extractCallParameterDependencies(ITaskSupport support, DataDivisionModelList ddml, ASTList elements)
	{
		Map<String, Set<String>> map = new TreeMap<String, Set<String>>();
		List<String> groups = elements.retain("executable-identifier").retainWithAttributes("original-name", "call").getChildren("parameter")
				.getChildren("identifier").getAttribute("text");
		for (DataDivisionModel ddm : ddml.getList())
		{
			for (String parent = ddm.getParent(); parent != null; parent = getParent(ddml, parent))
			{
				if (groups.contains(parent))
				{
					map.computeIfAbsent(ddm.getName(), k -> new TreeSet<String>()).add(parent);
				}
			}
		}
		return map;
	}

	private static String getParent(DataDivisionModelList ddml, String name)
	{
		List<DataDivisionModel> models = ddml.getModelList(name);
		return models == null ? null : models.get(0).getParent();
	}
}
