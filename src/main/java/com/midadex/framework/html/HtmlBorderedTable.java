package com.midadex.framework.html;

/**
 * A table with a border and a header row of titles.
 */
public class HtmlBorderedTable extends HtmlTable
{
	public HtmlBorderedTable(String... titles)
	{
		setAttribute("border", "1");
		HtmlRow row = addRow();
		for (String title : titles)
		{
			row.add(new HtmlBase("th")).addContent(escape(title));
		}
	}
}
